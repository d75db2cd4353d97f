/*
 * Lets a user view and save the phone number tied to one of three UPI wallets, chosen by the
 * "upi_type" intent extra. onCreate reads the user id from shared preferences, labels the screen
 * for the wallet, then calls apigetuserpaymentdetails to prefill the number from the server. The
 * Next button validates the entered number and hands it to apiadduserupidetails, which posts it
 * under that wallet's own key. Both requests share one progress dialog and show messages on
 * mainrelay, and their Retrofit callbacks run on the main thread.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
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

class UpiPayment : BaseActivity() {
    lateinit var mainrelay: RelativeLayout
    lateinit var edtphone1: EditText
    lateinit var btnnext: AppCompatButton
    lateinit var tvtitle: TextView
    lateinit var tvtext: TextView
    lateinit var imgback: ImageView
    lateinit var img: ImageView
    /**
     * Kept as the raw extra: "1" means PayTM, "2" Google Pay, and any other value, null included,
     * falls through to PhonePe in every branch of this class.
     */
    var upi_type:String?=""
    lateinit var pDialog: ProgressDialog
    /**
     * Read from the "MyPrf" preferences under "user_id"; it is null when nothing is stored under
     * that key.
     */
    var userid:String?=""
    var bank_detail_id: String? = ""
    var bank_name: String? = ""
    var branch_address: String? = ""
    var ac_holder_name: String? = ""
    var ac_number: String? = ""
    var ifsc_code: String? = ""
    var paytm_number: String? = ""
    var google_pay_number: String? = ""
    var phone_pay_number: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upi_payment)

        mainrelay = findViewById(R.id.mainrelay)
        edtphone1 = findViewById(R.id.edtphone1)
        btnnext = findViewById(R.id.btnnext)
        tvtext = findViewById(R.id.tvtext)
        tvtitle = findViewById(R.id.tvtitle)
        imgback = findViewById(R.id.imgback)
        img = findViewById(R.id.img)
        imgback.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        val sharedPreference = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreference.getString("user_id", null)
        // The dialog is created here and hidden at once, so it shows only while a request from one
        // of the two api methods is in flight.
        pDialog = Progressbar.progressDialog(this)
        pDialog!!.dismiss()

        upi_type=intent.getStringExtra("upi_type")

        // Only the title, hint text and logo change per wallet; the layout and validation stay the
        // same.
        if (upi_type=="1"){
            tvtitle.text="PayTM Upi"
            tvtext.text="Please enter your PayTM number. This will use when you withdraw amount."
            img.setImageResource(R.drawable.paytm)
        }
        else if (upi_type=="2"){
            tvtitle.text="Google Pay Upi"
            tvtext.text="Please enter your Google Pay number. This will use when you withdraw amount."
            img.setImageResource(R.drawable.googlepay)
        }
        else{
            tvtitle.text="PhonePe Upi"
            tvtext.text="Please enter your PhonePe number. This will use when you withdraw amount."
            img.setImageResource(R.drawable.phonepay)
        }


        // Focuses the number field and asks for the soft keyboard without forcing it, so typing
        // can start right away; SHOW_IMPLICIT lets the system decline.
        edtphone1.requestFocus()
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager!!.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT)

        // Validation order: an empty field gives errorPhone, fewer than 10 characters gives
        // errorPhoneLength, and only 10 or more reaches the request. For example, "98765" fails
        // the second check. There is no upper limit, so 12 digits pass through.
        btnnext.setOnClickListener(View.OnClickListener {
            hideKeyboard()
            if (edtphone1.text.length == 0) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT)
                        .show()
            } else if (edtphone1.text.length <10) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT)
                        .show()
            }
            else{
                apiadduserupidetails(edtphone1.text.toString().trim())
            }
        })
        // Fetched on each creation so a saved number appears in the field once the reply arrives.
        apigetuserpaymentdetails()

    }
    /**
     * Hides the keyboard using the window token of whichever view currently holds focus.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
    /**
     * Posts the number for the current wallet. Every body carries all three number keys, with the
     * entered value under the one matching upi_type and empty strings under the other two, so the
     * request shape never varies. The server reply's msg is shown whatever its status.
     */
    fun apiadduserupidetails(mobile:String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog!!.show()
            val internalObject = JsonObject()
            // Example: upi_type "2" and mobile "9876543210" give paytm_no "", google_pay_no
            // "9876543210" and phon_pay_no "".
            if (upi_type=="1"){
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("upi_type", upi_type)
            internalObject.addProperty("paytm_no", mobile)
            internalObject.addProperty("google_pay_no", "")
            internalObject.addProperty("phon_pay_no", "")
        }
        else if (upi_type=="2"){
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("upi_type", upi_type)
            internalObject.addProperty("paytm_no", "")
            internalObject.addProperty("google_pay_no", mobile)
            internalObject.addProperty("phon_pay_no", "")
        }
        else{
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("upi_type", upi_type)
            internalObject.addProperty("paytm_no", "")
            internalObject.addProperty("google_pay_no", "")
            internalObject.addProperty("phon_pay_no", mobile)
        }
            // Keep the api key out of the log
            val loggedObject = internalObject.deepCopy()
            loggedObject.remove("app_key")
            Log.e("internalObject", "                " + loggedObject)
            // enqueue returns at once; the dialog shown above stays up until one of the callbacks
            // dismisses it.
            val call = AppUtils.getService().apiadduserupidetails(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful()) {
                        var jsonObject = response.body()!!
                        val jsonstring = jsonObject.toString()
                        // The Gson body is reparsed through its string form into org.json so
                        // fields can be read with getString. Status is compared as the text
                        // "true", and getString converts a boolean true to that same text.
                        val jObj = JSONObject(jsonstring)
                        pDialog!!.dismiss()
                        if (jObj.getString("status") == "true") {
                            Snackbar.make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        } else {
                            Snackbar.make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog!!.dismiss()
                        // Non-2xx replies never reach the body: 500 gets its own message, and
                        // every other code, such as 404, gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@UpiPayment, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@UpiPayment, "Server has encountered a problem and needs to close. " +
                                    "We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Network or conversion failures end here; the dialog is closed and the
                // throwable's message shown.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog!!.dismiss()
                    Toast.makeText(this@UpiPayment, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // On this path the dialog was never shown; dismiss leaves it hidden before the
            // no-internet message appears.
            pDialog!!.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * Loads saved payment details for userid and copies the number for the current wallet into the
     * field.
     */
    fun apigetuserpaymentdetails() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog!!.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            val call = AppUtils.getService().apigetuserpaymentdetails(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful()) {
                        var jsonObject = response.body()!!
                        val jsonstring = jsonObject.toString()
                        val jObj = JSONObject(jsonstring)
                        Log.e("res", "            " + jObj)
                        // The dialog closes before status is checked, so it is hidden on both the
                        // true and false branches.
                        pDialog!!.dismiss()
                        if (jObj.getString("status") == "true") {
                            // Each array element overwrites all nine fields and the edit text, so
                            // with two elements the second one's values are what remain. An empty
                            // array leaves the field as typed. getString throws if any of the nine
                            // keys is absent.
                            val jsonArray = jObj.getJSONArray("payment_details")
                            for (i in 0 until jsonArray.length()) {
                                val jsonobjetData = jsonArray.getJSONObject(i)
                                bank_detail_id = (jsonobjetData.getString("bank_detail_id"))
                                bank_name = (jsonobjetData.getString("bank_name"))
                                branch_address = (jsonobjetData.getString("branch_address"))
                                ac_holder_name = (jsonobjetData.getString("ac_holder_name"))
                                ac_number = (jsonobjetData.getString("ac_number"))
                                ifsc_code = (jsonobjetData.getString("ifsc_code"))
                                paytm_number = (jsonobjetData.getString("paytm_number"))
                                google_pay_number = (jsonobjetData.getString("google_pay_number"))
                                phone_pay_number = (jsonobjetData.getString("phone_pay_number"))
                                // Picks the same wallet as the title shown in onCreate, with the
                                // same fallback to PhonePe.
                                if (upi_type=="1"){
                                    edtphone1.setText(paytm_number)
                                }
                                else if (upi_type=="2"){
                                    edtphone1.setText(google_pay_number)
                                }
                                else{
                                    edtphone1.setText(phone_pay_number)
                                }
                            }
                        } else {
                            // A status other than "true" shows the server's msg and leaves the
                            // field unchanged.
                            Snackbar.make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog!!.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@UpiPayment, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@UpiPayment, "Server has encountered a problem and needs to close. " +
                                    "We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog!!.dismiss()
                    Toast.makeText(this@UpiPayment, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog!!.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
