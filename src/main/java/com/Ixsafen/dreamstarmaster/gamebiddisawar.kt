/*
 * Runs a bid-entry screen: the user picks digits and points, each valid entry goes into an
 * in-memory list, and a confirm dialog sends the whole list to the server in one request. onCreate
 * fills the allowed digit list from the "id" intent extra and calls apigetcurrentdate, whose
 * response sets the wallet, the minimum and maximum points, the shown date and the bid date. The
 * next button checks the inputs, then hands off to bitformsangum when the extra is "6" or "7", or
 * to bitform otherwise; both rebuild the list total and the remaining wallet shown in tvwallet.
 * The submit button opens confirmdailog, whose confirm builds the payload for apisubmitbid, and a
 * success there lowers wallet_amt and empties the list. The fields wallet_amt, bitbalance,
 * totalamount and bitformModel carry the shared state between these steps.
 */
package com.Ixsafen.dreamstarmaster

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Adapter.Disawarbid1Adapter
import com.Ixsafen.dreamstarmaster.Adapter.DisawarbidAdapter
import com.Ixsafen.dreamstarmaster.Model.disawarbidModel
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class gamebiddisawar : AppCompatActivity() {
    private lateinit var imgback: ImageView
    private lateinit var edtdigits: EditText
    private lateinit var edtdate: TextView
    private lateinit var rlbtn: RelativeLayout
    private lateinit var edtcode: EditText
    private lateinit var pDialog: ProgressDialog
    /**
     * Read from shared preferences in onCreate and sent in both requests; it stays null when no
     * user_id is stored.
     */
    private var userid: String? = ""
    private lateinit var btnsubmit: Button
    private lateinit var closebid:ImageView
    private lateinit var rvadd:RecyclerView
    /**
     * Both limits stay 0 until the apigetcurrentdate response, so before then the range check in
     * the next button admits only a points value of 0.
     */
    private var max_bid_amount=0
    private var min_bid_amount=0
    private lateinit var tvtite: TextView
    private lateinit var btnnext: Button
    private lateinit var tvwallet: TextView
    private lateinit var auto_complete_text_view: AutoCompleteTextView
    private lateinit var autocompleteclose: AutoCompleteTextView
    private lateinit var disawarbidAdapter: DisawarbidAdapter
    private lateinit var Disawarbid1Adapter: Disawarbid1Adapter
    private lateinit var mainrelay: RelativeLayout
    private lateinit var tvopen: TextView
    private lateinit var tvclose: TextView
    /**
     * Points still free for a new bid, recomputed on each next press; the remove callbacks also
     * write it from the number shown in tvwallet.
     */
    private var totalamount = 0
    private var paymentname = mutableListOf<String>()
    private var paymentnameclose = mutableListOf<String>()
    /**
     * Comes from the "id" intent extra and picks both the digit list and the add path: "1", "3"
     * and "4" fill paymentname, while "6" and "7" route the next button to the close-digit checks
     * and bitformsangum.
     */
    private var selectlist: String? = "0"
    private var session = "Open"
    private var gametitle: String? = ""
    /**
     * Wallet points as a string: "0" until the date response, then the server value, then lowered
     * after each accepted submit; every use parses it with Integer.parseInt.
     */
    private var wallet_amt = "0"
    /**
     * Bid date from the date response, sent as bid_date, while each list row stores the shown date
     * text instead.
     */
    private var new_date=""
    private var gameid: String? = ""
    private var game_status: String? = ""
    private var selectedItem = ""
    private var selectedItemclose = ""
    /**
     * Pending bids not yet sent. Adapters get this same object through a cast, not a copy, so they
     * and the activity see the same rows.
     */
    internal var bitformModel: MutableList<disawarbidModel> = ArrayList()
    private lateinit var rlclose: RelativeLayout
    /**
     * Sum of the points of all rows in bitformModel, kept as a string; rebuilt from zero after
     * each add and reduced by the remove callbacks.
     */
    private var bitbalance = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamebiddisawar)
        imgback=this.findViewById(R.id.imgback)
        edtdigits=this.findViewById(R.id.edtdigits)
        edtdate=this.findViewById(R.id.edtdate)
        rlbtn=this.findViewById(R.id.rlbtn)
        edtcode=this.findViewById(R.id.edtcode)
        tvtite=this.findViewById(R.id.tvtite)
        btnsubmit=this.findViewById(R.id.text3)
        tvwallet=this.findViewById(R.id.tvwallet)
        tvclose=this.findViewById(R.id.tvclose)
        rlclose=this.findViewById(R.id.rlclose)
        tvopen=this.findViewById(R.id.tvopen)
        autocompleteclose=this.findViewById(R.id.autocompleteclose)
        auto_complete_text_view=this.findViewById(R.id.auto_complete_text_view)
        mainrelay=this.findViewById(R.id.mainrelaygamesbid)
        btnnext=this.findViewById(R.id.btnnext)
        rvadd=this.findViewById(R.id.rvadd)
        // Tells RecyclerView that changes to the rows don't change the size of the list view
        // itself.
        rvadd.setHasFixedSize(true)

        imgback.setOnClickListener {
            onBackPressed()
        }

        // This view is inflated without a parent and never added to the screen; only closebid is
        // taken from it.
        val layoutInflater = LayoutInflater.from(this@gamebiddisawar)
        val view = layoutInflater.inflate(R.layout.bitformlist2, null)
        closebid=view.findViewById(R.id.closebid)
        view.findViewById<View>(R.id.rl1)
        val linearLayoutManager = LinearLayoutManager(this@gamebiddisawar, LinearLayoutManager.VERTICAL, false)
        rvadd.layoutManager = linearLayoutManager

        // The user id comes from the "MyPrf" preferences; a missing key leaves userid null.
        val sharedPreferences2 = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreferences2.getString("user_id", null)
        // The extras give the mode, the title sent as Gamename and shown in the dialog, and the
        // game id used in both requests.
        selectlist = intent.getStringExtra("id")
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("gameid")
        game_status = intent.getStringExtra("game_status")
        Log.e("list",userid+gameid)

        // Only these three values add entries to paymentname; the title set in each branch is also
        // sent as "pana" on submit.
        if (selectlist.equals("1")){
            tvtite.setText("Left Digit")
            paymentname.add("0")
            paymentname.add("1")
            paymentname.add("2")
            paymentname.add("3")
            paymentname.add("4")
            paymentname.add("5")
            paymentname.add("6")
            paymentname.add("7")
            paymentname.add("8")
            paymentname.add("9")

        }
        else if (selectlist.equals("3")){
            tvtite.setText("Right Digit")
            paymentname.add("0")
            paymentname.add("1")
            paymentname.add("2")
            paymentname.add("3")
            paymentname.add("4")
            paymentname.add("5")
            paymentname.add("6")
            paymentname.add("7")
            paymentname.add("8")
            paymentname.add("9")
        }
        else if (selectlist.equals("4")){
            tvtite.setText("Jodi Digit")
            // The jodi list ends up with 100 two-character entries: 10 to 99 first, then 00 to 09,
            // so every pair from 00 to 99 appears once, in that order in the dropdown.
            for (i in 10..99) {
                paymentname.add(i.toString())
            }
            paymentname.add("00")
            paymentname.add("01")
            paymentname.add("02")
            paymentname.add("03")
            paymentname.add("04")
            paymentname.add("05")
            paymentname.add("06")
            paymentname.add("07")
            paymentname.add("08")
            paymentname.add("09")
        }

        val adapter = ArrayAdapter(this@gamebiddisawar, android.R.layout.simple_dropdown_item_1line, paymentname)
        auto_complete_text_view.setAdapter(adapter)
        // Threshold 1 opens suggestions as soon as one character is typed.
        auto_complete_text_view.setThreshold(1)

        // The picked item is stored, but the checks in the next button read the field text, so a
        // typed value that matches an entry passes the same as a picked one.
        auto_complete_text_view.setOnItemClickListener { parent, view, position, id ->
            selectedItem = parent.getItemAtPosition(position).toString()
        }

        val adapter1 = ArrayAdapter(this@gamebiddisawar, android.R.layout.simple_dropdown_item_1line, paymentnameclose)
        autocompleteclose.setAdapter(adapter1)
        autocompleteclose.setThreshold(1)
        autocompleteclose.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                selectedItemclose = parent.getItemAtPosition(position).toString()
            }
        autocompleteclose.setOnDismissListener {
        }

        // Called once per onCreate, after the dropdowns are set up; the next button's checks
        // depend on the values its response fills.
        apigetcurrentdate()

        // Submit is made visible before any check, so it can appear even when the entry is
        // rejected; its own listener then does nothing while the list is empty.
        btnnext.setOnClickListener {
            btnsubmit.visibility=View.VISIBLE
            // Modes "6" and "7" take the two-field path: open digits, close digits and points must
            // all pass, in that order, before bitformsangum runs.
            if (selectlist.equals("6") || selectlist.equals("7")) {
                Log.e("digits", "            "+auto_complete_text_view.text.toString().trim())

                // Points still free for a new bid are the server wallet minus all points already
                // in the list. wallet_amt is set by the apigetcurrentdate response and lowered by a
                // successful submit; it holds "0" until the response.
                totalamount = Integer.parseInt(wallet_amt) - Integer.parseInt(bitbalance)
                if (auto_complete_text_view.text.toString().trim().isEmpty()) {
                    Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
                }
                else {
                    if (!paymentname.contains(auto_complete_text_view.text.toString().trim())) {
                        Snackbar.make(mainrelay, "Please enter valid digits", Snackbar.LENGTH_SHORT).show()
                    }
                    else {
                        if (autocompleteclose.text.toString().trim().isEmpty()) {
                            Snackbar.make(mainrelay, "Enter close digits", Snackbar.LENGTH_SHORT).show()
                        }
                        else {
                            if (!paymentnameclose.contains(autocompleteclose.text.toString().trim())) {
                                Snackbar.make(mainrelay, "Please enter valid close digits", Snackbar.LENGTH_SHORT).show()
                            }
                            else {

                                if (edtcode.text.isEmpty()) {
                                    Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
                                }
                                else {
                                    // Example: min 10, max 1000, 350 points free: 5 fails the
                                    // range, 500 passes the range but exceeds 350 and is refused,
                                    // 300 is added. The field is read with Integer.parseInt, so it
                                    // must hold a whole number within Int range.
                                    if ((Integer.parseInt(edtcode.text.toString()) >= min_bid_amount) && (Integer.parseInt(edtcode.text.toString())<=max_bid_amount)) {
                                        if (Integer.parseInt(edtcode.text.toString()) > totalamount) {
                                            Snackbar.make(mainrelay, "Wallet points doesn't has sufficient points.", Snackbar.LENGTH_SHORT).show()
                                        }
                                        else {
                                            bitformsangum()
                                        }
                                    }
                                    else {
                                        Snackbar.make(mainrelay, "Minimum bid points "+min_bid_amount+ " and Maximum bid points "+max_bid_amount, Snackbar.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Same free-points rule as the two-digit path, with wallet_amt "0" until the
                // response.
                totalamount = Integer.parseInt(wallet_amt) - Integer.parseInt(bitbalance)
                Log.e("digits", "            "+Integer.parseInt(wallet_amt)+"   "+bitbalance+"    "+totalamount)
                // Single-field path: only the open digits and the points are checked before
                // bitform runs; the close field is not looked at here.
                if (auto_complete_text_view.text.toString().trim().isEmpty()) {
                    Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
                }
                else {
                    if (!paymentname.contains(auto_complete_text_view.text.toString().trim())) {
                        Snackbar.make(mainrelay, "Please enter valid digits", Snackbar.LENGTH_SHORT).show()
                    }
                    else {

                        if (edtcode.text.isEmpty()) {
                            Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
                        }
                        else {
                            // Same order as the two-digit path: range first, then free points, so
                            // an out-of-range amount gets the limits message even when the wallet
                            // is also short.
                            if ((Integer.parseInt(edtcode.text.toString()) >= min_bid_amount) && (Integer.parseInt(edtcode.text.toString())<=max_bid_amount)) {
                                if (Integer.parseInt(edtcode.text.toString()) > totalamount) {
                                    Snackbar.make(mainrelay, "Wallet points doesn't has sufficient points.", Snackbar.LENGTH_SHORT).show()
                                }
                                else {
                                    bitform()
                                }
                            }
                            else {
                                Snackbar.make(mainrelay, "Minimum bid points "+min_bid_amount+ " and Maximum bid points "+max_bid_amount, Snackbar.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }
        // An empty list leaves the tap without effect, so the dialog never opens with zero bids.
        btnsubmit.setOnClickListener {
            if (bitformModel.size != 0) {
                confirmdailog()
            }
        }
    }

    // Adds a bid with open and close digits, or updates the one matching either digit
    private fun bitformsangum() {
        // The list area is shown before the list changes, so the first add makes it appear.
        rlbtn.visibility = View.VISIBLE
        // Set to "1" by any row that matches; the flag keeps the entry from also being appended as
        // a new row.
        var matched = ""
        if (bitformModel.size != 0) {
            // Every row is checked, not just the first, and only each row's open digits are
            // compared, against both the entered open and the entered close digits; if two rows
            // match, both get the new values.
            for (i in 0 until bitformModel.size) {
                val rowDigits = bitformModel[i].digits
                if (rowDigits == auto_complete_text_view.text.toString().trim() || rowDigits == autocompleteclose.text.toString().trim()){
                    bitformModel[i].points = edtcode.text.toString().trim()
                    bitformModel[i].digits = auto_complete_text_view.getText().toString().trim()
                    bitformModel[i].digitsclose = autocompleteclose.getText().toString().trim()
                    // An updated row gets an empty session, while the payload built in
                    // confirmdailog sends "Open" for every row.
                    bitformModel[i].session = ""
                    matched = "1"
                }
            }
        }

        if (matched != "1") {
            // A new row gets a fixed "1", the shown date text, an empty string, the open and close
            // digits and the points, in that order of constructor arguments.
            bitformModel.add(
                disawarbidModel(
                    "1",
                    edtdate.text.toString().trim(),
                    "",
                    auto_complete_text_view.getText().toString().trim(),
                    autocompleteclose.getText().toString().trim(),
                    edtcode.text.toString().trim()
                )
            )
        }

        // Summing all rows from zero, instead of adding the new points, keeps an updated row from
        // being counted twice. Example: a row for 5 at 100 re-entered at 40 gives bitbalance 40,
        // not 140; with wallet 500, tvwallet then shows 460.
        if (bitformModel.size != 0) {
            bitbalance = "0"
            for (i in 0 until bitformModel.size) {
                val rowPoints = bitformModel[i].points
                bitbalance =
                    (Integer.parseInt(bitbalance) + Integer.parseInt(rowPoints)).toString()
                Log.e(
                    "categoryId  ",
                    "screen  1     " + Integer.parseInt(bitbalance) + "      " + Integer.parseInt(
                        rowPoints
                    )
                )

            }
            val walletleft = Integer.parseInt(wallet_amt) - Integer.parseInt(bitbalance)
            tvwallet.setText("" + walletleft)
        }
        // The fields are emptied after the add so the next entry starts blank; the list keeps the
        // values.
        edtcode.text.clear()
        auto_complete_text_view.text.clear()
        autocompleteclose.text.clear()
        // A new adapter is made on each add, so the remove listener below is attached again every
        // time; this path passes "2" as the third argument.
        disawarbidAdapter =
            DisawarbidAdapter(this@gamebiddisawar, bitformModel as ArrayList<disawarbidModel>,"2")
        rvadd.adapter = disawarbidAdapter
        disawarbidAdapter.setItemClickListener(object : DisawarbidAdapter.ItemClickListener {
            // The callback's string is parsed as points: it is added to the number shown in
            // tvwallet and taken off bitbalance. Example: tvwallet 350, bitbalance 150, a row of
            // 100 gives tvwallet 450 and bitbalance 50. When bitformModel has one row at the time
            // of the callback, submit is hidden as well.
            override fun onItemClick(view: View, category_id: String) {
                if (bitformModel.size == 1) {
                    btnsubmit.visibility=View.GONE
                    totalamount =
                        Integer.parseInt(tvwallet.text.toString()) + Integer.parseInt(category_id)
                    bitbalance =
                        (Integer.parseInt(bitbalance) - Integer.parseInt(category_id)).toString()
                    tvwallet.setText("" + totalamount)
                }
                else {
                    totalamount =
                        Integer.parseInt(tvwallet.text.toString()) + Integer.parseInt(category_id)
                    bitbalance =
                        (Integer.parseInt(bitbalance) - Integer.parseInt(category_id)).toString()
                    tvwallet.setText("" + totalamount)
                }
                Log.e(
                    "digits  ",
                    "screen  3    " + Integer.parseInt(bitbalance) + "      " + totalamount
                )

            }
        })
    }

    /**
     * Adds a single-digit bid, or overwrites the points of the row whose open digits match the
     * entry; otherwise it follows the same steps as bitformsangum.
     */
    private fun bitform() {
        rlbtn.visibility = View.VISIBLE
        var matched = ""
        if (bitformModel.size != 0) {
            for (i in 0 until bitformModel.size) {
                val rowDigits = bitformModel[i].digits
                // Only open digits are compared here; a match overwrites the points and leaves
                // digitsclose and session as they were.
                if (rowDigits == auto_complete_text_view.text.toString().trim()){
                    bitformModel[i].points = edtcode.text.toString().trim()
                    bitformModel[i].digits = auto_complete_text_view.getText().toString().trim()
                    matched = "1"
                }
            }
        }

        if (matched != "1") {
            // The close field is read here too; this path neither checks nor clears it, so the row
            // takes whatever text it holds.
            bitformModel.add(
                disawarbidModel(
                    "1",
                    edtdate.text.toString().trim(),
                    "",
                    auto_complete_text_view.getText().toString().trim(),
                    autocompleteclose.getText().toString().trim(),
                    edtcode.text.toString().trim()
                )
            )
        }

        // Same rebuild as in bitformsangum: the total is summed again over all rows, and tvwallet
        // shows wallet_amt minus it.
        if (bitformModel.size != 0) {
            bitbalance = "0"
            for (i in 0 until bitformModel.size) {
                val rowPoints = bitformModel[i].points
                bitbalance =
                    (Integer.parseInt(bitbalance) + Integer.parseInt(rowPoints)).toString()
                Log.e(
                    "categoryId  ",
                    "screen  1     " + Integer.parseInt(bitbalance) + "      " + Integer.parseInt(
                        rowPoints
                    )
                )

            }
            val walletleft = Integer.parseInt(wallet_amt) - Integer.parseInt(bitbalance)
            tvwallet.setText("" + walletleft)
        }
        edtcode.text.clear()
        auto_complete_text_view.text.clear()
        // This path passes "1" as the third argument, against "2" on the two-digit path.
        disawarbidAdapter =
            DisawarbidAdapter(this@gamebiddisawar, bitformModel as ArrayList<disawarbidModel>,"1")
        rvadd.adapter = disawarbidAdapter
        disawarbidAdapter.setItemClickListener(object : DisawarbidAdapter.ItemClickListener {
            // Same arithmetic as bitformsangum's listener: the points string goes back onto
            // tvwallet and comes off bitbalance.
            override fun onItemClick(view: View, category_id: String) {
                if (bitformModel.size == 1) {
                    btnsubmit.visibility=View.GONE
                    totalamount =
                        Integer.parseInt(tvwallet.text.toString()) + Integer.parseInt(category_id)
                    bitbalance =
                        (Integer.parseInt(bitbalance) - Integer.parseInt(category_id)).toString()
                    tvwallet.setText("" + totalamount)
                }
                else {
                    totalamount =
                        Integer.parseInt(tvwallet.text.toString()) + Integer.parseInt(category_id)
                    bitbalance =
                        (Integer.parseInt(bitbalance) - Integer.parseInt(category_id)).toString()
                    tvwallet.setText("" + totalamount)
                }
                Log.e(
                    "digits  ",
                    "screen  3    " + Integer.parseInt(bitbalance) + "      " + totalamount
                )

            }
        })
    }

    /**
     * Posts app_key, user_id and game_id, and on success copies the wallet, the limits and both
     * dates into fields and views.
     */
    private fun apigetcurrentdate() {
        if (AppUtils.isNetworkAvalilable(this)) {
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("user_id", userid)
            `object`.addProperty("game_id", gameid)
            Log.e("bbb", "user_id=" + userid + " game_id=" + gameid)
            val apiService = AppUtils.getService()
            // enqueue returns at once; the fields keep their defaults until onResponse runs.
            apiService.apigetcurrentdate(`object`).enqueue(object : Callback<JsonObject?> {
                @SuppressLint("LogNotTimber")
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        Log.e("res", "" + response.toString())
                        // The Gson body is turned into a string and parsed again with org.json, so
                        // each getString below throws a JSONException if its key is missing.
                        val string = response.body()!!.toString()
                        val jsonObject = JSONObject(string)
                        wallet_amt = jsonObject.getString("wallet_amt")
                        // getString gives text whether the server sends these limits as strings or
                        // numbers, and parseInt then turns that text into an Int.
                        min_bid_amount = Integer.parseInt(jsonObject.getString("min_bid_amount"))
                        max_bid_amount = Integer.parseInt(jsonObject.getString("max_bid_amount"))
                        // date is shown to the user and copied into each row; new_date is kept
                        // apart for bid_date on submit.
                        edtdate.setText(jsonObject.getString("date"))
                        new_date = jsonObject.getString("new_date")
                        tvwallet.text = wallet_amt
                        // The date field is locked once the server value is in.
                        edtdate.isEnabled = false

                    } else if (response.code() == 500) {
                        Toast.makeText(
                            this@gamebiddisawar,
                            "Internal server error",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@gamebiddisawar,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Network-level failures only show the throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    Toast.makeText(this@gamebiddisawar, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // No request is made when AppUtils.isNetworkAvalilable returns false.
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Wraps mainObj under "new_result" next to app_key and posts it; the response's status and msg
     * decide what follows.
     */
    private fun apisubmitbid(mainObj: JsonObject) {
        if (AppUtils.isNetworkAvalilable(this)) {
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.add("new_result", mainObj)

            Log.e("internalObject", "      " + mainObj)
            val apiService = AppUtils.getService()
            apiService.apidisawarsubmitbid(`object`).enqueue(object : Callback<JsonObject?> {
                @SuppressLint("LogNotTimber")
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val string = response.body()!!.toString()
                        val jsonObject = JSONObject(string)
                        // status is compared as the text "true"; any other value shows msg and
                        // leaves the list and the balances as they were.
                        if (jsonObject.getString("status") == "true") {
                            Snackbar.make(
                                mainrelay,
                                "" + jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                            // On success the list is emptied and submit hidden; the points are off the
                            // server wallet, so the form counts from the lowered wallet shown in tvwallet.
                            wallet_amt = (Integer.parseInt(wallet_amt) - Integer.parseInt(bitbalance)).toString()
                            // Must come after the wallet line, which still reads the old total.
                            // Example: wallet 500 and bitbalance 150 give wallet_amt 350, then
                            // bitbalance 0, matching the 350 already in tvwallet.
                            bitbalance = "0"
                            bitformModel.clear()
                            btnsubmit.visibility=View.GONE
                            // A fresh adapter over the now-empty list, with an empty third
                            // argument, clears the shown rows.
                            disawarbidAdapter =
                                DisawarbidAdapter(this@gamebiddisawar, bitformModel as ArrayList<disawarbidModel>,"")
                            rvadd.adapter = disawarbidAdapter
                        } else {
                            Snackbar.make(
                                mainrelay,
                                "" + jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(
                            this@gamebiddisawar,
                            "Internal server error",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@gamebiddisawar,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    Toast.makeText(this@gamebiddisawar, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a summary of the pending list and sends it only when confirm is tapped; cancel just
     * closes the dialog and leaves the list as it was.
     */
    fun confirmdailog() {
        val dialog = Dialog(this@gamebiddisawar)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val view =
            inflater.inflate(R.layout.dialogbidsubmit, null, false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = this@gamebiddisawar.resources.getDrawable(R.drawable.roundalert)
        dialog.setContentView(view)
        val tvtotalbids = dialog.findViewById<TextView>(R.id.tvtotalbids)
        val tvtotalbidsamount = dialog.findViewById<TextView>(R.id.tvtotalbidsamount)
        val tvwalletbefore = dialog.findViewById<TextView>(R.id.tvwalletbefore)
        val tvwalletafter = dialog.findViewById<TextView>(R.id.tvwalletafter)
        val rvlist: RecyclerView = dialog.findViewById(R.id.rvlist)
        // Example: bids of 100 and 50 with wallet 500 show 2 bids, total 150, before 500 and after
        // 350; after is taken from tvwallet, so it matches the remaining count on the main screen.
        tvtotalbids.text = bitformModel.size.toString()
        tvtotalbidsamount.text = bitbalance
        tvwalletbefore.text = wallet_amt
        tvwalletafter.text = tvwallet.text.toString()
        rvlist.setHasFixedSize(true)
        rvlist.layoutManager = LinearLayoutManager(
            this@gamebiddisawar,
            RecyclerView.VERTICAL,
            false
        )
        val btncancel =
            dialog.findViewById<AppCompatButton>(R.id.btncancel)
        val btnconfirm =
            dialog.findViewById<AppCompatButton>(R.id.btnconfirm)
        val tvgamename = dialog.findViewById<TextView>(R.id.tvgamename)
        tvgamename.text = gametitle
        // The dialog adapter gets "2" for modes "6" and "7" and "1" for the rest, the same choice
        // made when the rows were added.
        if (selectlist.equals("6") || selectlist.equals("7")){
            Disawarbid1Adapter =
                Disawarbid1Adapter(this@gamebiddisawar, bitformModel as ArrayList<disawarbidModel>,"2")
            rvlist.adapter = Disawarbid1Adapter
        }
         else{
            Disawarbid1Adapter =
                Disawarbid1Adapter(this@gamebiddisawar, bitformModel as ArrayList<disawarbidModel>,"1")
            rvlist.adapter = Disawarbid1Adapter
        }

        btncancel.setOnClickListener { dialog.dismiss() }
        btnconfirm.setOnClickListener {
            // The dialog closes before the request goes out, so the result appears as a snackbar
            // or toast on the main screen.
            dialog.dismiss()
            val new_result = JsonArray()
            // One JSON object per row, each with a fixed session of "Open", both digit fields and
            // the points, all as strings.
            for (j in bitformModel.indices) {
                val categoryId1 = bitformModel[j].digits
                val new_result_objects = JsonObject()

                val bidsession = bitformModel[j].session
                new_result_objects.addProperty("session","Open")
                new_result_objects.addProperty("digits", bitformModel[j].digits)
                new_result_objects.addProperty("closedigits", bitformModel[j].digitsclose)
                new_result_objects.addProperty("points", bitformModel[j].points)
                new_result.add(new_result_objects)
            }
            // Payload fields: user_id, Gamename, totalbit as the list total, gameid, pana as the
            // shown title such as "Jodi Digit", bid_date from new_date, session, and the result
            // array.
            val obj1 = JsonObject()
            obj1.addProperty("user_id", userid)
            obj1.addProperty("Gamename", gametitle)
            obj1.addProperty("totalbit", bitbalance)
            obj1.addProperty("gameid", gameid)
            obj1.addProperty(
                "pana",
                tvtite.text.toString().trim()
            )
            obj1.addProperty("bid_date",new_date)
            obj1.addProperty("session", "Open")
            obj1.add("result", new_result)
            // The list is not cleared here; only a success in apisubmitbid empties it.
            apisubmitbid(obj1)
            Log.e("submitjsonobject", "submitjsonobject   " + obj1)
        }
        dialog.show()
    }
}
