/*
 * Lists the user's notifications, fetched by posting the app key and the stored user id, and
 * reloads them on a swipe-down gesture. onCreate binds the views, reads the user id from
 * preferences and makes the first call to apigetnotification. The swipe listener makes later
 * calls. Each call empties notificationModel first, so a refresh replaces the rows instead of
 * appending to them. It then refills the list from the response and attaches a new
 * NoticationAdapter. Every handled outcome clears both the progress dialog and the swipe
 * indicator.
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
import com.Ixsafen.dreamstarmaster.Adapter.NoticationAdapter
import com.Ixsafen.dreamstarmaster.Model.NotificationModel
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Notification : BaseActivity() {
    lateinit var imgback:ImageView
    lateinit var rvfundhistory: RecyclerView
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Rows shared with the current adapter; the list is emptied at the start of every fetch.
     */
    val notificationModel = ArrayList<NotificationModel>()
    /**
     * Placeholder image, hidden when notifications load and shown when the server status is not
     * "true".
     */
    lateinit var tvdata:ImageView
    lateinit var mainrelay: RelativeLayout
    var back:String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        imgback = findViewById(R.id.imgback)

        back = intent.getStringExtra("back")
        imgback.setOnClickListener {
           onBackPressed()
        }

        tvdata = findViewById(R.id.tvdata);

        mainrelay = findViewById(R.id.mainrelay)

        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        val sharedPreference = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreference.getString("user_id",null)

        // Created and dismissed at once, so the dialog appears only while apigetnotification has a
        // request running.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // Starts without the swipe indicator, so the first load shows only the progress dialog.
        mSwipeRefreshLayout.setRefreshing(false)
        // Shows the refresh indicator and starts a refetch; every outcome of the fetch clears the
        // indicator.
        mSwipeRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            mSwipeRefreshLayout.setRefreshing(true)
            apigetnotification()
        })

        apigetnotification()

    }

    fun apigetnotification() {
        // Clears the old rows and notifies any existing adapter before fetching. On the first call
        // there is no adapter yet, and the ?. call skips the notify.
        notificationModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        // Without a connection, no request is sent; the dialog and indicator are cleared and the
        // no-internet snackbar is shown.
        if(AppUtils.isNetworkAvalilable(this)){
            pDialog.show()
            val jsobj = JsonObject()
            jsobj.addProperty("app_key",AppUtils.apiKey)
            // The user id read in onCreate identifies whose notifications the server returns.
            jsobj.addProperty("user_id",userid)
            AppUtils.service.apigetnotification(jsobj).enqueue(object : Callback<JsonObject>{
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    Toast.makeText(this@Notification,t.message,Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val json = response.body()!!.toString()
                        val jsonResp = JSONObject(json)
                        Log.e("jsob","    "+jsonResp)
                        // Cleared before the status check, so both the success branch and the
                        // error branch leave the indicator and dialog stopped.
                        mSwipeRefreshLayout.setRefreshing(false)
                        pDialog.dismiss()
                        if(jsonResp.getString("status") == "true"){
                            tvdata.visibility = View.GONE
                            // Each element of the "notification" array must carry "msg" and
                            // "insert_date"; org.json throws if either key is missing.
                            val jsonarray = jsonResp.getJSONArray("notification")
                            for (i in 0 until jsonarray.length()){
                                val jsonobj = jsonarray.getJSONObject(i)
                                val msg = jsonobj.getString("msg")
                                val date = jsonobj.getString("insert_date")
                                notificationModel.add(NotificationModel(msg,date))
                            }
                            val adapter = NoticationAdapter(this@Notification,notificationModel)
                            // Replaces any previous adapter with one over the freshly filled list.
                            rvfundhistory.adapter = adapter
                        }
                        else {
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(mainrelay, jsonResp.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    }
                    else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // A 500 status gets its own message; every other unsuccessful status shows
                        // the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Notification, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Notification, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            })

        }else{
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
