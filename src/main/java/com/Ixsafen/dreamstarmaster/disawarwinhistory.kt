/*
 * Lists a signed-in user's win records for a from/to date range in a vertical RecyclerView,
 * fetched from a remote service. onCreate binds the views, fills both date fields with today's
 * date, reads the user id from the "MyPrf" preferences and runs one fetch straight away. The next
 * button and a swipe gesture run the same fetch again. Two look-alike dialogs let the user rewrite
 * the from and to fields, and the fetch sends those texts unchanged. Each fetch empties the shared
 * list, refills it from the reply and binds it to a new adapter, and the success, error, failure
 * and offline paths each turn off the progress dialog and swipe spinner.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.disawarwinhistoryAdapter
import com.Ixsafen.dreamstarmaster.Model.disawarwinhistoryModel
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

class disawarwinhistory : AppCompatActivity() {

    lateinit var pDialog: ProgressDialog
    private lateinit var imgback: ImageView
    lateinit var tvdata: ImageView
    lateinit var rvfundhistory: RecyclerView
    lateinit var edtdob: TextView
    lateinit var edtdob1: TextView
    lateinit var btnnext: AppCompatButton
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mainrelay: RelativeLayout

    /**
     * Stays null if no "user_id" preference was saved, and is sent in the request as it is.
     */
    var userid: String? = ""
    /**
     * Scratch values shared by both picker methods. Each opening overwrites them while parsing the
     * field text, and nothing else reads them.
     */
    var day = 0
    var month = 0
    var year = 0

    lateinit var listDialog: Dialog
    lateinit var datePicker: DatePicker
    lateinit var btndatepicker: Button
    lateinit var listDialog1: Dialog
    lateinit var datePicker1: DatePicker
    lateinit var btndatepicker1:Button

    /**
     * Owned by the activity and handed by reference to each new adapter, so clearing it at the
     * start of a fetch also empties what the current adapter shows.
     */
    val disawarwinhistory: ArrayList<disawarwinhistoryModel> = ArrayList()
    var back: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disawarwinhistory)
        imgback = findViewById(R.id.imgback)
        tvdata=findViewById(R.id.tvdata)
        mainrelay=findViewById(R.id.mainrelay)
        rvfundhistory=findViewById(R.id.rvfundhistory)
        edtdob=findViewById(R.id.edtdob)
        edtdob1=findViewById(R.id.edtdob1)
        btnnext=findViewById(R.id.btnnext)

        rvfundhistory.setHasFixedSize(true)
        imgback.setOnClickListener {
            onBackPressed()
        }

        val llm1 = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvfundhistory.setLayoutManager(llm1)
        val currentDateTime = Calendar.getInstance().time
        // The pattern zero-pads month and day, so both fields start as the same yyyy-MM-dd text
        // and the first fetch sends equal from and to bounds.
        val date = SimpleDateFormat("yyyy-MM-dd").format(currentDateTime)
        edtdob.text=date
        edtdob1.text=date

        edtdob.setOnClickListener{
            datepicker()
        }
        edtdob1.setOnClickListener{
            datepicker1()
        }
        val preferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        // One dialog made here serves every fetch and stays hidden until a request starts. It must
        // exist before the fetch at the end of onCreate, which calls show on it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        btnnext.setOnClickListener {
            apiwininghistorydata()
        }

        // Assigned before the first fetch at the end of onCreate, because the offline and error
        // paths call setRefreshing on it.
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue)
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.setOnRefreshListener {
            // The spinner is switched on before the request is queued. Every outcome of the
            // request turns it off again.
            mSwipeRefreshLayout.isRefreshing = true
            apiwininghistorydata()
        }
        apiwininghistorydata()
    }

    /**
     * Edits the from-date field. The picker is preset from the field's current text and writes
     * back only when its button is pressed, so cancelling the dialog leaves the field unchanged.
     */
    private fun datepicker() {
        listDialog = Dialog(this)
        listDialog.setTitle("")
         val inflater: LayoutInflater =getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View =inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent);
        layout.setBackground(resources.getDrawable(R.drawable.roundalert))
        datePicker = layout.findViewById<DatePicker>(R.id.datePicker1)
        btndatepicker = layout.findViewById<Button>(R.id.btndatepicker)
        // The field is filled in onCreate, so this fallback runs only if its text has been
        // emptied. The month argument to updateDate is zero-based.
        if (edtdob.getText().toString().isEmpty() || edtdob.getText().toString() == "") {
            datePicker.updateDate(2004, 5, 22);
        } else {
            val date = edtdob.getText().toString()
            // Splits on hyphens into year, month and day. toInt accepts both padded "03" and
            // unpadded "3", so text from either onCreate or the picker parses. Text with fewer
            // than three parts makes nextToken throw.
            val st = StringTokenizer(date, "-")
            year = st.nextToken().toInt()
            month = st.nextToken().toInt()
            day = st.nextToken().toInt()
            // Subtracting one converts the field's 1-based month to the picker's 0-based index, so
            // text month 3 gives index 2.
            datePicker.updateDate(year, month - 1, day);
        }
        // Caps the choice at the current moment, so no future day can be picked.
        datePicker.maxDate = System.currentTimeMillis()
        btndatepicker.setOnClickListener(View.OnClickListener {
            // Adding one restores the 1-based month, and nothing is padded. Index 2 and day 5 are
            // written as -3-5, unlike the padded -03-05 from onCreate. The fetch sends this text
            // as is.
            edtdob.setText(
                "" + datePicker.year + "-" + (datePicker.month + 1) + "-" + datePicker.dayOfMonth)
            listDialog.dismiss()
        })
        listDialog.setContentView(layout)
        listDialog.setCancelable(true)
        listDialog.show()
    }

    /**
     * Same flow as datepicker but for the to-date field, with its own dialog, picker and button
     * fields. It shares only the year, month and day scratch values.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        val inflater: LayoutInflater =getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View =inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent);
        layout.setBackground(resources.getDrawable(R.drawable.roundalert))
        datePicker1 = layout.findViewById<DatePicker>(R.id.datePicker1)
        btndatepicker1 = layout.findViewById<Button>(R.id.btndatepicker)
        if (edtdob1.getText().toString().isEmpty() || edtdob1.getText().toString() == "") {
            datePicker1.updateDate(2004, 5, 22);
        } else {
            val date = edtdob1.getText().toString()
            val st = StringTokenizer(date, "-")
            year = st.nextToken().toInt()
            month = st.nextToken().toInt()
            day = st.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day);
        }
        datePicker1.maxDate = System.currentTimeMillis()
        btndatepicker1.setOnClickListener(View.OnClickListener {
            edtdob1.setText(
                "" + datePicker1.year + "-" + (datePicker1.month + 1) + "-" + datePicker1.dayOfMonth)
            listDialog1.dismiss()
        })
        listDialog1.setContentView(layout)
        listDialog1.setCancelable(true)
        listDialog1.show()
    }

    /**
     * Loads win records for the range in the two date fields. It runs from onCreate, from the next
     * button and from swipe-to-refresh.
     */
    fun apiwininghistorydata() {
        // Clears the list before the network check, so a failed, offline or empty reply leaves the
        // screen empty rather than showing the previous range's rows.
        disawarwinhistory.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val json = JsonObject()
            json.addProperty("app_key", AppUtils.getApiKey())
            // Both dates go as the displayed text, in whichever padded or unpadded form each field
            // holds.
            json.addProperty("user_id", userid)
            json.addProperty("date_from",edtdob.text.toString())
            json.addProperty("date_to",edtdob1.text.toString())
            // On Android, Retrofit's enqueue runs the call off the main thread and delivers
            // onResponse or onFailure back on it, so the callbacks can touch views directly.
            AppUtils.getService().apidiswarwinhistory(json).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and parsed again with org.json so that
                        // fields can be read by key.
                        val obj = JSONObject(response.body()!!.toString())
                        mSwipeRefreshLayout.setRefreshing(false)
                        pDialog.dismiss()
                        // status is read as a string and must equal "true" exactly. Any other
                        // value, such as "false", takes the else branch.
                        if (obj.getString("status").equals("true")) {
                            tvdata.setVisibility(View.GONE)
                            val receJsonArray = obj.getJSONArray("win_data")
                            // Each element of win_data becomes one model with eleven string fields
                            // in constructor order. getString throws if a key is missing.
                            for (i in 0 until receJsonArray.length()) {
                                val jsonObject = receJsonArray.getJSONObject(i)
                                disawarwinhistory.add(
                                    disawarwinhistoryModel(
                                        jsonObject.getString("amount"),
                                        jsonObject.getString("transaction_type"),
                                        jsonObject.getString("transaction_note"),
                                        jsonObject.getString("amount_status"),
                                        jsonObject.getString("tx_request_number"),
                                        jsonObject.getString("wining_date"),
                                       jsonObject.getString("game_name"),
                                        jsonObject.getString("pana"),
                                        jsonObject.getString("session"),
                                        jsonObject.getString("digits"),
                                        jsonObject.getString("closedigits"),


                                    ))
                            }
                            // A new adapter is built around the same list on each success. Its
                            // item click handler does nothing.
                            val adapter = disawarwinhistoryAdapter(this@disawarwinhistory,disawarwinhistory)
                            rvfundhistory.setAdapter(adapter)
                            adapter.setItemClickListener(object : com.Ixsafen.dreamstarmaster.Adapter.disawarwinhistoryAdapter.ItemClickListener{
                                override fun onItemClick(v: View?, category_id: String?) {
                                }
                            })
                        } else {
                            // The list was already cleared at the start of the fetch, so this
                            // branch shows only the empty-state view and the server's msg text.
                            tvdata.setVisibility(View.VISIBLE)
                            Snackbar.make(mainrelay,obj.getString("msg"),Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // Non-2xx replies are split into code 500 and everything else, and each
                        // gets a fixed toast.
                        if (response.code() == 500) {
                            Toast.makeText(this@disawarwinhistory,
                                "Internal server error",
                                Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@disawarwinhistory,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Transport errors and body conversion errors arrive here. The toast shows the
                // throwable's message, which may be null.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    Toast.makeText(this@disawarwinhistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // No request is made while offline. Resetting the dialog and spinner matters after a
            // swipe, which has already turned the spinner on.
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay,"No Internet Connection",Snackbar.LENGTH_SHORT).show()
        }
    }
}
