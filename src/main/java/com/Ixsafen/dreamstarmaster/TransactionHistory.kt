/*
 * Shows the detail of one wallet transaction. onCreate binds the views, reads the user id from the
 * "MyPrf" preferences and the transaction id and amount-status code from the launching intent,
 * then calls apiviewwallettransactionhistory once. That method posts the app key, user id and
 * transaction id through the AppUtils service. Its callback parses "transaction_Data" and fills
 * the views, choosing which rows to reveal by the amountstatus code: "1", "2", "5" or anything
 * else. The progress dialog is shown only while the request is in flight, and each outcome of the
 * request dismisses it.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen opened with the intent extras "transactionid" and "amountstatus"; it builds on
 * BaseActivity and does all its work from onCreate.
 */
class TransactionHistory : BaseActivity() {
    /**
     * These views are lateinit and are all assigned in onCreate before the request starts, so the
     * callback can use them without null checks.
     */
    lateinit var img: ImageView
    lateinit var imgreciept: ImageView
    lateinit var imgback: ImageView
    lateinit var tvtransactionid: TextView
    lateinit var tvdate: TextView
    lateinit var tvremarks: TextView
    lateinit var tvreason: TextView
    lateinit var tvamount: TextView
    lateinit var tvpayment: TextView
    lateinit var tvacnumber: TextView
    lateinit var tvacholdername: TextView
    lateinit var lvpayment: LinearLayout
    lateinit var lvacnumber: LinearLayout
    lateinit var lvacholder: LinearLayout
    lateinit var lvreciept: LinearLayout
    /**
     * Caption of the row holding tvacholdername; the payment-method branch rewrites it so the same
     * row can label either a holder name or a mobile number.
     */
    lateinit var tvtitle: TextView

    /**
     * These strings hold the values parsed from the most recent array element; each loop pass
     * overwrites them, and each branch sets only the keys it reads.
     */
    var userid: String? = ""
    /**
     * Code passed in as the "amountstatus" extra; it picks the branch that fills the screen. A
     * null value, from an absent extra, matches none of "1", "2" or "5" and takes the generic
     * branch.
     */
    var amountstatus: String? = ""
    var transactionid1: String? = ""
    var amount: String? = ""
    var transaction_type: String? = ""
    var transaction_note: String? = ""
    var transfer_note: String? = ""
    var tx_request_number: String? = ""
    var amount_status: String? = ""
    var payment_receipt: String? = ""
    var insert_date: String? = ""
    var payment_method: String? = ""
    var bank_name: String? = ""
    var branch_address: String? = ""
    var ac_holder_name: String? = ""
    var ac_number: String? = ""
    var ifsc_code: String? = ""
    var paytm_number: String? = ""
    var google_pay_number: String? = ""
    var phone_pay_number: String? = ""
    var remark: String? = ""
    lateinit var mainrelay: RelativeLayout
    /**
     * Created in onCreate and shared by every path of the request, so each outcome can dismiss it.
     */
    lateinit var pDialog: ProgressDialog

