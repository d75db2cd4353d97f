/*
 * Shows the signed-in user's outgoing wallet transactions in a pull-to-refresh list. onCreateView
 * binds the views, reads user_id from the "MyPrf" preferences and starts the first load, and each
 * swipe runs the same load again. apiwallettransactionhistory empties the shared noticeModel list,
 * posts app_key and user_id to the wallet history service and rebuilds the rows from the
 * "out_history" array. It then installs a new TransactionAdapter whose clicks open
 * TransactionHistory with the chosen row's values. The handled outcomes hide the progress dialog
 * and stop the refresh spinner.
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

class OutFragment : Fragment() {
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    var userid: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    /**
     * Backing list for the adapter. It is cleared at the start of every load and refilled from the
     * response, so rows do not pile up across refreshes.
     */
    val noticeModel = ArrayList<TransactionModel>()
    lateinit var rvtransaction: RecyclerView
    lateinit var tvdata: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = v.findViewById(R.id.mainrelay)
        tvdata = v.findViewById(R.id.tvdata)
        rvtransaction = v.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        mSwipeRefreshLayout = v.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false
        val pref = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // If "user_id" was never stored this is null, and the request is still sent with that null
        // value.
        userid = pref.getString("user_id", null)
        // The dialog is created and dismissed at once so it starts hidden; it is shown only when a
        // request actually goes out.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        mSwipeRefreshLayout.setOnRefreshListener {
            mSwipeRefreshLayout.setRefreshing(true)
            apiwallettransactionhistory()
        }
        apiwallettransactionhistory()
        return v
    }

    fun apiwallettransactionhistory() {
        // Emptying the list and notifying before the call blanks the visible rows immediately. On
        // the first load no adapter exists yet, so the notify is skipped by the safe call.
        noticeModel.clear()
        rvtransaction.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("user_id", userid)
            AppUtils.getService().apiwallettransactionhistory(params).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // The reply can arrive after the fragment has left its activity. Returning
                    // here avoids touching views and dereferencing a null activity, but the dialog
                    // and spinner are left as they were.
                    activity ?: return
                    if (response.isSuccessful) {
                        val result = response.body()!!
                        val o = JSONObject(result.toString())
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // The status is compared as the string "true". Any other value goes to the
                        // else branch, which shows the server's "msg".
                        if (o.getString("status") == "true") {
                            tvdata.setVisibility(View.GONE)
                            val jsonArray = o.getJSONArray("out_history")
                            // Each history entry must carry all seven keys read below, because
                            // getString throws JSONException on a missing one and the rest of the
                            // list is then not shown.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val transactionid = jsonObject.getString("transaction_id")
                                val amount = jsonObject.getString("amount")
                                val transactiontype = jsonObject.getString("transaction_type")
                                val tansactionnote = jsonObject.getString("transaction_note")
                                val message = jsonObject.getString("transfer_note")
                                val amountstatus = jsonObject.getString("amount_status")
                                val insertdate = jsonObject.getString("insert_date")
                                noticeModel.add(TransactionModel(transactionid,
                                    amount,
                                    transactiontype,
                                    tansactionnote,
                                    message,
                                    amountstatus,
                                    insertdate))
                            }
                            // A fresh adapter is built on every successful load rather than
                            // notifying the old one, so the click listener must be attached to
                            // this new instance.
                            val transactionAdapter = TransactionAdapter(activity!!, noticeModel)
                            rvtransaction.setAdapter(transactionAdapter)
                            transactionAdapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                // The first string is forwarded as the "transactionid" extra and
                                // the second as "amountstatus", both of which are read by
                                // TransactionHistory.
                                override fun onItemClick(view: View, category_id1: String, amountstatus: String) {
                                    val intent = Intent(activity!!, TransactionHistory::class.java)
                                    intent.putExtra("transactionid", category_id1)
                                    intent.putExtra("amountstatus", amountstatus)
                                    startActivity(intent)
                                }
                            })
                        } else {
                            // This shows the tvdata image for a non-"true" status; the list stays
                            // empty because it was cleared before the request.
                            tvdata.setVisibility(View.VISIBLE)
                            Snackbar.make(mainrelay, o.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // HTTP 500 gets its own toast, and any other non-success code gets the
                        // generic message.
                        if (response.code() == 500) {
                            Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity!!,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    activity ?: return
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    // t.message can be null, in which case the toast has no text.
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // With no network no request is made; the spinner and dialog are reset and a snackbar
            // explains why the list is empty.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
