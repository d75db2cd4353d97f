/*
 * Shows the signed-in user's wallet: the spendable balance, a pending row for any held amount, and
 * tabbed transaction lists, plus buttons that open the add-funds and fund-request-history screens.
 * onCreate binds the views, reads the user id from the "MyPrf" preferences, builds the progress
 * dialog and the tab pager, and then calls apiuserwalletbalance. That method posts the app key and
 * user id and writes the reply into tvbalance and the pending row. The dialog must exist before
 * that call, because every branch of it shows or dismisses pDialog.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.TrasactionslistAdapter
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Wallet : BaseActivity() {
    /**
     * Null when "MyPrf" holds no "user_id"; it is still sent to the server as it stands.
     */
    var userid: String? = ""
    lateinit var imgback: ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var rlpending: RelativeLayout
    lateinit var tvfund: RelativeLayout
    lateinit var tvbalance: TextView
     /**
      * Last balance text from the server, kept only so it can be shown with the " Points" suffix.
      */
     var wallet_amt: String?=""
    lateinit var tvpendingbalance: TextView
    lateinit var viewPager: ViewPager
    lateinit var pDialog: ProgressDialog
    lateinit var rladd:RelativeLayout
    lateinit var tabLayout: TabLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        imgback = findViewById(R.id.imgback)
        tvbalance = findViewById(R.id.tvbalance)
        rladd =findViewById(R.id.rladd)
        tvfund =findViewById(R.id.tvfund)
        tvpendingbalance = findViewById(R.id.tvpendingbalance)
        imgback.setOnClickListener { onBackPressed() }
        viewPager = findViewById(R.id.viewPager)
        mainrelay=findViewById(R.id.mainrelay)
        rlpending=findViewById(R.id.rlpending)
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid =   sharedPreferences.getString("user_id", null)
        // Built before apiuserwalletbalance runs, since that method touches pDialog on every path.
        pDialog = Progressbar.progressDialog(this@Wallet)
        // Makes sure no dialog is on screen before the balance request starts.
        pDialog.dismiss()
        rladd.setOnClickListener {
            val intent=Intent(this@Wallet,AddFunds::class.java)
            startActivity(intent)
        }
        tvfund.setOnClickListener {
            val intent=Intent(this@Wallet,Fundrequesthistory::class.java)
            startActivity(intent)
        }
        // The adapter gets the fragment manager and supplies the pages that the transaction tabs
        // switch between.
        val adapter = TrasactionslistAdapter(this@Wallet, supportFragmentManager)
        viewPager.adapter = adapter
        tabLayout = findViewById(R.id.tabs)
        // Creates one tab per adapter page and keeps tab selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager)
        // The balance is requested here, once, after every view it writes to has been bound.
        apiuserwalletbalance()

    }
    fun apiuserwalletbalance() {
        // When offline, no request is made and the else branch shows a snackbar instead.
        if (AppUtils.isNetworkAvalilable(this@Wallet)) {
            pDialog.show()
            val gsonObject = JsonObject()
            gsonObject.addProperty("app_key",  AppUtils.getApiKey())
            gsonObject.addProperty("user_id", userid)
            AppUtils.getService().apiuserwalletbalance(gsonObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and parsed again with org.json; a
                        // successful reply with no body makes the !! throw here.
                        JSONObject(response.body()!!.toString()).also {
                            // getString returns the value as text, so a boolean true and the
                            // string "true" both match.
                            if (it.getString("status") == "true") {
                                pDialog.dismiss()
                                wallet_amt=it.getString("wallet_amt")
                                // For example, a wallet_amt of "150" is shown as "150 Points".
                                tvbalance.setText(wallet_amt +" Points")
                                // Only the exact text "0" hides the pending row; "0.00" or "5"
                                // shows it with that amount.
                                if(it.getString("hold_amt").equals("0"))
                                {
                                    rlpending.visibility=View.GONE
                                }
                                else{
                                    rlpending.visibility=View.VISIBLE
                                    tvpendingbalance.setText( it.getString("hold_amt") +" Points")
                                }
                            } else {
                                pDialog.dismiss()
                                Snackbar.make(mainrelay, it.getString("msg"), Snackbar.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 gets its own message, and any other non-2xx code, such as 404,
                        // gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Wallet, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Wallet, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Runs when no HTTP reply arrives, such as on a timeout or a lost connection;
                // t.message may be null.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Wallet, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
