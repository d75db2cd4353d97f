/*
 * Shows the signed-in user's bid history for a chosen date range as a list fetched from one of two
 * server endpoints. Two text fields hold the start and end dates. Both start as today, and each
 * has its own date-picker dialog for changing it. The Next button, a pull-down refresh and the end
 * of onCreate all send the request. The "screen" extra picks the endpoint and row adapter: "1"
 * uses the starline call with BidStarHistoryAdapter, and any other value uses the regular call
 * with BidHistoryAdapter. Both request methods share one row list, the progress dialog and the
 * refresh indicator, and the "back" extra decides where the back action leads.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import com.Ixsafen.dreamstarmaster.Adapter.BidHistoryAdapter
import com.Ixsafen.dreamstarmaster.Adapter.BidStarHistoryAdapter
import com.Ixsafen.dreamstarmaster.Model.BidHistoryModel
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity that holds the date range, the shared row list and the views that both request
 * callbacks update.
 */
class Bidhistory : BaseActivity() {

    /**
     * Pull-to-refresh wrapper. Its listener turns the indicator on, and every branch of both
     * request methods turns it off.
     */
    lateinit var mSwipeRefreshLayout:SwipeRefreshLayout
    lateinit var rvfundhistory:RecyclerView
    /**
     * Start of the range, sent as bid_from. It starts as today in yyyy-MM-dd form and is rewritten
     * only by datepicker().
     */
    lateinit var edtdob:TextView
    /**
     * End of the range, sent as bid_to. It pairs with datepicker1() the way edtdob pairs with
     * datepicker().
     */
    lateinit var edtdob1:TextView
    /**
     * Made visible when the server answers with a status other than true, and hidden again when
     * rows arrive.
     */
    lateinit var tvdata:ImageView
    lateinit var listDialog: Dialog
    lateinit var listDialog1: Dialog
    lateinit var datePicker: DatePicker
    lateinit var datePicker1: DatePicker
    lateinit var btndatepicker: Button
    lateinit var btndatepicker1: Button
    /**
     * Created once in onCreate and hidden straight away. Each request shows it and every outcome
     * dismisses it.
     */
    lateinit var pDialog:ProgressDialog
    lateinit var mainrelay:RelativeLayout
    lateinit var btnnext:AppCompatButton
    lateinit var imgback:ImageView
    /**
     * Read from the MyPrf preferences under user_id. It stays null if that key was never stored,
     * and Gson's addProperty then sends it as a JSON null.
     */
    var userid:String? = ""
    /**
     * Single row list shared by both request methods. It is cleared at the start of each request
     * and handed to a new adapter after each successful one.
     */
    val bidHistoryModel = ArrayList<BidHistoryModel>()
    /**
     * Scratch parts of the last date parsed by either picker. Both dialogs overwrite these same
     * three fields.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    /**
     * Intent extra: "2" makes the back action open Home instead of the default back behaviour.
     */
    var back:String? = ""
    /**
     * Intent extra: "1" selects the starline endpoint and adapter; any other value, or none,
     * selects the regular ones.
     */
    var screen:String? = ""


