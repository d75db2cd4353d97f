/*
 * Starts the forgot-password flow. It reuses the login layout: the user types a mobile number,
 * which must be non-empty and at least 10 characters long. The number is trimmed and passed to
 * apiforgetcheckmobile, which posts it with the app key. When the server replies with status
 * "true", the method opens Otpforgotscreen and passes the returned "otp" and the number as extras.
 * While the request runs, a progress dialog is shown, and every result path dismisses it.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Forgotpassword : AppCompatActivity() {
    lateinit var edtphone: EditText
    lateinit var login: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ids edtphone, mainrelay and login below must exist in activity_login, since this
        // screen has no layout of its own.
        setContentView(R.layout.activity_login)
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        edtphone = findViewById(R.id.edtphone)
        mainrelay = findViewById(R.id.mainrelay)
        login = findViewById(R.id.login)
        // Focus is requested before showSoftInput because the input method attaches to the focused
        // view; SHOW_IMPLICIT is only a request, which the system may decline.
        edtphone.requestFocus()

        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtphone, InputMethodManager.SHOW_IMPLICIT)

        login.setOnClickListener {
            // The keyboard is hidden on every tap, before validation, so it closes whether the
            // input is rejected or sent.
            hideKeyboard()
            if (edtphone.text.isEmpty()) {
                Snackbar.make(
                    mainrelay,
                    R.string.errorPhone,
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtphone.text.length < 10) {
                Snackbar.make(
                    mainrelay,
                    R.string.errorPhoneLength,
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                apiforgetcheckmobile(edtphone.text.toString().trim())
            }
        }
    }

    /**
     * mobilenumber is the already-validated, trimmed input; the same value is sent to the server
     * and forwarded to the next screen.
     */
    fun apiforgetcheckmobile(mobilenumber: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val param = JsonObject()
            param.addProperty("app_key", AppUtils.apiKey)
            param.addProperty("mobile", mobilenumber)
            AppUtils.service.apiforgetcheckmobile(param)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            val data = JSONObject(response.body()!!.toString())
                            if (data.getString("status") == "true") {
                                pDialog.dismiss()
                                // This activity is not finished, so pressing back on the OTP
                                // screen returns here with the number still filled in.
                                startActivity(
                                    Intent(
                                        this@Forgotpassword,
                                        Otpforgotscreen::class.java
                                    ).putExtra("otp", data.getString("otp"))
                                        .putExtra("mobile", mobilenumber)
                                )
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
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
                            // Only HTTP 500 gets a specific message; every other non-2xx code
                            // shows the generic toast.
                            if (response.code() == 500) {
                                Toast.makeText(this@Forgotpassword, "Internal server error", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@Forgotpassword, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    // Fires when no HTTP response arrives or the body cannot be converted; the
                    // dialog is dismissed first so the screen stays usable.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Forgotpassword, t.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Closes the soft keyboard through the window token of whichever view currently holds focus.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }



}
