/*
 * Compares the Pinview entry with the security_pin pref. On a match it either records that the PIN
 * was entered and opens Home, or posts a withdrawal. onCreate copies the screen, paymentmethod,
 * point and note extras and the user_id and security_pin prefs into fields, so later calls use the
 * values present at launch. apiwithdrawrequest sends those fields and, when the server answers
 * status "true", shows its msg and goes Home the same way; any other reply leaves the user here to
 * try again.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.Toast

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.goodiebag.pinview.Pinview
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks for the 4-digit security PIN. Screen "1" (login, launch) then opens Home; screen "2"
 * (Withdrawfund) sends the withdrawal request given in the extras.
 */
class SecurityPin : BaseActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    /**
     * Any value other than "1", including null when the extra is missing, takes the withdrawal
     * path.
     */
    var screen: String? = ""
    var paymentmethod: String? = ""
    var point: String? = ""
    var note: String? = ""
    var userid: String? = ""
    var security_pin: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_securitypin)
        pDialog = Progressbar.progressDialog(this)
        // Created and hidden at once; the request shows it, and every callback path dismisses it.
        pDialog.dismiss()
        mainrelay = findViewById(R.id.mainrelay)
        screen = intent.getStringExtra("screen")
        paymentmethod = intent.getStringExtra("paymentmethod")
        point = intent.getStringExtra("point")
        note = intent.getStringExtra("note")
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prf.getString("user_id", null)
        // Read once, so a PIN saved after this activity starts is not seen until it is opened
        // again.
        security_pin = prf.getString("security_pin", null)

        val pinview = findViewById<Pinview>(R.id.pinview)
        pinview.setTextColor(resources.getColor(R.color.loader_selected))
        pinview.setPinViewEventListener { view, b ->
            if (view.value == security_pin) {
                if (screen == "1") {
                    // commit stores the flag synchronously before Home is started.
                    prf.edit().putString("pinenter", "1").commit()
                    openHome()
                } else {
                    // Posts the withdrawal using the values copied in onCreate.
                    apiwithdrawrequest()
                }
            } else {
                val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // VibrationEffect needs API 26 (O); older devices use the duration-only call.
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    v.vibrate(500)
                }
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
                Toast.makeText(this, "Invalid PIN", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun openHome() {
        // If Home is already in the task, CLEAR_TOP closes the activities above it; finish() then
        // removes this screen in either case.
        startActivity(Intent(this, Home::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        finish()
    }

    fun apiwithdrawrequest() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            // point and note are sent as the raw strings from the extras, with no parsing or range
            // check here.
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("paymentmethod", paymentmethod)
            jsonObject.addProperty("point", point)
            jsonObject.addProperty("note", note)
            AppUtils.getService().apiwithdrawrequest(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val jsonObject2 = JSONObject(response.body()!!.toString())
                        if (jsonObject2.getString("status") == "true") {
                            // A Toast is used on success because it outlives this activity, which
                            // openHome finishes; a Snackbar would disappear with mainrelay.
                            Toast.makeText(this@SecurityPin, jsonObject2.getString("msg"), Toast.LENGTH_SHORT).show()
                            openHome()
                        } else {
                            Snackbar.make(mainrelay, jsonObject2.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@SecurityPin, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@SecurityPin, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                // Reached when no HTTP response arrives at all; the dialog is dismissed first so
                // the screen can be used again.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@SecurityPin, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
