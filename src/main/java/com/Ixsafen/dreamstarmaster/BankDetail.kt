/*
 * Loads and saves the user's bank account through two JSON calls that share the same request
 * shape. onCreate binds the five fields, reads user_id from the MyPrf preferences and starts
 * apigetuserpaymentdetails, which fills the fields from the server. The submit button checks that
 * no field is blank and then sends all five through apiadduserbankdetails. Both calls share one
 * progress dialog, shown before the request and dismissed in each callback. Both also report
 * problems the same way: the server's msg in a snackbar, a toast for HTTP 500, and another toast
 * for other failures.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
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

/** Shows and saves the user's bank account for withdrawals. */
class BankDetail : BaseActivity() {
    /**
     * Created once in onCreate and reused by both calls, so it must exist before either call runs.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var edtholder: EditText
    lateinit var edtaccount: EditText
    lateinit var edtifsc: EditText
    lateinit var edtbank: EditText
    lateinit var edtbranch: EditText
    lateinit var btnsubmit: AppCompatButton
    /**
     * Null when MyPrf holds no user_id; Gson's addProperty then sends it as a JSON null.
     */
    var userid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bankdetail)
        mainrelay = findViewById(R.id.mainrelay)
        imgback = findViewById(R.id.imgback)
        edtholder = findViewById(R.id.edtholder)
        edtaccount = findViewById(R.id.edtaccount)
        edtifsc = findViewById(R.id.edtifsc)
        edtbank = findViewById(R.id.edtbank)
        edtbranch = findViewById(R.id.edtbranch)
        btnsubmit = findViewById(R.id.btnsubmit)
        imgback.setOnClickListener { onBackPressed() }
        pDialog = Progressbar.progressDialog(this)
        // progressDialog shows the dialog as it builds it, so the dialog is dismissed right away
        // and shown again only around requests.
        pDialog.dismiss()
        userid = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("user_id", null)

        btnsubmit.setOnClickListener {
            // Each field is trimmed before the check, so a field holding only spaces counts as
            // empty; a single blank field stops the submit.
            if (listOf(edtholder, edtaccount, edtifsc, edtbank, edtbranch).any { it.text.toString().trim().isEmpty() }) {
                Snackbar.make(mainrelay, "Please fill all bank details", Snackbar.LENGTH_SHORT).show()
            } else {
                apiadduserbankdetails()
            }
        }
        // Starts after the listeners are attached; if the user types before the reply arrives, the
        // reply overwrites those fields.
        apigetuserpaymentdetails()
    }

    fun apigetuserpaymentdetails() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            AppUtils.getService().apigetuserpaymentdetails(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and parsed again with org.json so that
                        // getString and getJSONArray can read it.
                        val jObj = JSONObject(response.body()!!.toString())
                        if (jObj.getString("status") == "true") {
                            val jsonArray = jObj.getJSONArray("payment_details")
                            // Each entry overwrites all five fields, so with several accounts the
                            // last one is shown; an empty array leaves the fields as they are.
                            for (i in 0 until jsonArray.length()) {
                                val data = jsonArray.getJSONObject(i)
                                edtholder.setText(data.getString("ac_holder_name"))
                                edtaccount.setText(data.getString("ac_number"))
                                edtifsc.setText(data.getString("ifsc_code"))
                                edtbank.setText(data.getString("bank_name"))
                                edtbranch.setText(data.getString("branch_address"))
                            }
                        } else {
                            Snackbar.make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@BankDetail, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@BankDetail, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // The dialog is dismissed on this path too, and the throwable's message is
                    // shown as a toast.
                    pDialog.dismiss()
                    Toast.makeText(this@BankDetail, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    fun apiadduserbankdetails() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            // Values are trimmed exactly as in the blank check, so the sent values are the ones
            // that were checked.
            jsonObject.addProperty("ac_holder_name", edtholder.text.toString().trim())
            jsonObject.addProperty("ac_number", edtaccount.text.toString().trim())
            jsonObject.addProperty("ifsc_code", edtifsc.text.toString().trim())
            jsonObject.addProperty("bank_name", edtbank.text.toString().trim())
            jsonObject.addProperty("branch_address", edtbranch.text.toString().trim())
            AppUtils.getService().apiadduserbankdetails(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val jObj = JSONObject(response.body()!!.toString())
                        // The server's msg is shown whatever its status, and the fields keep what
                        // the user typed.
                        Snackbar.make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                    } else if (response.code() == 500) {
                        Toast.makeText(this@BankDetail, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@BankDetail, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@BankDetail, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
