/*
 * Lets a signed-in user send an enquiry message; name, mobile and email come from the "MyPrf"
 * shared preferences and are shown read-only, so only the enquiry text can be edited. Tapping the
 * button checks that the message is not empty and then calls apisubmitcontactus, which posts the
 * app key, the stored user fields and the trimmed message as one JSON object through
 * AppUtils.service. The call runs asynchronously. A single progress dialog is shown while it runs
 * and is dismissed on every outcome: success, server refusal, HTTP error or transport failure.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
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

class Enquiry : BaseActivity() {
    lateinit var edtemail: EditText
    lateinit var edtenquiry: EditText
    lateinit var mainrelay: LinearLayout
    lateinit var edtname: EditText
    lateinit var edtmobile: EditText
    lateinit var btnnext: AppCompatButton
    lateinit var imgback: ImageView
    lateinit var pDialog: ProgressDialog
    /**
     * Set once in onCreate from shared preferences; a missing key leaves the value null, and
     * Gson's addProperty then sends it as a JSON null.
     */
    var userid: String? = ""
    var mobile: String? = ""
    var email: String? = ""
    var username: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry)
        mainrelay = findViewById(R.id.mainrelay)
        edtemail = findViewById(R.id.edtemail)
        edtname = findViewById(R.id.edtname)
        edtmobile = findViewById(R.id.edtmobile)
        edtenquiry = findViewById(R.id.edtenquiry)
        btnnext = findViewById(R.id.btnnext)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }

        // One dialog instance serves the whole screen: apisubmitcontactus shows it and each result
        // path dismisses it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        val sharedPreference = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreference.getString("user_id", null)
        username = sharedPreference.getString("user_name", null)
        mobile = sharedPreference.getString("mobile", null)
        email = sharedPreference.getString("email", null)
        edtname.setText(username)
        edtmobile.setText(mobile)
        edtemail.setText(email)

        // The request is built from the preference values held in the fields above, not from these
        // boxes, so disabling them keeps the shown identity equal to the one sent.
        edtname.isEnabled = false
        edtmobile.isEnabled = false
        edtemail.isEnabled = false
        btnnext.setOnClickListener {
            // The check uses the untrimmed text, so a message of only spaces passes here and is
            // sent as an empty string after the trim below.
            if (edtenquiry.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your enquiry message", Snackbar.LENGTH_SHORT)
                    .show()
            } else {
                apisubmitcontactus()
            }
        }
    }

    /**
     * Sends the enquiry and reports the server's "msg" in a Snackbar; it needs onCreate to have
     * run first, because it reads pDialog, mainrelay and the user fields.
     */
    fun apisubmitcontactus() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val param = JsonObject()
            param.addProperty("app_key", AppUtils.apiKey)
            param.addProperty("user_id", userid)
            param.addProperty("user_name", username)
            param.addProperty("mobile", mobile)
            param.addProperty("email", email)
            param.addProperty("enquiry", edtenquiry.text.toString().trim())
            // The app key is left out of the logged request
            Log.e("internalObject", "res     ${param.deepCopy().apply { remove("app_key") }}")
            AppUtils.service.apisubmitcontactus(param)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is re-parsed as an org.json object; Android's
                            // getString coerces values, so a boolean true and the string "true"
                            // both take the success branch.
                            val data = JSONObject(response.body()!!.toString())
                            if (data.getString("status") == "true") {
                                pDialog.dismiss()
                                Snackbar.make(
                                    mainrelay,
                                    data.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                                // The message is cleared only when the server accepts it, so after
                                // a refusal or an error the user can resend the same text.
                                edtenquiry.text.clear()
                            } else {
                                pDialog.dismiss()
                                Snackbar.make(
                                    mainrelay,
                                    data.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            pDialog.dismiss()
                            // This branch is for non-2xx replies: a 500 gets its own toast and
                            // every other code gets the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Enquiry,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Enquiry,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // Runs when no HTTP response was obtained or the body could not be converted;
                    // the toast shows the throwable's message, which can be null.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Enquiry, t.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                })
        } else {
            // No request was made, so nothing is shown except the no-internet Snackbar.
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

}
