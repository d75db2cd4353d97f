/*
 * Shows the user's wallet and held points, checks a withdrawal amount against the free balance,
 * and hands the request on to the PIN screen. onCreate binds the views, reads user_id from prefs
 * and calls apiuserwalletbalance. That call's reply fills both balance labels and freepoints. The
 * submit button compares the typed amount with freepoints, and only if it passes does it start
 * SecurityPin with screen "2", the method tag, the points text and the note. No withdrawal call is
 * made in this class.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Withdrawal form: shows the wallet, takes a payment method (tags "1" bank, "2" PayTM,
 * "3" Google Pay, "4" PhonePe), points and a note, then asks for the PIN (SecurityPin screen "2").
 */
class Withdrawfund : BaseActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var tvbalance: TextView
    lateinit var tvpendingbalance: TextView
    lateinit var rgmethod: RadioGroup
    lateinit var edtpoint: EditText
    lateinit var edtnote: EditText
    lateinit var btnsubmit: AppCompatButton
    var userid: String? = ""
    /**
     * This holds the wallet amount minus the held amount from the last balance reply. It stays 0.0
     * until that reply arrives, so before then every positive amount is refused as too large.
     */
    var freepoints = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawfund)
        mainrelay = findViewById(R.id.mainrelay)
        imgback = findViewById(R.id.imgback)
        tvbalance = findViewById(R.id.tvbalance)
        tvpendingbalance = findViewById(R.id.tvpendingbalance)
        rgmethod = findViewById(R.id.rgmethod)
        edtpoint = findViewById(R.id.edtpoint)
        edtnote = findViewById(R.id.edtnote)
        btnsubmit = findViewById(R.id.btnsubmit)
        imgback.setOnClickListener { onBackPressed() }
        pDialog = Progressbar.progressDialog(this)
        // The dialog starts hidden, and apiuserwalletbalance shows it for the length of each call.
        pDialog.dismiss()
        userid = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("user_id", null)

        btnsubmit.setOnClickListener {
            val point = edtpoint.text.toString().trim()
            val value = point.toDoubleOrNull()
            // Blank or non-numeric text gives null, so "", "abc", "0" and "-5" all get the same
            // message.
            if (value == null || value <= 0) {
                Snackbar.make(mainrelay, "Please enter valid points", Snackbar.LENGTH_SHORT).show()
            } else if (value > freepoints) {
                Snackbar.make(mainrelay, "You don't have enough points", Snackbar.LENGTH_SHORT).show()
            } else {
                val intent = Intent(this, SecurityPin::class.java)
                intent.putExtra("screen", "2")
                // The method code is the tag of the checked radio button, for example "2" for
                // PayTM.
                intent.putExtra("paymentmethod", findViewById<View>(rgmethod.checkedRadioButtonId).tag.toString())
                // The trimmed text is sent as typed, not the parsed number, so "0100" stays
                // "0100".
                intent.putExtra("point", point)
                intent.putExtra("note", edtnote.text.toString().trim())
                startActivity(intent)
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            }
        }
        apiuserwalletbalance()
    }

    fun apiuserwalletbalance() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            AppUtils.getService().apiuserwalletbalance(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        // Gson's tree is re-parsed as org.json so fields can be read with
                        // getString. status is compared as the string "true".
                        val jsonObject2 = JSONObject(response.body()!!.toString())
                        if (jsonObject2.getString("status") == "true") {
                            tvbalance.setText(jsonObject2.getString("wallet_amt") + " Points")
                            tvpendingbalance.setText(jsonObject2.getString("hold_amt") + " Points")
                            // For example, wallet_amt "500" and hold_amt "200" give freepoints
                            // 300.0, so a request for 300 passes and one for 300.5 is refused.
                            // Values that are not numbers throw here, inside the callback.
                            freepoints = jsonObject2.getString("wallet_amt").toDouble() - jsonObject2.getString("hold_amt").toDouble()
                        } else {
                            Snackbar.make(mainrelay, jsonObject2.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@Withdrawfund, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@Withdrawfund, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // This handles a network or conversion failure before any response, and shows
                    // the throwable's message.
                    pDialog.dismiss()
                    Toast.makeText(this@Withdrawfund, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // Without a connection no request is sent, and the labels and freepoints keep their
            // earlier values.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
