/*
 * Lists the user's Gali Desawar bids between the two dates chosen in the two date fields. onCreate
 * sets both fields to today, wires the date pickers, the next button and swipe-to-refresh to
 * apidisawarbidhistory, and runs it once. Each call posts user_id with bid_from and bid_to taken
 * from the field text. The reply refills the shared bidHistoryModel list from bid_data and sets a
 * fresh BidHistoryAdapter. The date text is the only state passed between the pickers and the
 * request, so it must stay year, month and day joined by dashes.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.BidHistoryAdapter
import com.Ixsafen.dreamstarmaster.Model.BidHistoryModel
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Gali Desawar bids between two dates, shown as Bidhistory shows the main-market ones. */
class disawarbidhistory : BaseActivity() {
    lateinit var edtdob: TextView
    lateinit var edtdob1: TextView
    lateinit var tvdata: ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var rvfundhistory: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    /**
     * The list is cleared on every successful reply before it is refilled, so results never pile
     * up across refreshes.
     */
    val bidHistoryModel = ArrayList<BidHistoryModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bidhistory)
        findViewById<View>(R.id.imgback).setOnClickListener { onBackPressed() }
        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)
        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Both ends of the range start at today.
        val today = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)
        edtdob.text = today
        edtdob1.text = today
        edtdob.setOnClickListener { datepicker(edtdob) }
        edtdob1.setOnClickListener { datepicker(edtdob1) }
        userid = getSharedPreferences("MyPrf", MODE_PRIVATE).getString("user_id", null)
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        findViewById<View>(R.id.btnnext).setOnClickListener { apidisawarbidhistory() }
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.setOnRefreshListener { apidisawarbidhistory() }
        apidisawarbidhistory()
    }

    /** Date dialog for one end of the range, preset from the field; writes an unpadded Y-M-D back. */
    fun datepicker(field: TextView) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val views = layoutInflater.inflate(R.layout.datepickerdailog, null, false)
        views.background = resources.getDrawable(R.drawable.roundalert)
        val datePicker = views.findViewById<DatePicker>(R.id.datePicker1)
        // Padded and unpadded parts both parse, since "03".toInt() and "3".toInt() are both 3.
        val ymd = field.text.split("-")
        // DatePicker months are 0-based, so month text 3 becomes index 2 here, and month + 1 turns
        // it back into 3 on save.
        datePicker.updateDate(ymd[0].toInt(), ymd[1].toInt() - 1, ymd[2].toInt())
        // Future days cannot be picked. There is no lower bound, so the from date can be set later
        // than the to date.
        datePicker.maxDate = System.currentTimeMillis()
        views.findViewById<View>(R.id.btndatepicker).setOnClickListener {
            // For example, month index 2 and day 5 are written as year-3-5, with no leading zeros.
            field.text = "${datePicker.year}-${datePicker.month + 1}-${datePicker.dayOfMonth}"
            dialog.dismiss()
        }
        dialog.setContentView(views)
        dialog.show()
    }

    fun apidisawarbidhistory() {
        // The refresh spinner is stopped here too, or a swipe that hits this early return would
        // leave it spinning.
        if (!AppUtils.isNetworkAvalilable(this)) {
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
            return
        }
        pDialog.show()
        val js = JsonObject()
        js.addProperty("app_key", AppUtils.getApiKey())
        js.addProperty("user_id", userid)
        // Both dates are sent exactly as the field text stands, padded or unpadded.
        js.addProperty("bid_from", edtdob.text.toString())
        js.addProperty("bid_to", edtdob1.text.toString())
        AppUtils.getService().apidisawarbidhistory(js).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                pDialog.dismiss()
                mSwipeRefreshLayout.isRefreshing = false
                if (response.isSuccessful) {
                    val obj = JSONObject(response.body()!!.toString())
                    // The list is cleared before the status check, so a false status leaves it
                    // empty.
                    bidHistoryModel.clear()
                    if (obj.getString("status") == "true") {
                        tvdata.visibility = View.GONE
                        val bids = obj.getJSONArray("bid_data")
                        for (i in 0 until bids.length()) {
                            val b = bids.getJSONObject(i)
                            bidHistoryModel.add(BidHistoryModel(b.getString("game_name"), b.getString("pana"),
                                b.getString("session"), b.getString("digits"), b.getString("closedigits"),
                                b.getString("points"), b.getString("bid_tx_id"), b.getString("bid_date")))
                        }
                    } else {
                        // This shows the empty-state image along with the server's msg.
                        tvdata.visibility = View.VISIBLE
                        Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                    }
                    // The adapter is set on both branches, so a refused request shows an empty
                    // list rather than the previous results.
                    rvfundhistory.adapter = BidHistoryAdapter(this@disawarbidhistory, bidHistoryModel)
                } else Toast.makeText(this@disawarbidhistory, if (response.code() == 500) "Internal server error"
                    else "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // Both the dialog and the swipe spinner are reset on failure, as they are on a
                // response.
                pDialog.dismiss()
                mSwipeRefreshLayout.isRefreshing = false
                Toast.makeText(this@disawarbidhistory, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