    /**
     * Binds the views, sets both dates to today, reads the user id and loads the history once. The
     * Next and refresh listeners set here repeat the same screen-based choice of request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bidhistory)
        imgback = findViewById(R.id.imgback)
        back = intent.getStringExtra("back")
        screen = intent.getStringExtra("screen")
        imgback.setOnClickListener {
            onBackPressed()
        }
        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)
        btnnext = findViewById(R.id.btnnext)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        val layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(this@Bidhistory, LinearLayoutManager.VERTICAL, false)
        rvfundhistory.layoutManager = layoutManager


        val currentTime: Date = Calendar.getInstance().time
        // Today, for example 2024-03-05, seeds both ends of the range, so the first request covers
        // the current day only.
        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(currentTime)
        edtdob.text = currentDate
        edtdob1.text = currentDate
        edtdob.setOnClickListener {
            datepicker()
        }
        edtdob1.setOnClickListener {
            datepicker1()
        }

        val sharedPreferences: SharedPreferences = getSharedPreferences(
            "MyPrf",
            Context.MODE_PRIVATE
        )
        userid = sharedPreferences.getString("user_id", null)
        pDialog = Progressbar.progressDialog(this)
        // Kept for reuse by the requests and hidden until one of them starts.
        pDialog!!.dismiss()

        // Reloads with whatever dates the two fields hold at the time of the click. Picking a date
        // alone does not reload.
        btnnext.setOnClickListener {
            if (screen == "1"){
                apistarlinebidhistorydata()
            }else{
                apibidhistorydata()
            }
        }

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)

        mSwipeRefreshLayout!!.setRefreshing(false)

        // Set a listener to be invoked when the refresh indicator is pulled down.
        mSwipeRefreshLayout.setOnRefreshListener {

            // Every outcome of the request below sets isRefreshing back to false.
            mSwipeRefreshLayout!!.setRefreshing(true)
            if (screen == "1"){
                apistarlinebidhistorydata()
            }else{
                apibidhistorydata()
            }

        }

        // Initial load for the default range of today to today.
        if (screen == "1"){
            apistarlinebidhistorydata()
        }else{
            apibidhistorydata()
        }
    }




    /**
     * Builds a fresh dialog on each call, preloads its DatePicker from edtdob, and writes the
     * chosen date back to edtdob when the dialog's button is pressed. It sends no request, so the
     * new range takes effect on the next Next or refresh.
     */
    private fun datepicker() {
        listDialog = Dialog(this)
        listDialog!!.setTitle("")
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val views = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = listDialog!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        views.background = resources.getDrawable(R.drawable.roundalert)
        datePicker = views.findViewById(R.id.datePicker1)
        btndatepicker = views.findViewById(R.id.btndatepicker)

        // The fixed fallback date is used only when the field holds no text.
        if (edtdob.text.toString().isNotEmpty()) {
            if (edtdob.text.toString() != "") {
                val st = edtdob.text.toString().intern()
                val token = StringTokenizer(st, "-")

                // The text must have three numeric parts separated by dashes: a missing part makes
                // nextToken throw, and a non-number makes toInt throw. For example, "2024-03-05"
                // gives 2024, 3 and 5, and updateDate receives month 2 because DatePicker months
                // run from 0 to 11.
                year = token.nextToken().toInt()
                month = token.nextToken().toInt()
                day = token.nextToken().toInt()
                datePicker.updateDate(year, month - 1, day)
                Log.e("check", "datepicker: $year/$month/$day")
            } else {
                datePicker.updateDate(2004, 5, 22)
            }
        } else {
            datePicker.updateDate(2004, 5, 22)
        }
        // Dates after the current moment cannot be chosen.
        datePicker.maxDate = System.currentTimeMillis()

        btndatepicker!!.setOnClickListener {
            // The date is written without zero padding, so 5 March 2024 becomes 2024-3-5. The
            // parse above reads both this form and the padded form from onCreate, because toInt
            // treats "03" and "3" alike.
            edtdob.setText(datePicker.year.toString() + "-" + (datePicker.month + 1) + "-" + datePicker.dayOfMonth)

            listDialog!!.dismiss()
        }
        listDialog!!.setContentView(views)
        listDialog!!.setCancelable(true)
        listDialog!!.show()
    }


