/*
 * Collects bids for one market and bet type, checks each entry against the wallet and the server's
 * limits, and submits all of them in one request. onCreate reads the extras, builds the allowed
 * digit lists and starts apigetcurrentdate, which loads the wallet, limits and dates. next()
 * validates an entry and adds rows to bitformModel, and refresh() recomputes the listed points and
 * rebinds the editable list. confirmdailog() shows a summary and sends every row through
 * submitcall. bitformModel is shared with both adapters, bitbalance holds the listed points, and
 * wallet_amt minus bitbalance is the free balance that is shown and checked. Every request goes
 * through call().
 */
package com.Ixsafen.dreamstarmaster

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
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

/**
 * Main-market bid form, built like gamebiddisawar on its layouts. Extras: id = bet type "1".."10",
 * title, gameid, game_status ("1" while the open session runs; otherwise bids go in as "Close").
 */
open class DashboradForm : BaseActivity() {
    lateinit var tvtite: TextView
    lateinit var edtdate: TextView
    lateinit var edtcode: EditText
    lateinit var tvwallet: TextView
    lateinit var btnsubmit: Button
    lateinit var rlbtn: RelativeLayout
    lateinit var mainrelay: RelativeLayout
    lateinit var rvadd: RecyclerView
    lateinit var auto_complete_text_view: AutoCompleteTextView
    lateinit var autocompleteclose: AutoCompleteTextView
    var userid: String? = ""
    var gametitle: String? = ""
    var gameid: String? = ""
    /**
     * Bet type 1..10 from the "id" extra; it indexes the heading array and chooses the digit lists
     * and the motor expansion.
     */
    var selectlist = 1
    /**
     * Set once in onCreate; sent on every row and on the request as a whole.
     */
    var session = "Open"
    /**
     * The wallet as reported by apigetcurrentdate, lowered locally after a successful submit.
     */
    var wallet_amt = 0
    /**
     * Sum of the points of the listed rows, kept up to date by refresh() and by the remove
     * listener; it counts against the wallet until the rows are submitted.
     */
    var bitbalance = 0
    /**
     * Both limits stay 0 until apigetcurrentdate returns; while they are 0, any positive points
     * fail the range check in next().
     */
    var min_bid_amount = 0
    var max_bid_amount = 0
    /**
     * Sent as bid_date; the date on screen comes from the separate "date" field.
     */
    var new_date = ""
    /**
     * Allowed open entries; an empty list, used for the motors, tells next() to expand the typed
     * digits instead of matching them.
     */
    var paymentname = listOf<String>()
    /**
     * Allowed close panas, non-empty only for types 6 and 7; whether it is empty decides the close
     * field, the adapter mode and the close checks.
     */
    var paymentnameclose = listOf<String>()
    /**
     * The same instance is handed to DisawarbidAdapter, which removes rows from it, and to
     * Disawarbid1Adapter for the summary.
     */
    val bitformModel = ArrayList<disawarbidModel>()

    /** The submit call; DashboradFormStarline sends the same body to the starline one. */
    open fun submitcall(body: JsonObject) = AppUtils.getService().apisubmitbid(body)