    /**
     * These rows carry game fields and are revealed only by the "5" branch; other codes leave them
     * at the visibility the layout gives them.
     */
    lateinit var rlgamename: LinearLayout
    lateinit var tvgamename: TextView
    lateinit var rlpana: LinearLayout
    lateinit var tvpana: TextView
    lateinit var rlsession: LinearLayout
    lateinit var tvsession: TextView
    lateinit var rldigit: LinearLayout
    lateinit var tvdigit: TextView
    lateinit var rlclosedigit: LinearLayout
    lateinit var tvclosedigit: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_history)

        rlgamename = findViewById(R.id.rlgamename)
        tvgamename = findViewById(R.id.tvgamename)
        rlpana = findViewById(R.id.rlpana)
        tvpana = findViewById(R.id.tvpana)
        rlsession = findViewById(R.id.rlsession)
        tvsession = findViewById(R.id.tvsession)
        rldigit = findViewById(R.id.rldigit)
        tvdigit = findViewById(R.id.tvdigit)
        rlclosedigit = findViewById(R.id.rlclosedigit)
        tvclosedigit = findViewById(R.id.tvclosedigit)

        tvtransactionid = findViewById(R.id.tvtransactionid)
        tvdate = findViewById(R.id.tvdate)
        tvremarks = findViewById(R.id.tvremarks)
        tvreason = findViewById(R.id.tvreason)
        tvamount = findViewById(R.id.tvamount)
        tvpayment = findViewById(R.id.tvpayment)
        tvacnumber = findViewById(R.id.tvacnumber)
        tvacholdername = findViewById(R.id.tvacholdername)

        // The payment, account-number, holder and receipt rows are looked up by the ids rl4 to
        // rl7; the branches toggle these containers, not just the text inside them.
        lvpayment = findViewById(R.id.rl4)
        lvacnumber = findViewById(R.id.rl5)
        lvacholder = findViewById(R.id.rl6)
        lvreciept = findViewById(R.id.rl7)

        tvtitle = findViewById(R.id.tvtitle)
        img = findViewById(R.id.img)
        imgreciept = findViewById(R.id.imgreciept)
        imgback = findViewById(R.id.imgback)
        // The back arrow delegates to onBackPressed, so it behaves like the system back button.
        imgback.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        mainrelay = findViewById(R.id.mainrelay)

        val shared1 = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // Null when no user_id was ever stored; it is then passed as-is into the request body.
        userid = shared1.getString("user_id", null)
        pDialog = Progressbar.progressDialog(this)
        // Dismissed right after creation, so nothing is visible until the request method shows it.
        pDialog.dismiss();
        amountstatus = intent.getStringExtra("amountstatus")
        transactionid1 = intent.getStringExtra("transactionid")
        // Logs both extras at error level, to trace which values the screen was opened with.
        Log.e("transactionid1", "          " + transactionid1 + "       " + amountstatus)
        // Runs once per onCreate, so recreating the activity, for example on rotation, repeats the
        // request.
        apiviewwallettransactionhistory()
    }

    /**
     * Checks connectivity, shows the dialog, then enqueues the request asynchronously. On Android,
     * Retrofit delivers onResponse and onFailure on the main thread, which is why the callback can
     * write to views directly. Without a network the request is never built.
     */
    fun apiviewwallettransactionhistory() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show();

            val jsonObject = JsonObject()
            // The body carries app_key from AppUtils, the stored user id and the transaction id
            // from the intent.
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("transaction_id", transactionid1)
            val call = AppUtils.getService().apiviewwallettransactionhistory(jsonObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {

                        // body() is asserted non-null. The Gson tree is turned back into text and
                        // reparsed with org.json, so the handler can use getString and
                        // getJSONArray.
                        val responseText = response.body()!!.toString()
                        val jsonMainNode = JSONObject(responseText)
                        // org.json getString turns a boolean true into "true", so both a boolean
                        // and a string status pass. Any other value goes to the msg snackbar.
                        if (jsonMainNode.getString("status").equals("true")) {
                            // The dialog closes before the views are filled, not after.
                            pDialog.dismiss();

                            // Every branch reads this array. Each key fetched with getString must
                            // exist in every element, because org.json throws JSONException for a
                            // missing key.
                            val jsonArray = jsonMainNode.getJSONArray("transaction_Data")

                            // Branch "1" reveals the receipt row and takes the receipt URL from
                            // "fund_payment_receipt", while branch "2" uses "payment_receipt".
                            if (amountstatus.equals("1")) {

                                // The range runs from 0 to length minus 1, so an empty array runs
                                // no passes and leaves the layout untouched. With several
                                // elements, every pass writes the same views, so the last element
                                // is what stays on screen.
                                for (i in 0..jsonArray.length() - 1) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    amount = jsonObject.getString("amount")
                                    transaction_type = jsonObject.getString("transaction_type")
                                    transaction_note = jsonObject.getString("transaction_note")
                                    transfer_note = jsonObject.getString("transfer_note")
                                    tx_request_number = jsonObject.getString("tx_request_number")
                                    amount_status = jsonObject.getString("amount_status")
                                    payment_receipt = jsonObject.getString("fund_payment_receipt")
                                    insert_date = jsonObject.getString("insert_date")

                                    // transaction_type "1" draws the downward arrow; any other
                                    // value, including an empty one, draws the upward arrow.
                                    if (transaction_type.equals("1")) {
                                        img.setImageResource(R.drawable.ic_arrow_downward_black_24dp)
                                    } else {
                                        img.setImageResource(R.drawable.ic_arrow_upward_black_24dp)
                                    }
                                    lvreciept.visibility = View.VISIBLE
                                    // Glide ties the load to the ImageView and caches both source
                                    // and transformed images on disk (ALL), so reopening the same
                                    // receipt can load from cache.
                                    Glide.with(imgreciept)
                                        .load(payment_receipt)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(imgreciept)

                                    tvtransactionid.text = tx_request_number
                                    tvdate.text = insert_date
                                    tvremarks.text = transaction_note
                                    // An empty transfer_note falls back to transaction_note. For
                                    // example, note "Added" with transfer_note "" shows "Added" in
                                    // both the remarks and the reason rows.
                                    if (transfer_note.equals("")) {
                                        tvreason.text = transaction_note
                                    } else {
                                        tvreason.text = transfer_note
                                    }
                                    // The suffix is appended to the raw string: amount "250"
                                    // displays "250 Points", with no number formatting.
                                    tvamount.text = amount + " Points"
                                }
                            } else if (amountstatus.equals("2")) {
                                // Branch "2" reads the payout fields and always reveals the
                                // payment and holder rows; payment_method then decides what the
                                // holder row means.
                                for (i in 0..jsonArray.length() - 1) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    amount = jsonObject.getString("amount")
                                    transaction_type = jsonObject.getString("transaction_type")
                                    transaction_note = jsonObject.getString("transaction_note")
                                    transfer_note = jsonObject.getString("transfer_note")
                                    tx_request_number = jsonObject.getString("tx_request_number")
                                    amount_status = jsonObject.getString("amount_status")
                                    payment_receipt = jsonObject.getString("payment_receipt")
                                    insert_date = jsonObject.getString("insert_date")
                                    payment_method = jsonObject.getString("payment_method")
                                    bank_name = jsonObject.getString("bank_name")
                                    branch_address = jsonObject.getString("branch_address")
                                    ac_holder_name = jsonObject.getString("ac_holder_name")
                                    ac_number = jsonObject.getString("ac_number")
                                    ifsc_code = jsonObject.getString("ifsc_code")
                                    paytm_number = jsonObject.getString("paytm_number")
                                    google_pay_number =
                                        jsonObject.getString("google_pay_number")
                                    phone_pay_number =
                                        jsonObject.getString("phone_pay_number")
                                    remark = jsonObject.getString("remark")

                                    lvpayment.visibility = View.VISIBLE
                                    lvacholder.visibility = View.VISIBLE

                                    tvtransactionid.text = tx_request_number
                                    tvacholdername.text = ac_holder_name
                                    tvdate.text = insert_date
                                    tvremarks.text = transaction_note
                                    // Unlike the other branches, the reason here is the server's
                                    // remark field, with no transfer_note fallback.
                                    tvreason.text = remark
                                    tvamount.text = amount + " Points"
                                    // Only a bank transfer shows the account-number row. For the
                                    // wallets the number goes into the holder row, retitled.
                                    if (payment_method.equals("1")) {
                                        lvacnumber.visibility = View.VISIBLE
                                        tvpayment.text = "Bank Transfer"

                                        tvacnumber.text = ac_number
                                        // Only this case gives the caption the holder-name text;
                                        // the three cases below set it to the mobile-number text
                                        // instead.
                                        tvtitle.text = "Ac Holder Name :"

                                    } else if (payment_method.equals("2")) {

                                        lvacnumber.visibility = View.GONE
                                        tvacholdername.text = paytm_number
                                        tvpayment.text = "PayTM"
                                        tvtitle.text = "Mobile Number :"
                                    } else if (payment_method.equals("3")) {
                                        lvacnumber.visibility = View.GONE
                                        tvacholdername.text = google_pay_number
                                        tvpayment.text = "Google Pay"
                                        tvtitle.text = "Mobile Number :"
                                    } else {
                                        lvacnumber.visibility = View.GONE
                                        tvacholdername.text = phone_pay_number
                                        tvpayment.text = "PhonePe"
                                        tvtitle.text = "Mobile Number :"
                                    }
                                    // The receipt row is revealed after the method-specific rows,
                                    // whatever payment_method was.
                                    lvreciept.visibility = View.VISIBLE

                                    Glide.with(imgreciept)
                                        .load(payment_receipt)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(imgreciept)

                                }
                            } else if (amountstatus.equals("5")) {

                                // Branch "5" adds the game rows. The game_name, pana and digits
                                // rows are always shown; the session and closedigits rows appear
                                // only when their value is non-empty.
                                for (i in 0..jsonArray.length() - 1) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    amount = jsonObject.getString("amount")
                                    transaction_type = jsonObject.getString("transaction_type")
                                    transaction_note = jsonObject.getString("transaction_note")
                                    transfer_note = jsonObject.getString("transfer_note")
                                    amount_status = jsonObject.getString("amount_status")
                                    insert_date = jsonObject.getString("insert_date")
                                    tx_request_number = jsonObject.getString("tx_request_number")

                                    tvtransactionid.text = tx_request_number
                                    tvdate.text = insert_date
                                    tvremarks.text = transaction_note

                                    rlgamename.visibility = View.VISIBLE
                                    tvgamename.text = jsonObject.getString("game_name")

                                    rlpana.visibility = View.VISIBLE
                                    tvpana.text = jsonObject.getString("pana")

                                    // An empty session hides the row. The text view is written
                                    // only in the visible case, so it keeps whatever it held
                                    // before.
                                    if (jsonObject.getString("session").equals("")) {
                                        rlsession.visibility = View.GONE
                                    } else {
                                        rlsession.visibility = View.VISIBLE
                                        tvsession.text = jsonObject.getString("session")
                                    }

                                    rldigit.visibility = View.VISIBLE
                                    tvdigit.text = jsonObject.getString("digits")

                                    // Same rule as session: closedigits "" hides the row, and "5"
                                    // shows it with that text.
                                    if (jsonObject.getString("closedigits").equals("")) {
                                        rlclosedigit.visibility = View.GONE
                                    } else {
                                        rlclosedigit.visibility = View.VISIBLE
                                        tvclosedigit.text = jsonObject.getString("closedigits")
                                    }


                                    // The reason uses the same transfer_note fallback as branch
                                    // "1".
                                    if (transfer_note.equals("")) {
                                        tvreason.text = transaction_note
                                    } else {
                                        tvreason.text = transfer_note
                                    }
                                    tvamount.text = amount + " Points"
                                }

                            } else {

                                // Fallback for any other code, including a null amountstatus. Only
                                // id, date, remarks, reason and amount are filled; the payment,
                                // receipt and game rows keep their layout visibility.
                                for (i in 0..jsonArray.length() - 1) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    amount = jsonObject.getString("amount")
                                    transaction_type = jsonObject.getString("transaction_type")
                                    transaction_note = jsonObject.getString("transaction_note")
                                    transfer_note = jsonObject.getString("transfer_note")
                                    amount_status = jsonObject.getString("amount_status")
                                    insert_date = jsonObject.getString("insert_date")
                                    tx_request_number = jsonObject.getString("tx_request_number")

                                    tvtransactionid.text = tx_request_number
                                    tvdate.text = insert_date
                                    tvremarks.text = transaction_note
                                    if (transfer_note.equals("")) {
                                        tvreason.text = transaction_note
                                    } else {
                                        tvreason.text = transfer_note
                                    }
                                    tvamount.text = amount + " Points"
                                }
                            }
                        } else {
                            pDialog.dismiss();
                            // When status is not "true", the server's msg text is shown in a
                            // snackbar anchored to mainrelay; getString throws if msg is absent.
                            Snackbar.make(mainrelay, jsonMainNode.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss();
                        // For a non-2xx HTTP response, code 500 gets a short message and any other
                        // code gets the generic one. The error body is never read.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@TransactionHistory,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@TransactionHistory,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called when no HTTP response was produced or it could not be converted. The
                // throwable's own message is shown directly in the toast.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@TransactionHistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            // Shows the R.string.nointernet text in a snackbar; no request is queued on this path.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

}
