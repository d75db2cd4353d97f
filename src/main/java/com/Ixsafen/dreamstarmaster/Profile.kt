/*
 * Copies the user_name, mobile and email prefs into three TextViews once in onCreate, so values
 * changed elsewhere appear only when the screen is reopened. The back image just calls
 * onBackPressed.
 */
package com.Ixsafen.dreamstarmaster

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

/** Shows the logged-in user's name, mobile and email from the prefs. */
class Profile : BaseActivity() {
    lateinit var imgback: ImageView
    lateinit var tvname: TextView
    lateinit var tvmobile: TextView
    lateinit var tvemail: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        imgback = findViewById(R.id.imgback)
        tvname = findViewById(R.id.tvname)
        tvmobile = findViewById(R.id.tvmobile)
        tvemail = findViewById(R.id.tvemail)
        imgback.setOnClickListener { onBackPressed() }
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        tvname.text = prf.getString("user_name", "")
        // Shows the "mobile" pref, which registration fills from the server's mobile field;
        // mobileno is a separate key.
        tvmobile.text = prf.getString("mobile", "")
        tvemail.text = prf.getString("email", "")
    }
}