    /** Panas with 3, 2 or 1 distinct digits (single, double, triple), digits ascending with 0 counted as 10. */
    fun panas(distinct: Int) = (0..999).map { "$it".padStart(3, '0') }.filter { pana ->
        val rank = pana.map { if (it == '0') 10 else it - '0' }
        // 0 ranks as 10, so it sorts after 9. "120" ranks 1,2,10 and is kept with 3 distinct
        // digits, while "012" ranks 10,1,2 and is dropped. "100" ranks 1,10,10 and falls in
        // panas(2), and "000" falls in panas(1). The three sizes are 120, 90 and 10.
        rank[0] <= rank[1] && rank[1] <= rank[2] && pana.toSet().size == distinct
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamebiddisawar)
        tvtite = findViewById(R.id.tvtite)
        edtdate = findViewById(R.id.edtdate)
        edtcode = findViewById(R.id.edtcode)
        tvwallet = findViewById(R.id.tvwallet)
        // The submit button is the view with id text3.
        btnsubmit = findViewById(R.id.text3)
        rlbtn = findViewById(R.id.rlbtn)
        mainrelay = findViewById(R.id.mainrelaygamesbid)
        rvadd = findViewById(R.id.rvadd)
        auto_complete_text_view = findViewById(R.id.auto_complete_text_view)
        autocompleteclose = findViewById(R.id.autocompleteclose)
        findViewById<View>(R.id.imgback).setOnClickListener { onBackPressed() }
        rvadd.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        userid = getSharedPreferences("MyPrf", MODE_PRIVATE).getString("user_id", null)
        // The id extra is required and must be numeric; it indexes the title array below, so only
        // 1..10 work.
        selectlist = intent.getStringExtra("id")!!.toInt()
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("gameid")
        // Any game_status other than "1", including a missing one, turns every bid into a Close
        // bid.
        if (intent.getStringExtra("game_status") != "1") session = "Close"
        // The heading is also sent as "pana", as in gamebiddisawar.
        tvtite.text = arrayOf("Single Digit", "Jodi Digit", "Single Pana", "Double Pana", "Triple Pana", "Half Sangam",
            "Full Sangam", "SP Motor", "DP Motor", "SP DP TP Motor")[selectlist - 1]
        // All 220 panas, single then double then triple; used for full sangam and as the close
        // list.
        val allpana = panas(3) + panas(2) + panas(1)
        // Motors (8-10) have no list: their digits are expanded in next().
        paymentname = when (selectlist) {
            1, 6 -> (0..9).map { "$it" }
            // Padded to two places, so 0..99 become "00".."99".
            2 -> (0..99).map { "$it".padStart(2, '0') }
            3 -> panas(3)
            4 -> panas(2)
            5 -> panas(1)
            7 -> allpana
            else -> listOf()
        }
        // Half and full sangam take a close pana as well.
        if (selectlist == 6 || selectlist == 7) paymentnameclose = allpana
        // The close row appears only for types 6 and 7, which matches the close checks in next(),
        // since those checks fire only when paymentnameclose is non-empty.
        findViewById<View>(R.id.rlclose).visibility = if (paymentnameclose.isEmpty()) View.GONE else View.VISIBLE
        auto_complete_text_view.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, paymentname))
        // A threshold of 1 opens the suggestions after the first typed character.
        auto_complete_text_view.threshold = 1
        autocompleteclose.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, paymentnameclose))
        autocompleteclose.threshold = 1

        // Wallet and limits load asynchronously, so entries made before the reply are checked
        // against zeros.
        apigetcurrentdate()
        findViewById<View>(R.id.btnnext).setOnClickListener { next() }
        // Guarded here as well as hidden by refresh(), so an empty form never opens the confirm
        // dialog.
        btnsubmit.setOnClickListener { if (bitformModel.size != 0) confirmdailog() }
    }

    fun snack(msg: String) = Snackbar.make(mainrelay, msg, Snackbar.LENGTH_SHORT).show()

    /** Checks the entry in gamebiddisawar's order and adds its rows (a motor adds one per pana). */
    fun next() {
        // Trimmed so that surrounding spaces don't break the match against the lists.
        val digits = auto_complete_text_view.text.toString().trim()
        // Forced to "" when the type has no close list, so stray text in the hidden field is
        // ignored and rows are keyed on an empty close digit.
        val closedigits = if (paymentnameclose.isEmpty()) "" else autocompleteclose.text.toString().trim()
        // For types 1..7, rows holds the entry itself if it is listed and is empty otherwise. For
        // motors, it holds every pana of the motor's kind whose digits all occur in the entry. SP
        // Motor with "1234" gives 123, 124, 134 and 234, and DP Motor with "12" gives 112 and 122.
        // Input containing a non-digit gives no rows.
        val rows = if (selectlist < 8) listOf(digits).filter { it in paymentname } else
            (if (selectlist == 8) panas(3) else if (selectlist == 9) panas(2) else panas(3) + panas(2) + panas(1))
                .filter { pana -> digits.all { it.isDigit() } && pana.all { it in digits } }
        // Parses the field on each call; the empty check in the when below comes before every
        // branch that calls this, so an empty field never reaches toInt.
        fun points() = edtcode.text.toString().toInt()
        // Branches are tried in order and the first failing check shows its message, so the user
        // sees one problem at a time.
        when {
            digits.isEmpty() -> snack("Enter digits")
            rows.isEmpty() -> snack("Please enter valid digits")
            paymentnameclose.isNotEmpty() && closedigits.isEmpty() -> snack("Enter close digits")
            paymentnameclose.isNotEmpty() && closedigits !in paymentnameclose -> snack("Please enter valid close digits")
            edtcode.text.isEmpty() -> snack("Enter points")
            points() < min_bid_amount || points() > max_bid_amount ->
                snack("Minimum bid points " + min_bid_amount + " and Maximum bid points " + max_bid_amount)
            // The whole expansion must fit the free balance: 4 motor rows at 50 points need 200,
            // and a wallet of 500 with 100 already listed leaves 400.
            points() * rows.size > wallet_amt - bitbalance -> snack("Wallet points doesn't has sufficient points.")
            else -> {
                // A row with the same digits (and close digits) gets the new points instead of a second row.
                for (row in rows) {
                    // Matches on digits and close digits together; for types without a close list
                    // every row's close digit is "", so the digits alone decide.
                    val old = bitformModel.find { it.digits == row && it.digitsclose == closedigits }
                    if (old != null) old.points = "${points()}"
                    else bitformModel.add(disawarbidModel("1", edtdate.text.toString(), session, row, closedigits, "${points()}"))
                }
                // Inputs are cleared only when rows were added; a rejected entry stays on screen
                // for correction.
                edtcode.text.clear()
                auto_complete_text_view.text.clear()
                autocompleteclose.text.clear()
                refresh()
            }
        }
    }

    /** Recounts the listed points, shows the wallet left and rebuilds the list. */
    fun refresh() {
        // Recomputed from the rows, so replacing points on an existing row counts only once: a row
        // changed from 10 to 30 raises bitbalance by 20.
        bitbalance = bitformModel.sumOf { it.points.toInt() }
        tvwallet.text = "${wallet_amt - bitbalance}"
        // rlbtn is shown after the first refresh and is never hidden again here.
        rlbtn.visibility = View.VISIBLE
        btnsubmit.visibility = if (bitformModel.isEmpty()) View.GONE else View.VISIBLE
        // A new adapter is built on each refresh; mode "2" shows the close column for types 6 and
        // 7.
        val adapter = DisawarbidAdapter(this, bitformModel, if (paymentnameclose.isEmpty()) "1" else "2")
        rvadd.adapter = adapter
        adapter.setItemClickListener(object : DisawarbidAdapter.ItemClickListener {
            // Called with the removed row's points, before the adapter drops the row.
            override fun onItemClick(view: View, category_id: String) {
                // The adapter calls this before removing the row, so a size of 1 means the last
                // row is leaving and the submit button hides.
                if (bitformModel.size == 1) btnsubmit.visibility = View.GONE
                // Subtracts the removed points instead of summing again, because the row is still
                // in the list at this moment.
                bitbalance -= category_id.toInt()
                tvwallet.text = "${wallet_amt - bitbalance}"
            }
        })
    }

    /** Sends the request and hands a successful body to ok; errors as in the sibling screens. */
    fun call(request: Call<JsonObject>, ok: (JSONObject) -> Unit) {
        // Without a network nothing is sent and ok is not called.
        if (!AppUtils.isNetworkAvalilable(this)) {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
            return
        }
        request.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // ok receives only successful responses, with the Gson body converted to text and
                // parsed again into an org.json object.
                if (response.isSuccessful) ok(JSONObject(response.body()!!.toString()))
                else Toast.makeText(this@DashboradForm, if (response.code() == 500) "Internal server error"
                    else "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
            }

            // Failures only show a toast; no progress dialog is involved in this form.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(this@DashboradForm, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun apigetcurrentdate() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("app_key", AppUtils.getApiKey())
        jsonObject.addProperty("user_id", userid)
        jsonObject.addProperty("game_id", gameid)
        call(AppUtils.getService().apigetcurrentdate(jsonObject)) {
            // Each value arrives as a string and is converted with toInt before next() compares
            // against it.
            wallet_amt = it.getString("wallet_amt").toInt()
            min_bid_amount = it.getString("min_bid_amount").toInt()
            max_bid_amount = it.getString("max_bid_amount").toInt()
            edtdate.text = it.getString("date")
            // The date is for display only and cannot be edited by the user.
            edtdate.isEnabled = false
            new_date = it.getString("new_date")
            // Shows the free balance, which also counts any rows added before this reply arrived.
            tvwallet.text = "${wallet_amt - bitbalance}"
        }
    }

    fun confirmdailog() {
        val dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.dialogbidsubmit, null, false)
        // A transparent window background lets the rounded drawable on the view give the dialog
        // its shape.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)
        dialog.setContentView(view)
        dialog.findViewById<TextView>(R.id.tvgamename).text = gametitle
        dialog.findViewById<TextView>(R.id.tvtotalbids).text = "${bitformModel.size}"
        dialog.findViewById<TextView>(R.id.tvtotalbidsamount).text = "$bitbalance"
        dialog.findViewById<TextView>(R.id.tvwalletbefore).text = "$wallet_amt"
        // Wallet-after is copied from tvwallet, i.e. wallet_amt minus bitbalance as last shown.
        dialog.findViewById<TextView>(R.id.tvwalletafter).text = tvwallet.text
        val rvlist = dialog.findViewById<RecyclerView>(R.id.rvlist)
        rvlist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Uses the same list instance and the same mode rule as refresh(), so the summary matches
        // the editable rows.
        rvlist.adapter = Disawarbid1Adapter(this, bitformModel, if (paymentnameclose.isEmpty()) "1" else "2")
        dialog.findViewById<AppCompatButton>(R.id.btncancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<AppCompatButton>(R.id.btnconfirm).setOnClickListener {
            // Dismissed before sending; if the request fails, the rows stay listed and can be
            // submitted again.
            dialog.dismiss()
            val result = JsonArray()
            // Adds one result entry per row in list order; closedigits is "" for types without a
            // close list.
            for (bid in bitformModel) {
                val new_result_objects = JsonObject()
                new_result_objects.addProperty("session", session)
                new_result_objects.addProperty("digits", bid.digits)
                new_result_objects.addProperty("closedigits", bid.digitsclose)
                new_result_objects.addProperty("points", bid.points)
                result.add(new_result_objects)
            }
            val obj1 = JsonObject()
            obj1.addProperty("user_id", userid)
            obj1.addProperty("Gamename", gametitle)
            obj1.addProperty("totalbit", "$bitbalance")
            obj1.addProperty("gameid", gameid)
            // The heading text goes out as pana, so the wording of the title array becomes part of
            // the request.
            obj1.addProperty("pana", tvtite.text.toString())
            // bid_date takes new_date from apigetcurrentdate, not the date shown on screen.
            obj1.addProperty("bid_date", new_date)
            obj1.addProperty("session", session)
            obj1.add("result", result)
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.add("new_result", obj1)
            call(submitcall(jsonObject)) {
                // The server's msg is shown for both outcomes.
                snack(it.getString("msg"))
                // On success the points are off the server wallet, so the form starts over from there.
                if (it.getString("status") == "true") {
                    // For example, a wallet of 500 with 120 submitted becomes 380; clearing the
                    // rows and calling refresh() then bring bitbalance to 0, so tvwallet shows
                    // 380.
                    wallet_amt -= bitbalance
                    bitformModel.clear()
                    refresh()
                }
            }
        }
        dialog.show()
    }
}
