/*
 * Shows the signed-in user's fund request history as a vertical list loaded from a remote service,
 * with swipe-to-refresh. onCreate wires the views, reads the user id from shared preferences and
 * calls apifundrequesthistory, which the refresh listener also calls. That method empties the
 * shared row list, posts the app key and user id, and on a "true" status refills the list and
 * installs a fresh adapter; otherwise it shows the empty-state image and the server message. The
 * progress dialog and refresh spinner are shared state that the response, failure and offline
 * branches switch off.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.FundHistoryAdapter
import com.Ixsafen.dreamstarmaster.Model.FundHistoryModel
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Fundrequesthistory : BaseActivity() {
    lateinit var imgback: ImageView
    lateinit var rvfundhistory: RecyclerView
    lateinit var tvdata: ImageView
    /**
     * Stays null when the preferences hold no user_id; it is sent in the request body as it is.
     */
    var userid: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    val fundHistoryModel = ArrayList<FundHistoryModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fundrequesthistory)

        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener { onBackPressed() }

        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        rvfundhistory = findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val pref = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = pref.getString("user_id", null)

        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.setOnRefreshListener {
            // Turned on before the request is enqueued; every outcome turns it off.
            mSwipeRefreshLayout.isRefreshing = true
            apifundrequesthistory()
        }

        apifundrequesthistory()

    }

    fun apifundrequesthistory() {

        // Clearing here keeps a swipe refresh from appending a second copy of the rows; this is
        // the same list the current adapter holds, so it is told at once.
        fundHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()

        // Checked before any request; when offline, the list cleared above stays empty and only a
        // Snackbar explains why.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("user_id", userid)

            val userCall = AppUtils.getService().apifundrequesthistory(`object`)
            userCall!!.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful()) {
                        // The Gson body is turned back into text and re-parsed with org.json to
                        // read status, msg and the history array.
                        val obj = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // Status is compared as the string "true"; any other value, including a
                        // missing-or-false flag, takes the empty-state branch.
                        if (obj.getString("status") == "true") {
                            tvdata.setVisibility(View.GONE)

                            val st_array = obj.getJSONArray("fund_req_history")
                            for (i in 0 until st_array.length()) {

                                val item: JSONObject = st_array.getJSONObject(i)
                                // Every field is read with getString, so an item missing any of
                                // these six keys throws a JSONException. The argument order must
                                // match the FundHistoryModel constructor.
                                fundHistoryModel.add(FundHistoryModel(item.getString("fund_request_id"),item.getString("request_amount"),item.getString("request_number"),item.getString("request_status"),item.getString("fund_payment_receipt"),item.getString("insert_date")))

                            }
                            // A new adapter replaces the old one on each successful load, and the
                            // item click listener is attached to this new instance.
                            val adapter = FundHistoryAdapter(this@Fundrequesthistory, fundHistoryModel)
                            rvfundhistory.setAdapter(adapter);
                            adapter.setItemClickListener(object : FundHistoryAdapter.ItemClickListener {

                                override fun onItemClick(view: View, category_id1: String) {

                                    // A click only logs the id that the adapter passes in; no
                                    // screen is opened.
                                    Log.e("categoryId  ", "screen  1     $category_id1")

                                }
                            })
                        } else {
                            // Because the list was already cleared, a non-"true" status leaves no
                            // stale rows behind the empty-state image.
                            tvdata.setVisibility(View.VISIBLE)
                            Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // HTTP 500 gets its own message; every other unsuccessful code shares the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Fundrequesthistory, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Fundrequesthistory, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    // The throwable's message can be null, in which case the toast has no text
                    // from the error.
                    Toast.makeText(this@Fundrequesthistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
