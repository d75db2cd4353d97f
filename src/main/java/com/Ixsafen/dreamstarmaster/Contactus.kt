/*
 * Shows the number stored under whatappnumber in MyPrf and offers two actions on it: a WhatsApp
 * send link opened through ACTION_VIEW, and a direct phone call. The number is read once in
 * onCreate. A missing preference gives an empty string, and both actions still use it.
 */
package com.Ixsafen.dreamstarmaster

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

/** The admin's number (pref whatappnumber) with WhatsApp and call actions, as in Home. */
class Contactus : BaseActivity() {
    lateinit var imgback: ImageView
    lateinit var tvmobile: TextView
    lateinit var lvwhatapp: LinearLayout
    lateinit var lvmobile: LinearLayout
    var mobile_no: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)
        imgback = findViewById(R.id.imgback)
        tvmobile = findViewById(R.id.tvmobile)
        lvwhatapp = findViewById(R.id.lvwhatapp)
        lvmobile = findViewById(R.id.lvmobile)
        imgback.setOnClickListener { onBackPressed() }
        mobile_no = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("whatappnumber", "")
        tvmobile.text = mobile_no
        lvwhatapp.setOnClickListener { whatappcall() }
        lvmobile.setOnClickListener { callPhoneNumber() }
    }

    fun whatappcall() {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse("https://api.whatsapp.com/send?phone=$mobile_no")
        startActivity(i)
    }

    fun callPhoneNumber() {
        try {
            // On API 23 and later without CALL_PHONE granted, the method only requests the
            // permission and returns; this class has no result callback, so the user must tap
            // again after granting it.
            if (Build.VERSION.SDK_INT > 22 && ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 101)
                return
            }
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$mobile_no")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
