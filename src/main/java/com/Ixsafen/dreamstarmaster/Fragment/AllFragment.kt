/*
 * Shows the signed-in user's wallet transactions in a vertical list. onCreateView wires the views,
 * reads user_id from the "MyPrf" preferences and loads the history at once; a swipe-to-refresh
 * runs the same load again. Each load empties the shared list and posts app_key and user_id to the
 * service. When the status is "true", it rebuilds the list from transaction_history and attaches a
 * new TransactionAdapter, whose clicks open TransactionHistory. Every other outcome dismisses the
 * progress dialog, stops the refresh spinner and shows a message, and callbacks return early once
 * the fragment has no activity.
 */
package com.Ixsafen.dreamstarmaster.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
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

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view fields are assigned in onCreateView, so apiwallettransactionhistory must not run before
 * it.
 */
class AllFragment : Fragment() {
    lateinit var mainrelay: RelativeLayout
    lateinit var tvdata: ImageView
    /**
     * Stays null when no user_id is stored, and is sent in the request as it is.
     */
    var userid: String? = ""
    /**
     * This one list is used by every load and handed to each new adapter, so clearing it also
     * empties whatever adapter is attached.
     */
    val noticeModel = ArrayList<TransactionModel>()
    lateinit var rvtransaction: RecyclerView
    lateinit var pDialog: ProgressDialog
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = view.findViewById(R.id.mainrelay)
        tvdata = view.findViewById(R.id.tvdata)
        rvtransaction = view.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        rvtransaction.setLayoutManager(layoutManager)
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout!!.setColorSchemeResources(R.color.colorAccent)
        // The spinner starts off and is only turned on by the swipe gesture, so the first load in
        // onCreateView runs without it.
        mSwipeRefreshLayout!!.isRefreshing = false
        val preferences: SharedPreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        pDialog = Progressbar.progressDialog(activity!!)
        // The dialog is created here and hidden, so later show and dismiss calls only toggle it.
        pDialog.dismiss()
        // The spinner is turned on before the request is queued and is turned off by every outcome.
        mSwipeRefreshLayout!!.setOnRefreshListener {
            mSwipeRefreshLayout!!.isRefreshing = true
            apiwallettransactionhistory()
        }
        apiwallettransactionhistory()
        return view
    }
    fun apiwallettransactionhistory() {
        // Clearing the list and notifying the current adapter blanks the rows while the request is
        // pending. On the first call there is no adapter yet, so the safe call skips the notify.
        noticeModel.clear()
        rvtransaction.adapter?.notifyDataSetChanged()
        // With no network, no request is made and the else branch below runs instead.
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val request = JsonObject()
            request.addProperty("app_key", AppUtils.apiKey)
            request.addProperty("user_id", userid)
            AppUtils.service.apiwallettransactionhistory(request)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>) {
                        // A response that arrives after the fragment is detached is dropped, so
                        // the activity!! calls below cannot throw.
                        activity ?: return
                        if (response.isSuccessful) {

                            mSwipeRefreshLayout!!.isRefreshing = false
                            // The Gson body is turned into a string and parsed again as an
                            // org.json object for the lookups below.
                            val jsonObject = JSONObject(response.body()!!.toString())
                            pDialog.dismiss()
                            // The status is read as a string and compared with "true"; any other
                            // value goes to the message branch.
                            if (jsonObject.getString("status") == "true") {
                                tvdata.visibility = View.GONE
                                val jsonArray: JSONArray = jsonObject.getJSONArray("transaction_history")
                                val size = jsonArray.length()
                                // Every element must hold all seven keys read below, because
                                // getString throws when a key is missing.
                                for (i in 0 until size) {
                                    val object1 = jsonArray.getJSONObject(i)
                                    val transaction_id = object1.getString("transaction_id")
                                    val amount = object1.getString("amount")
                                    val transaction_type = object1.getString("transaction_type")
                                    val transaction_note = object1.getString("transaction_note")
                                    val transfer_note=object1.getString("transfer_note")
                                    val amount_status=object1.getString("amount_status")
                                    // The insert_date value becomes the transaction's date.
                                    val tr_date = object1.getString("insert_date")
                                    noticeModel.add(
                                        TransactionModel(
                                            transaction_id, amount, transaction_type, transaction_note,transfer_note,amount_status,tr_date
                                        )
                                    )
                                }

                                // A new adapter is built on each successful load, while the list
                                // object itself is reused.
                                val adapter =  TransactionAdapter(activity!!, noticeModel)
                                rvtransaction!!.adapter = adapter
                                adapter!!.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                    // The two values from the tapped row are forwarded under the
                                    // "transactionid" and "amountstatus" extras.
                                    override fun onItemClick(view: View, category_id1: String, amountstatus: String) {
                                        Log.e("categoryId  ", "screen  1     $category_id1")
                                        val intent = Intent(activity!!, TransactionHistory::class.java)
                                        intent.putExtra("transactionid",category_id1)
                                        intent.putExtra("amountstatus",amountstatus)
                                        startActivity(intent)
                                    }
                                })


                            }
                            else {
                                // The empty-state image is shown, and the list stays empty because
                                // it was cleared at the start of the load.
                                tvdata.visibility = View.VISIBLE
                                Snackbar.make(
                                    mainrelay!!,
                                    jsonObject.getString("msg"), Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        }
                        else {

                            pDialog.dismiss()
                            mSwipeRefreshLayout!!.isRefreshing = false
                            // A 500 code gets its own message, and any other unsuccessful code
                            // gets the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(activity!!,"Internal server error",Toast.LENGTH_SHORT).show()
                            }
                            else{
                                Toast.makeText(activity!!,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                            }

                        }
                    }

                    // Runs when no HTTP response was obtained, and shows the throwable's message.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        activity ?: return
                        pDialog.dismiss()
                        mSwipeRefreshLayout!!.isRefreshing = false
                        Toast.makeText(activity!!,t.message,Toast.LENGTH_SHORT).show()
                    }
                })
        }
        else {
            // The dialog was never shown on this path, but dismissing it and stopping the spinner
            // keeps a swipe from spinning forever while offline.
            pDialog.dismiss()
            mSwipeRefreshLayout!!.isRefreshing = false
            Snackbar.make(mainrelay!!, R.string.nointernet, Snackbar.LENGTH_SHORT)
                .show()

        }
    }


}
