/*
 * Collects a recipient mobile number and a point amount, and sends a wallet transfer request.
 * Typing exactly 10 characters into the phone field starts a recipient lookup, which sets
 * checkuser and shows either the recipient's name or the server's message. The Next button checks
 * the inputs in a fixed order and opens a confirmation dialog only when checkuser is 1. Confirming
 * posts the transfer with an optional note and clears both fields. The lookup stores user_name for
 * the dialog, while userid and the user's own mobile come from the "MyPrf" preferences.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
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

class TransferPoints : BaseActivity() {

    lateinit var imgback: ImageView
    lateinit var tvname: TextView
    lateinit var edtphone1: EditText
    lateinit var edtpoints: EditText
    lateinit var btnnext: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    /**
     * Sent as user_id with the transfer request.
     */
    var userid: String? = ""
    /**
     * The user's own number, used to refuse transfers to self.
     */
    var mobile: String? = ""
    /**
     * Set only by a successful lookup and shown in the confirmation dialog.
     */
    var user_name: String? = ""
    /**
     * 0 means no lookup yet for the number now typed (each edit resets it), 1 means the recipient
     * was found and 2 means the lookup returned a status other than "true". Only 1 lets the
     * transfer proceed.
     */
    var checkuser: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_points)
        imgback = findViewById(R.id.imgback)
        tvname = findViewById(R.id.tvname)
        edtphone1 = findViewById(R.id.edtphone1)
        edtpoints = findViewById(R.id.edtpoints)
        btnnext = findViewById(R.id.btnnext)
        imgback.setOnClickListener {
            onBackPressed()
        }
        mainrelay = findViewById(R.id.mainrelay)
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        mobile = sharedPreferences.getString("mobile", null)

        pDialog = Progressbar.progressDialog(this)

        // Makes sure the progress dialog is not showing until a lookup calls show.
        pDialog.dismiss()
        edtphone1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Any edit clears the previous lookup result, so a number checked earlier stops
                // counting once it changes.
                checkuser = 0
                // Look up the recipient once a full 10-digit number is entered
                if (s.length == 10) {
                    apicheckuserfortransferamt(edtphone1.text.toString().trim())
                } else {
                    tvname.visibility = View.GONE
                }
            }

        })

        // Focuses the phone field and asks for the soft keyboard, so typing can start at once.
        edtphone1.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT)

        // The checks run in order and only the first failing one is reported: empty phone, fewer
        // than 10 characters, own number, empty points, under 100 points, then no successful
        // lookup.
        btnnext.setOnClickListener {
            hideKeyboard()

            if (!(edtphone1.text.length != 0)) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
            } else if (!(edtphone1.text.length >= 10)) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT).show()
            } else if (edtphone1.text.toString().trim().equals(mobile)) {
                Snackbar.make(
                    mainrelay,
                    "You can't send point to your own account",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (!(edtpoints.text.length != 0)) {
                Snackbar.make(
                    mainrelay,
                    "Enter points",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (!(edtpoints.text.toString().toDouble() >= 100)) {
                Snackbar.make(
                    mainrelay,
                    "Minimum Points must be greater then 100",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (!(checkuser == 1)) {
                Snackbar.make(
                    mainrelay,
                    "User Not Register",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                confirmdailog(
                    edtphone1.text.toString().trim(),
                    edtpoints.text.toString().trim()
                )
            }
        }

    }

    /**
     * The mobile parameter is the recipient and hides the field of the same name inside this
     * method. The dialog shows the last looked-up user_name, the number and the amount. Cancel
     * only closes it.
     */
    fun confirmdailog(mobile: String, amount: String) {
        val dialog = Dialog(this@TransferPoints)
        val inflater =
            this@TransferPoints.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView =
            inflater.inflate(R.layout.dialogconfirm, null, false)
        // A transparent window background lets the rounded drawable on the content view show its
        // shape.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.background = resources.getDrawable(R.drawable.roundalert)
        dialog.setContentView(dialogView)


        val tvname = dialog.findViewById<TextView>(R.id.tvname)
        val btncancel = dialog.findViewById<TextView>(R.id.btncancel)
        val btnconfirm = dialog.findViewById<AppCompatButton>(R.id.btnconfirm)
        val tvamount = dialog.findViewById<TextView>(R.id.tvamount)
        val tvmobile = dialog.findViewById<TextView>(R.id.tvmobile)
        val edtnote = dialog.findViewById<EditText>(R.id.edtnote)
        tvname.text = "You are " + "sending to" + " " + user_name

        tvmobile.text = mobile
        tvamount.text = amount + " " + "Points"

        btncancel.setOnClickListener {
            dialog.dismiss()
        }

        // Fires the transfer and clears the fields without waiting for the response. Clearing the
        // phone field triggers afterTextChanged, which resets checkuser to 0 and hides the name.
        btnconfirm.setOnClickListener {
            dialog.dismiss()
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            apiusertransferwalletbalance(mobile, amount, edtnote.text.toString().trim())
            edtphone1.text.clear()
            edtpoints.text.clear()
        }
        dialog.show()
    }

    /**
     * Requires a focused view, because the window token is taken from currentFocus with a non-null
     * assertion.
     */
    private fun hideKeyboard() {
        val imm: InputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.currentFocus!!.windowToken, 0)
    }

    /**
     * Posts app_key and mobile_no. The progress dialog is shown while the request runs, and every
     * branch below, including the no-network one, dismisses it.
     */
    fun apicheckuserfortransferamt(mobile_no: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("mobile_no", mobile_no)
            val call: Call<JsonObject> = AppUtils.getService().apicheckuserfortransferamt(params)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is converted to text and parsed again as an org.json
                        // object to read its fields.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // status is compared as the string "true". On success the name is shown
                        // and the transfer is unlocked; otherwise the server's msg is shown in the
                        // same view.
                        if (jsonObject.getString("status").equals("true")) {
                            user_name = jsonObject.getString("user_name")
                            tvname.text = user_name
                            checkuser = 1
                            tvname.visibility = View.VISIBLE
                        } else {
                            checkuser = 2
                            tvname.visibility = View.VISIBLE
                            tvname.text = jsonObject.getString("msg")
                        }
                    } else {
                        pDialog.dismiss()
                        // HTTP 500 gets its own message, and every other unsuccessful code gets
                        // the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@TransferPoints,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                this@TransferPoints,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    // Network or parsing failures show the throwable's message.
                    Toast.makeText(this@TransferPoints, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts the recipient number, the sender's userid, the amount string as typed and the trimmed
     * note, which may be empty. No progress dialog is shown for this call.
     */
    fun apiusertransferwalletbalance(mobile: String, amount: String, note: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("mobile_no", mobile)
            params.addProperty("user_id", userid)
            params.addProperty("amount", amount)
            params.addProperty("transfer_note", note)
            val call: Call<JsonObject> =
                AppUtils.getService().apiusertransferwalletbalance(params)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.toString())
                        // Whatever the status, the server's msg is shown as a snackbar.
                        if (jsonObject.getString("status").equals("true")) {
                            Snackbar.make(
                                mainrelay,
                                jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        } else {
                            Snackbar.make(
                                mainrelay,
                                jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // Non-success codes are handled the same way as in the lookup, with a
                        // separate message for 500.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@TransferPoints,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                this@TransferPoints,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }

                // Reports the failure as a toast; the already-cleared fields are not restored.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    Toast.makeText(this@TransferPoints, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