    /**
     * Same steps as datepicker(), but for the end date: it reads and writes edtdob1 and uses its
     * own dialog, picker and button fields.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1!!.setTitle("")
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val views = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = listDialog1!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        views.background = resources.getDrawable(R.drawable.roundalert)
        datePicker1 = views.findViewById(R.id.datePicker1)
        btndatepicker1 = views.findViewById(R.id.btndatepicker)

        if (edtdob1.text.toString().isNotEmpty()) {
            if (edtdob1.text.toString() != "") {
                val st = edtdob1.text.toString().intern()
                val token = StringTokenizer(st, "-")

                // Overwrites the same year, month and day fields that datepicker() uses.
                year = token.nextToken().toInt()
                month = token.nextToken().toInt()
                day = token.nextToken().toInt()
                datePicker1.updateDate(year, month - 1, day)
                Log.e("check", "datepicker: $year/$month/$day")
            } else {
                datePicker1.updateDate(2004, 5, 22)
            }
        } else {
            datePicker1.updateDate(2004, 5, 22)
        }
        datePicker1.maxDate = System.currentTimeMillis()

        btndatepicker1!!.setOnClickListener {
            // Writes the end date in the same unpadded form, for example 2024-3-5.
            edtdob1.setText(datePicker1.year.toString() + "-" + (datePicker1.month + 1) + "-" + datePicker1.dayOfMonth)

            listDialog1!!.dismiss()
        }
        listDialog1!!.setContentView(views)
        listDialog1!!.setCancelable(true)
        listDialog1!!.show()
    }


    /**
     * Requests the regular bid history for userid between the two field dates. When status is
     * true, it rebuilds the list from the bid_data array. Every path ends with the progress dialog
     * dismissed and the refresh indicator off.
     */
    fun apibidhistorydata() {
        bidHistoryModel!!.clear()
        // Clearing first and notifying the current adapter empties the visible list at once. Rows
        // from an earlier range therefore do not stay on screen while the request runs or after it
        // fails.
        rvfundhistory.adapter?.notifyDataSetChanged()
        // Without a network, no request is made. Only the no-internet snackbar appears, and the
        // list stays empty.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog!!.show()
            val js = JsonObject()
            js.addProperty("app_key", AppUtils.getApiKey())
            js.addProperty("user_id", userid)
            // Both dates go out exactly as the text fields show them, padded or not.
            js.addProperty("bid_from",edtdob.text.toString())
            js.addProperty("bid_to",edtdob1.text.toString())
            // Logged without the app key
            Log.e("jsob", "    1    ${js.deepCopy().apply { remove("app_key") }}")
            // enqueue runs the call asynchronously. On Android, Retrofit delivers onResponse or
            // onFailure on the main thread, so the callbacks can touch views directly.
            AppUtils.getService().apibidhistorydata(js).enqueue(
                object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is turned back into text and reparsed with org.json
                            // for the key lookups below.
                            val res = response.body()!!.toString()
                            val obj = JSONObject(res)
                            Log.e("jsob", "    $obj")
                            mSwipeRefreshLayout.isRefreshing = false
                            pDialog!!.dismiss()

                            // getString returns the value as text, so both a JSON true and the
                            // string "true" pass this check.
                            if (obj.getString("status") == "true") {
                                tvdata.visibility = View.GONE

                                val transaction_history = obj.getJSONArray("bid_data")
                                for (i in 0 until transaction_history.length()) {
                                    val transaction_historyobj =
                                        transaction_history.getJSONObject(i)
                                    // Each row needs all eight keys, because getString throws
                                    // JSONException on a missing one. The values enter
                                    // BidHistoryModel in this order.
                                    bidHistoryModel!!.add(
                                        BidHistoryModel(
                                            transaction_historyobj.getString("game_name"),
                                            transaction_historyobj.getString("pana"),
                                            transaction_historyobj.getString("session"),
                                            transaction_historyobj.getString("digits"),
                                            transaction_historyobj.getString("closedigits"),
                                            transaction_historyobj.getString("points"),
                                            transaction_historyobj.getString("bid_tx_id"),
                                            transaction_historyobj.getString("bid_date")
                                        )
                                    )
                                }

                                // A new adapter is built on every success around the same shared
                                // list. Its click listener only logs the id it receives.
                                val adapter =
                                    BidHistoryAdapter(this@Bidhistory, bidHistoryModel)
                                rvfundhistory.adapter = adapter
                                adapter!!.setItemClickListener(object :
                                    BidHistoryAdapter.ItemClickListener {
                                    override fun onItemClick(view: View, category_id1: String) {
                                        Log.e("categoryId  ", "screen  1     $category_id1")
                                    }
                                })


                            } else {
                                // The list stays empty, and the server's msg text is shown over
                                // the main layout.
                                tvdata.visibility = View.VISIBLE
                                val snackbar =
                                    Snackbar.make(
                                        mainrelay!!,
                                        obj.getString("msg"),
                                        Snackbar.LENGTH_SHORT
                                    )
                                snackbar.show()


                            }


                        } else {
                            pDialog!!.dismiss()
                            mSwipeRefreshLayout.isRefreshing = false
                            // Code 500 gets its own message. Every other unsuccessful code shares
                            // the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Bidhistory,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Bidhistory,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        }
                    }

                    // Runs when no HTTP response arrives, such as on a lost connection or timeout.
                    // It shows the throwable's message.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog!!.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        Toast.makeText(this@Bidhistory, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // The dialog was never shown on this path. Stopping the indicator still ends a
            // pull-to-refresh that led here.
            pDialog!!.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay!!, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }



