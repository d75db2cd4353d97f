/*
 * Fetches the signed-in user's incoming wallet transactions from the server and shows them in a
 * pull-to-refresh list. onCreateView binds the views, reads the stored user id and starts
 * apiwallettransactionhistory, which is also what each swipe-refresh calls. That method empties
 * the shared list, posts the app key and user id, and on a successful reply rebuilds the list and
 * a new adapter from the "in_history" array. Tapping a row opens TransactionHistory with that
 * row's id and amount status.
 */
package com.Ixsafen.dreamstarmaster.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.TransactionAdapter
import com.Ixsafen.dreamstarmaster.Model.TransactionModel
import com.Ixsafen.dreamstarmaster.R
import com.Ixsafen.dreamstarmaster.TransactionHistory
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InFragment : Fragment() {

    lateinit var tvdata: ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog

    lateinit var rvtransaction: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Shared between the fetch and the adapter: it is cleared at the start of each fetch, refilled
     * in the callback and handed to the new adapter by reference.
     */
    val noticeModel = ArrayList<TransactionModel>()
    /**
     * Stays null if no "user_id" was saved; it is then sent as-is in the request body.
     */
    var userid: String? = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = v.findViewById(R.id.mainrelay)
        tvdata = v.findViewById(R.id.tvdata)
        rvtransaction = v.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        mSwipeRefreshLayout = v.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false
        val sharedPreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        // The dialog is dismissed right after creation so it starts hidden, and is shown only once
        // a request actually goes out.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        // Only turns the spinner on and refetches; the spinner is turned off again in whichever
        // branch of the fetch finishes.
        mSwipeRefreshLayout.setOnRefreshListener {
            mSwipeRefreshLayout.isRefreshing = true
            apiwallettransactionhistory()
        }
        apiwallettransactionhistory()
        return v
    }

    fun apiwallettransactionhistory() {
        // Clearing and notifying the current adapter first removes stale rows from view while the
        // new request is pending.
        noticeModel.clear()
        rvtransaction.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("user_id", userid)
            AppUtils.service.apiwallettransactionhistory(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // The callback can arrive after the fragment is detached; returning here
                    // avoids the activity!! calls below, which would throw.
                    activity ?: return
                    if (response.isSuccessful) {
                        // Converts the Gson body to an org.json object through its string form;
                        // body()!! assumes a 2xx reply always has a body.
                        val jsonObj = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // The status is compared as the string "true"; any other value shows the
                        // tvdata indicator and leaves the list empty.
                        if (jsonObj.getString("status") == "true") {
                            tvdata.visibility = View.GONE
                            val dataArray = jsonObj.getJSONArray("in_history")
                            for (i in 0 until dataArray.length()) {
                                val dataobj = dataArray.getJSONObject(i)
                                val transaction_id = dataobj.getString("transaction_id")
                                val amount = dataobj.getString("amount")
                                val transaction_type = dataobj.getString("transaction_type")
                                val transaction_note = dataobj.getString("transaction_note")
                                val transfer_note = dataobj.getString("transfer_note")
                                val amount_status = dataobj.getString("amount_status")
                                val insert_date = dataobj.getString("insert_date")
                                // Each element must carry all seven keys, since getString throws
                                // JSONException on a missing one.
                                noticeModel.add(TransactionModel(transaction_id, amount, transaction_type, transaction_note, transfer_note, amount_status, insert_date))
                            }
                            // A fresh adapter replaces the old one on each successful fetch, so
                            // the click listener is attached again here.
                            val adapter = TransactionAdapter(activity!!, noticeModel)
                            rvtransaction.adapter = adapter
                            adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                // category_id1 carries the row's transaction id, forwarded under
                                // the "transactionid" extra.
                                override fun onItemClick(view: View, category_id1: String, amountstatus: String) {
                                    val i = Intent(activity!!, TransactionHistory::class.java)
                                    i.putExtra("transactionid", category_id1)
                                    i.putExtra("amountstatus", amountstatus)
                                    startActivity(i)
                                }
                            })
                        } else {
                            tvdata.visibility = View.VISIBLE
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // Only HTTP 500 gets its own message; any other non-2xx code shows the
                        // generic text.
                        if (response.code() == 500) {
                            Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity!!, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    activity ?: return
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    // t.message can be null, so the toast may show no text.
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // With no network, no request is made; the dialog and spinner are reset and a snackbar
            // is anchored on mainrelay.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
