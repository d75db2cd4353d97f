/*
 * Lists the current user's referrals. On create, the user id is read from the "MyPrf" preferences,
 * and referralcehck posts it with the app key to the referral endpoint through Retrofit. If the
 * status is "true", each result entry becomes a ReferralModel shown in a vertical RecyclerView;
 * any other status hides the list and shows the empty-state text. A progress dialog is visible
 * while the call runs and is dismissed on every outcome, and errors appear as toasts.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.ReferralAdapter
import com.Ixsafen.dreamstarmaster.Model.ReferralModel
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.gson.JsonObject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class My_Referrals : AppCompatActivity() {
    lateinit var imgback: ImageView
    lateinit var rcvrefer: RecyclerView
    lateinit var noferrraltxt: TextView
    lateinit var pDialog: ProgressDialog
    var userid = ""
    /**
     * Filled by referralcehck and passed to the adapter as is; entries are only appended, so it
     * grows with each successful call.
     */
    val referralmodel = ArrayList<ReferralModel>()
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_referrals)
        imgback = findViewById(R.id.imgback)
        rcvrefer = findViewById(R.id.rcvrefer)
        noferrraltxt = findViewById(R.id.noferrraltxt)

        // Created here and dismissed at once, so it appears only when referralcehck shows it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        val prefs: SharedPreferences = getSharedPreferences("MyPrf", Activity.MODE_PRIVATE)
        // A missing key yields the text "null", because toString on a null String returns "null",
        // and that text is then sent as user_id.
        userid = prefs.getString("user_id", null).toString()


        imgback.setOnClickListener {
            onBackPressed()
        }

        rcvrefer.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Runs after userid and the layout manager are set, since the request body and the list
        // display depend on them.
        referralcehck()

    }

    fun referralcehck() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val obj = JsonObject()
            obj.addProperty("app_key", AppUtils.apiKey)
            obj.addProperty("user_id", userid)
            val call = AppUtils.service.apicheckreferral(obj)
            // Retrofit delivers these callbacks on the Android main thread, so views can be
            // changed directly inside them.
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        // The body is null-asserted and reparsed with org.json; getString and
                        // getJSONArray throw if status or result is missing.
                        val strResponse = response.body()!!.toString()
                        val jsonObject = JSONObject(strResponse)
                        // Status is compared as text, so only the exact string "true" counts; a
                        // result array of two entries adds two models and shows two rows.
                        if (jsonObject.getString("status") == "true") {
                            val rsjso = jsonObject.getJSONArray("result")
                            for (i in 0 until rsjso.length()) {
                                val jsonObject = rsjso.getJSONObject(i)
                                val usename = jsonObject.getString("user_name")
                                val date = jsonObject.getString("insert_date")
                                referralmodel.add(ReferralModel(usename, date))
                            }
                            val referralAdapter = ReferralAdapter(this@My_Referrals, referralmodel)
                            rcvrefer.adapter = referralAdapter
                            pDialog.dismiss()
                        } else {
                            noferrraltxt.visibility = View.VISIBLE
                            rcvrefer.visibility = View.GONE
                        }
                    } else {
                        pDialog.dismiss()
                        // Code 500 gets a short message; every other unsuccessful code gets the
                        // longer generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@My_Referrals,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            pDialog.dismiss()
                            Toast.makeText(
                                this@My_Referrals,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Network and conversion failures land here, and the throwable's message is
                    // shown as it is.
                    pDialog.dismiss()
                    Toast.makeText(this@My_Referrals, t.message, Toast.LENGTH_SHORT).show()
                }

            })
        } else {
            pDialog.dismiss()
            Toast.makeText(this, R.string.nointernet, Toast.LENGTH_SHORT).show()
        }
    }
}