    /**
     * Same flow as apibidhistorydata(), but against the starline endpoint, with rows shown through
     * BidStarHistoryAdapter. The request body, row keys and error handling are identical.
     */
    fun apistarlinebidhistorydata() {
        // Emptying the list and notifying the adapter hides rows from the previous range before
        // the new request.
        bidHistoryModel!!.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog!!.show()
            val js = JsonObject()
            js.addProperty("app_key", AppUtils.getApiKey())
            js.addProperty("user_id", userid)
            js.addProperty("bid_from",edtdob.text.toString())
            js.addProperty("bid_to",edtdob1.text.toString())
            // Logged without the app key
            Log.e("jsob", "    1    ${js.deepCopy().apply { remove("app_key") }}")
            AppUtils.getService().apistarlinebidhistorydata(js).enqueue(
                object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            val res = response.body()!!.toString()
                            val obj = JSONObject(res)
                            Log.e("jsob", "    $obj")
                            mSwipeRefreshLayout.isRefreshing = false
                            pDialog!!.dismiss()

                            // Same text check as in the regular flow, so a JSON true or the string
                            // "true" both count.
                            if (obj.getString("status") == "true") {

                                tvdata.visibility = View.GONE


                                val transaction_history = obj.getJSONArray("bid_data")
                                for (i in 0 until transaction_history.length()) {
                                    val transaction_historyobj =
                                        transaction_history.getJSONObject(i)
                                    bidHistoryModel!!.add(
                                        BidHistoryModel(
                                            transaction_historyobj.getString("game_name"),
                                            transaction_historyobj.getString("pana"),
                                            transaction_historyobj.getString("session"),
                                            transaction_historyobj.getString("digits"),
                                            transaction_historyobj.getString("closedigits"),
                                            transaction_historyobj.getString("points"),
                                            transaction_historyobj.getString("bid_tx_id"),
                                            transaction_historyobj.getString("bid_date")
                                        )
                                    )
                                }

                                // Only the adapter type differs from the regular flow. The shared
                                // list is passed in the same way.
                                val adapter =
                                    BidStarHistoryAdapter(this@Bidhistory, bidHistoryModel)
                                rvfundhistory.adapter = adapter
                                adapter!!.setItemClickListener(object :
                                    BidStarHistoryAdapter.ItemClickListener {
                                    override fun onItemClick(view: View, category_id1: String) {
                                        Log.e("categoryId  ", "screen  1     $category_id1")
                                    }
                                })


                            } else {
                                // Non-true status: the empty-data view and the server's msg are
                                // shown.
                                tvdata.visibility = View.VISIBLE
                                val snackbar =
                                    Snackbar.make(
                                        mainrelay!!,
                                        obj.getString("msg"),
                                        Snackbar.LENGTH_SHORT
                                    )
                                snackbar.show()


                            }


                        } else {
                            pDialog!!.dismiss()
                            mSwipeRefreshLayout.isRefreshing = false
                            // 500 and all other failing codes are told apart exactly as in the
                            // regular flow.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Bidhistory,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Bidhistory,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog!!.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        Toast.makeText(this@Bidhistory, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog!!.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay!!, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }



    /**
     * When back equals "2", Home is started on top with a fade transition, and this activity is
     * not finished. Any other value falls through to the default back behaviour.
     */
    override fun onBackPressed() {
        if (back == "2"){
            startActivity(Intent(this,
                Home::class.java))
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }else {
            super.onBackPressed()
        }
    }
}
