/*
 * Lets a signed-in user change their password. The user id is read from the "MyPrf" shared
 * preferences, and the three password fields are checked in a fixed order, with only the first
 * failure shown as a Snackbar. Only input that passes every check reaches apichangepassword, which
 * sends the old and new passwords with the app key and user id as one asynchronous JSON request.
 * One progress dialog is shown for the request and dismissed in every outcome. A "true" status
 * opens Home.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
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

class Changenewpassword : AppCompatActivity() {
    var mobilenumber: String? = ""
    /**
     * Loaded in onCreate and sent as user_id; it stays null if no "user_id" key is stored.
     */
    var userid: String? = ""
    /**
     * These lateinit views are bound in onCreate before the click listener that reads them is set.
     */
    lateinit var edtpassword: ShowHidePasswordEditText
    lateinit var edtoldpassword: ShowHidePasswordEditText
    lateinit var edtconfirmpassword: ShowHidePasswordEditText
    lateinit var imgback: ImageView
    lateinit var btnsubmit: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changenewpassword)
        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        mainrelay=findViewById(R.id.mainrelay)
        edtconfirmpassword=findViewById(R.id.edtconfirmpassword)
        edtpassword=findViewById(R.id.edtpassword)
        edtoldpassword=findViewById(R.id.edtoldpassword)
        btnsubmit=findViewById(R.id.btnsubmit)
        // The dialog is created once and dismissed right away so the screen opens without it;
        // apichangepassword later calls show() on this same instance.
        pDialog=Progressbar.progressDialog(this)
        pDialog.dismiss()
        val pref: SharedPreferences =getSharedPreferences("MyPrf",Context.MODE_PRIVATE)
        userid=pref.getString("user_id",null)
        mobilenumber=pref.getString("mobile",null)

        // Focus goes to the old-password field and the keyboard is requested so typing can start
        // there.
        edtoldpassword.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtoldpassword, InputMethodManager.SHOW_IMPLICIT)

        // The checks run top to bottom and stop at the first failure, so at most one message
        // appears per tap. For example, an old password "abcd" is 4 characters, so the first
        // length check rejects it and no request is sent.
        btnsubmit.setOnClickListener {
            hideKeyboard()
            if (edtoldpassword.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your old password ", Snackbar.LENGTH_SHORT).show()
            } else if (edtoldpassword.length() < 5) {
                Snackbar.make(mainrelay, "Old password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT).show()
            }
            else if (edtpassword.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your new password ", Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.toString().trim().length < 5) {
                Snackbar.make(mainrelay, "New password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT).show()
            } else if (edtconfirmpassword.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your confirm password",Snackbar.LENGTH_SHORT).show()
            } else if (!edtpassword.text.toString().equals(edtconfirmpassword.text.toString())) {
                Snackbar.make(mainrelay,"Password Not matching", Snackbar.LENGTH_SHORT).show()
            } else {
                // Values are trimmed only here, so the old password's length check counts leading
                // and trailing spaces.
                apichangepassword(edtoldpassword.text.toString().trim(),edtpassword.text.toString().trim())
            }
        }

    }

    private fun hideKeyboard() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = this.currentFocus
        // The soft keyboard is hidden using the window token of whichever view has focus, with
        // flags 0.
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    /**
     * Runs only when AppUtils reports a network; otherwise it shows the no-internet message and
     * sends nothing.
     */
    fun apichangepassword(oldpassword:String,password: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val allParams = JsonObject()
            allParams.addProperty("app_key" , AppUtils.getApiKey())
            allParams.addProperty("old_pass" ,oldpassword )
            allParams.addProperty("user_id", userid)
            allParams.addProperty("new_pass" , password)

            val call: Call<JsonObject> =
                AppUtils.getService().apichangepassword(allParams)
            // The call is queued, not run, so this method returns at once and the result arrives
            // in one of the two callbacks below.
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into an org.json object so "status" and "msg"
                        // can be read as strings; status must equal the text "true".
                        val jsonObject = JSONObject(response.body()!!.toString())

                        if (jsonObject.getString("status") == "true") {
                            pDialog.dismiss()
                            val intent = Intent(this@Changenewpassword, Home::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A non-2xx reply has no parsed body here; code 500 gets its own toast,
                        // and every other code gets the generic message.
                        if (response.code() == 500) {
                            Toast.makeText(this@Changenewpassword, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Changenewpassword, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Called when no HTTP response was obtained, and the throwable's message is shown
                // as is.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Changenewpassword, t.message, Toast.LENGTH_SHORT).show()
                }

            })
        } else {
            // Nothing was shown on this path, so the dismiss has no effect on the screen.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
