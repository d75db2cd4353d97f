/*
 * Lists a user's winning history between two chosen dates, loaded from one of two server
 * endpoints. onCreate fills both date fields with today's date, reads the user id from the "MyPrf"
 * preferences and the "screen" extra, and fetches once. The next button and pull-to-refresh fetch
 * again. A "screen" value of "1" sends every fetch to apistarlinewininghistorydata; any other
 * value, null included, sends it to apiwininghistorydata. Both post the same body and fill the
 * same list, and the two date dialogs write back to edtdob and edtdob1, whose text becomes
 * date_from and date_to on the next fetch.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.WinningHistoryAdapter
import com.Ixsafen.dreamstarmaster.Model.WinningHistoryModel
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Winninghistory : BaseActivity() {
    var back: String? = ""
    var screen: String? = ""
    lateinit var imgback: ImageView
    lateinit var tvdata : ImageView
    lateinit var mainrelay : RelativeLayout
    /**
     * Start of the range, sent as date_from. It holds the "yyyy-MM-dd" text set in onCreate, which
     * datepicker also reads back and parses.
     */
    lateinit var edtdob:TextView
    lateinit var edtdob1:TextView
    var userid: String? =""
    lateinit var rvfundhistory:RecyclerView
    lateinit var btnnext: AppCompatButton
    /**
     * Rows shown by the list. Each fetch clears it, and a successful response then appends one
     * model per win_data entry before a new adapter is built over it.
     */
    val winningHistoryModel = ArrayList<WinningHistoryModel>()
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var pDialog: ProgressDialog
    lateinit var listDialog: Dialog
    lateinit var datePicker:DatePicker
    lateinit var btndatepicker:Button
    lateinit var listDialog1: Dialog
    lateinit var datePicker1:DatePicker
    lateinit var btndatepicker1:Button
    /**
     * Scratch values shared by both date dialogs. Each dialog overwrites them when it parses its
     * own field, so they hold only the last parsed date.
     */
    var year = 0
    var month = 0
    var day = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winninghistory)

        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener{onBackPressed()}

        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        rvfundhistory = findViewById(R.id.rvfundhistory)

        edtdob = findViewById(R.id.edtdob)
        edtdob1  = findViewById(R.id.edtdob1)
        btnnext  = findViewById(R.id.btnnext)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // both date fields start at today's date
        val currentTime = Calendar.getInstance().time
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate = dateFormat.format(currentTime)
        edtdob.text = formattedDate
        edtdob1.text = formattedDate
        edtdob.setOnClickListener {
           datepicker()
        }
        edtdob1.setOnClickListener {
            datepicker1()
        }
        // Stays null when the preference has no "user_id"; both fetch methods then pass that null
        // as user_id.
        val sharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)

        // Only the exact text "1" picks the starline endpoint in the three branches below. A
        // missing extra gives null, which picks the other endpoint.
        screen = intent.getStringExtra("screen")



        // One progress dialog is built here and reused. Dismissing it now keeps it hidden until a
        // fetch calls show.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        // Refetches with whatever dates the two fields hold when the button is tapped.
        btnnext.setOnClickListener {
            if (screen=="1"){
                apistarlinewininghistorydata()
            } else {
                apiwininghistorydata()
            }

        }
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.setOnRefreshListener {
            // The spinner is forced on before the request is queued. Every outcome of the request
            // turns it off.
            mSwipeRefreshLayout.isRefreshing = true
            if (screen=="1"){
                apistarlinewininghistorydata()
            } else {
                apiwininghistorydata()
            }
        }

        // The first fetch runs only after mSwipeRefreshLayout is bound. Every end of a fetch,
        // including the no-network branch that runs at once, sets its isRefreshing and would hit
        // an unset lateinit if the fetch ran earlier.
        if (screen=="1"){
            apistarlinewininghistorydata()
        } else {
            apiwininghistorydata()
        }


    }
    /**
     * Builds a new dialog with a DatePicker on each tap, preset from edtdob's text, and writes the
     * picked date back to edtdob when the button is pressed. Each call replaces listDialog,
     * datePicker and btndatepicker with the new instances.
     */
    private fun datepicker() {
        listDialog = Dialog(this)
        listDialog.setTitle("")
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)
        datePicker = view.findViewById(R.id.datePicker1)
        btndatepicker = view.findViewById(R.id.btndatepicker)
        // The text is split on "-" into year, month and day, so "2024-03-05" gives 2024, 3 and 5.
        // Text that is not three numbers makes nextToken or toInt throw.
        if (edtdob.text.toString().isNotEmpty() && edtdob.text.toString() != "") {
            val separator = StringTokenizer(edtdob.text.toString(), "-")
            year = separator.nextToken().toInt()
            month = separator.nextToken().toInt()
            day = separator.nextToken().toInt()
            // DatePicker months start at 0, so month 3 is passed as 2.
            datePicker.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            // Used only when the field is empty. Its month argument is zero-based, like the one
            // above.
            datePicker.updateDate(
                2004, 5, 22
            )
        }
        // Today is the latest date that can be picked, so neither end of the range can lie in the
        // future.
        datePicker.maxDate = System.currentTimeMillis()
        btndatepicker.setOnClickListener {
            // The zero-based month is shifted up by one and no zero padding is added. Picking the
            // fifth day of March 2024 writes "2024-3-5", not "2024-03-05". The parse above accepts
            // both forms, and the field text is sent to the server as written.
            edtdob.text =  datePicker.year.toString()+"-"+(datePicker.month + 1) +"-"+datePicker.dayOfMonth
            listDialog.dismiss()
        }
        listDialog.setContentView(view)
        listDialog.setCancelable(true)
        listDialog.show()
    }
    /**
     * Same flow as datepicker, but for edtdob1, with its own dialog, picker and button fields. It
     * still shares year, month and day with datepicker.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)
        datePicker1 = view.findViewById(R.id.datePicker1)
        btndatepicker1 = view.findViewById(R.id.btndatepicker)
        if (edtdob1.text.toString().isNotEmpty() && edtdob1.text.toString() != "") {
            val separator = StringTokenizer(edtdob1.text.toString(), "-")
            year = separator.nextToken().toInt()
            month = separator.nextToken().toInt()
            day = separator.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            datePicker1.updateDate(
                2004, 5, 22
            )
        }
        datePicker1.maxDate = System.currentTimeMillis()
        btndatepicker1.setOnClickListener {
            // The end date is written in the same unpadded form as the start date.
            edtdob1.text =  datePicker1.year.toString()+"-"+(datePicker1.month + 1) +"-"+datePicker1.dayOfMonth
            listDialog1.dismiss()
        }
        listDialog1.setContentView(view)
        listDialog1.setCancelable(true)
        listDialog1.show()
    }
    /**
     * Loads the regular winning history for the chosen range. The list is emptied and any existing
     * adapter notified before the network check, so old rows disappear even when no request is
     * sent.
     */
    fun apiwininghistorydata() {
        winningHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("user_id", userid)
            params.addProperty("date_from", edtdob.text.toString())
            params.addProperty("date_to", edtdob1.text.toString())
            // the app key is left out of the logged request
            Log.e("jsob" , "    1    "+params.deepCopy().also { it.remove("app_key") })
            // Retrofit's enqueue runs the call in the background and delivers onResponse or
            // onFailure on the main thread, where the views below are updated.
            AppUtils.service.apiwininghistorydata(params).enqueue(object : Callback<JsonObject?> {

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and parsed again with org.json. A
                        // successful response with no body makes the !! throw.
                        val  jsob = response.body()!!.toString()
                        val `object` = JSONObject(jsob)
                        Log.e("jsob" , "    "+`object`)
                        mSwipeRefreshLayout.isRefreshing = false
                        pDialog.dismiss()
                        // "status" is compared as text. Any value other than "true" shows the
                        // empty-state image and the server's "msg".
                        if (`object`.getString("status") == "true") {
                            tvdata.visibility = View.GONE
                            val resultArry = `object`.getJSONArray("win_data")

                            // Each win_data entry becomes one model, built in the order amount,
                            // transaction_type, transaction_note, amount_status,
                            // tx_request_number, wining_date. A missing key makes getString throw
                            // a JSONException.
                            for (j in 0 until resultArry.length()) {
                                val winObj = resultArry.getJSONObject(j)
                                winningHistoryModel.add(WinningHistoryModel(winObj.getString("amount"), winObj.getString("transaction_type"), winObj.getString("transaction_note"),winObj.getString("amount_status"),
                                    winObj.getString("tx_request_number"),winObj.getString("wining_date")))
                            }
                            // A new adapter is created for every successful response and replaces
                            // the previous one.
                            val rvadapter = WinningHistoryAdapter(this@Winninghistory, winningHistoryModel)
                            rvfundhistory.adapter = rvadapter
                            // Item taps are only logged.
                            rvadapter.setItemClickListener(object : WinningHistoryAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String) {
                                    Log.e("categoryId  ", "screen  1     " + category_id1)
                                }
                            })

                        } else {
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(mainrelay, `object`.getString("msg"),Snackbar.LENGTH_SHORT).show()
                        }

                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // Only HTTP 500 gets its own message. Every other unsuccessful code shows
                        // the generic text.
                        if (response.code()==500){
                            Toast.makeText(this@Winninghistory,"Internal server error",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this@Winninghistory,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Called for transport errors such as timeouts or an unreachable host. The toast
                // shows the throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    Toast.makeText(this@Winninghistory,t.message,Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            // Reached without sending anything, so the progress dialog and the refresh spinner are
            // cleared at once.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * Same steps as apiwininghistorydata, with the same body and the same parsing, but posted to
     * the starline endpoint. It is used whenever the screen extra is "1".
     */
    fun apistarlinewininghistorydata() {
        winningHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("user_id", userid)
            params.addProperty("date_from", edtdob.text.toString())
            params.addProperty("date_to", edtdob1.text.toString())
            // the app key is left out of the logged request
            Log.e("jsob" , "    1    "+params.deepCopy().also { it.remove("app_key") })
            // The service method is the only difference from the regular fetch.
            AppUtils.service.apistarlinewininghistorydata(params).enqueue(object : Callback<JsonObject?> {

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val  jsob = response.body()!!.toString()
                        val `object` = JSONObject(jsob)
                        Log.e("jsob" , "    "+`object`)
                        mSwipeRefreshLayout.isRefreshing = false
                        pDialog.dismiss()
                        if (`object`.getString("status") == "true") {
                            tvdata.visibility = View.GONE
                            val resultArry = `object`.getJSONArray("win_data")

                            for (j in 0 until resultArry.length()) {
                                val winObj = resultArry.getJSONObject(j)
                                winningHistoryModel.add(WinningHistoryModel(winObj.getString("amount"), winObj.getString("transaction_type"), winObj.getString("transaction_note"),winObj.getString("amount_status"),
                                    winObj.getString("tx_request_number"),winObj.getString("wining_date")))
                            }
                            // As in the regular fetch, each successful response builds a new
                            // adapter over the refilled list.
                            val rvadapter = WinningHistoryAdapter(this@Winninghistory, winningHistoryModel)
                            rvfundhistory.adapter = rvadapter
                            rvadapter.setItemClickListener(object : WinningHistoryAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String) {
                                    Log.e("categoryId  ", "screen  1     " + category_id1)
                                }
                            })

                        } else {
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(mainrelay, `object`.getString("msg"),Snackbar.LENGTH_SHORT).show()
                        }

                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // Same status-code split as the regular fetch: 500 gets its own message,
                        // and every other code gets the generic one.
                        if (response.code()==500){
                            Toast.makeText(this@Winninghistory,"Internal server error",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this@Winninghistory,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    Toast.makeText(this@Winninghistory,t.message,Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            // Same no-network handling as the regular fetch.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
