/*
 * Collects a new password twice, checks it on the device, then sends it with the mobile number
 * from the launching intent to the password-reset endpoint through the shared Retrofit service.
 * The button's click handler runs the checks in order and calls apiforgotpassword only when all of
 * them pass. That method shows the progress dialog, builds a JSON body and enqueues the call, and
 * every callback path dismisses the dialog again. On a "true" status the screen opens MainActivity
 * with the stack above it cleared and finishes itself; otherwise it shows an error and stays open.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Changepassword : AppCompatActivity() {
    lateinit var btnsubmit: AppCompatButton
    lateinit var edtconfirmpassword: ShowHidePasswordEditText
    lateinit var edtpassword: ShowHidePasswordEditText
    lateinit var mainrelay: RelativeLayout
    /**
     * Filled from the "mobile" intent extra in onCreate, so it is null when the launching intent
     * carries no such extra.
     */
    var mobilenumber: String? = ""
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changepassword)
        mainrelay = findViewById<RelativeLayout>(R.id.mainrelay)
        edtconfirmpassword = findViewById<ShowHidePasswordEditText>(R.id.edtconfirmpassword)
        edtpassword = findViewById<ShowHidePasswordEditText>(R.id.edtpassword)
        btnsubmit = findViewById<AppCompatButton>(R.id.btnsubmit)
        // The dialog is built once and dismissed at once so it starts hidden; apiforgotpassword
        // shows it again only while a request is in flight.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        val preferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        mobilenumber = getIntent().getStringExtra("mobile")
        // Focusing the first field and asking for the soft keyboard lets the user start typing the
        // new password straight away.
        edtpassword.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtpassword, InputMethodManager.SHOW_IMPLICIT)
        btnsubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                hideKeyboard()
                // Only the first failing check shows its message. For example, "ab" passes the
                // empty check but fails the length check because 2 is less than 5.
                if (edtpassword.getText().length == 0) {
                    Snackbar.make(mainrelay, "Please enter your new password ", Snackbar.LENGTH_SHORT)
                        .show()
                } else if (edtpassword.getText().toString().trim().length < 5) {
                    // The length check trims the text, but the match check below compares the raw
                    // text. So "abcde " and "abcde" pass the length check and then fail as not
                    // matching.
                    Snackbar.make(
                        mainrelay,
                        "New password must be of atleast 5 characters length",
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else if (edtconfirmpassword.getText().length == 0) {
                    Snackbar.make(
                        mainrelay,
                        "Please enter your confirm password",
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else if (edtpassword.getText().toString() !=
                    edtconfirmpassword.getText().toString()
                ) {
                    Snackbar.make(mainrelay, "Password Not matching", Snackbar.LENGTH_SHORT)
                        .show()
                } else {
                    // The trimmed password is what gets sent to the server.
                    apiforgotpassword(mobilenumber!!, edtpassword.getText().toString().trim())
                }
            }

        })
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden through the window token of whichever view currently has focus.
        val view = currentFocus!!
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun apiforgotpassword(mobilenumber: String, password: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val param = JsonObject()
            param.addProperty("app_key", AppUtils.getApiKey())
            param.addProperty("mobile", mobilenumber)
            param.addProperty("new_pass", password)
            // Retrofit delivers these callbacks on the Android main thread, so they can update
            // dialogs, toasts and snackbars directly.
            AppUtils.getService().apiforgotpassword(param).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful()) {
                        val body: JsonObject? = response.body()
                        val result = body!!.toString()
                        val jsonObject = JSONObject(result)
                        // The org.json getString method coerces its value, so both a JSON boolean
                        // true and the string "true" match here.
                        if (jsonObject.getString("status") == "true") {
                            pDialog.dismiss()
                            val intent = Intent(this@Changepassword, MainActivity::class.java)
                            // With CLEAR_TOP, an existing MainActivity in the task is brought
                            // forward and the activities above it are removed.
                            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            Toast.makeText(this@Changepassword, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                            finish()

                        } else {
                            pDialog.dismiss()
                            Snackbar.make(
                                mainrelay,
                                jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // This branch handles non-2xx responses: a 500 gets its own message, and
                        // every other code gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Changepassword,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Changepassword,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // This branch handles transport or conversion failures, where no HTTP response was
                // parsed, and shows the throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Changepassword, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // With no network, no request is made; the dialog was never shown here, so dismissing
            // it only keeps it hidden.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * The override neither calls super nor does anything, so the back button cannot leave this
     * screen.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
