package com.Ixsafen.dreamstarmaster

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.Ixsafen.dreamstarmaster.Adapter.AddfundstransactionAdapter
import com.Ixsafen.dreamstarmaster.Model.AddfundsModel
import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.geton_upi.getOnApiInterface
import com.Ixsafen.dreamstarmaster.geton_upi.PaymentWebView
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.shreyaspatil.easyupipayment.EasyUpiPayment

import java.util.Locale
import java.util.Random
import java.util.UUID

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

/**
 * Keeps all screen state in fields because the Retrofit callbacks, the radio listener and
 * onActivityResult run at different times and pass data to each other only through these fields.
 */
class AddFunds : AppCompatActivity() {

    lateinit var imgback:ImageView
    lateinit var imgquestion:ImageView
    lateinit var imgquestion1:ImageView
    /**
     * The five method buttons map one-to-one to the upigpay, upiphonepe, upiothers, getOnUpi and
     * qrImage flags, and apilastfundrequestdetail shows or hides each one from its server switch.
     */
    private lateinit var rgbtns: RadioGroup
    private lateinit var gpaybtn: RadioButton
    private lateinit var phonepebtn: RadioButton
    private lateinit var othersbtn: RadioButton
    private lateinit var getOnUpibtn: RadioButton
    private lateinit var qrCodeBtn: RadioButton
    lateinit var edtamount:EditText
    lateinit var mainrelay:LinearLayout
    lateinit var btnnext:AppCompatButton
    lateinit var tvrequestnumber:TextView
    lateinit var tvrequestamount:TextView
    lateinit var tvrequestday:TextView
    lateinit var tvrequeststatus:TextView
    lateinit var tvtitleamount:TextView
    lateinit var rl:RelativeLayout
    lateinit var rldetails:RelativeLayout
    lateinit var btnupload:AppCompatButton
    /**
     * Read from the "MyPrf" preferences in onCreate and sent with the requests. They stay null
     * when those keys are absent.
     */
    var  userid :String? =""
    var  mobile :String? =""
    /**
     * Filled by apiadminbankdetails for every entry of bank_details. The three bank fields are
     * shown in the dialog opened from tvrequestview.
     */
    var  ac_holder_name :String? =""
    var  account_number :String? =""
    var  ifsc_code :String? =""
    var  upi_real_id :String =""
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var tvrequestview:TextView
    lateinit var rvtransaction: RecyclerView
    /**
     * Backing list of the deposit history adapter. apigetdepositlist clears it before each reload,
     * so repeated refreshes never stack duplicate rows.
     */
    val addfundsmodel=ArrayList<AddfundsModel>()
    /**
     * Details of the newest fund request, copied from last_req_detail. When the array has several
     * entries, the last one overwrites the earlier ones.
     */
    var fund_request_id:String?=""
    var request_amount:String?=""
    var request_number:String?=""
    var request_status:String?=""
    var insert_date:String?=""
    /**
     * UPI payee ids. upipayment pays google_upi_payment_id under the gpay flag,
     * phonepay_upi_payment_id under the phonepe flag and upi_payment_id otherwise.
     * apiaddmoneyviaupi reports the same choice as paid_upi.
     */
    var upi_payment_id:String?=""
    var google_upi_payment_id:String?=""
    var phonepay_upi_payment_id:String?=""
    var status:String?=""
    private var progressDialog: ProgressDialog? = null
    private var easyUpiPayment: EasyUpiPayment? = null
    /**
     * Request codes that let onRequestPermissionsResult tell the storage prompt from the camera
     * prompt. onStart uses a third code, 1.
     */
    private val MY_PERMISSIONS_REQUEST_STORAGE_CODE = 197
    private val MY_PERMISSIONS_REQUEST_CAMERA_CODE = 341
    private val GALLERY = 1
    private val CAMERA = 2

    var checkvalue:String=""
    var imageFilePath: String=""
    var photoUri: Uri? = null
    var image_uri: Uri? = null
    var txnref: String=""
    /**
     * Server switches for each method as read in apilastfundrequestdetail. "1" shows the matching
     * radio button and any other value hides it.
     */
    var otherstatus: String=""
    var gpaystatus: String=""
    var phonepestatus: String=""
    var getOnUpiOption: String=""
    var qrCodeOption: String=""
    var methodchoose=0
    /**
     * Single progress dialog shared by every API call. Each call shows it and its callback
     * dismisses it, so with several calls in flight the first one to finish hides it.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * Exactly one of these five holds "1" once a radio button is checked, and the rest hold "0".
     * They start empty, so before any choice none equals "1".
     */
    var upigpay:String =""
    var upiphonepe:String=""
    var upiothers:String=""
    var getOnUpi:String=""
    var qrImage:String=""
    /**
     * Both come from apiadminbankdetails. payWithGetOnUpi sends the key as "key", and showDialog
     * loads the image URL. Both stay empty until that response arrives.
     */
    var getOnUpiAppKey: String = ""
    var qrImageUrl: String = ""



    /**
     * Inclusive amount bounds parsed in apilastfundrequestdetail. They are 0 until that response
     * is handled, and btnnext compares the entered amount against them.
     */
    var min_amt: Int = 0
    var max_amt: Int = 0

    /**
     * Binds views, wires the method picker and buttons, then starts the three server loads. None
     * of the loads is awaited here; their callbacks fill fields and views whenever they finish.
     */
    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_funds)
        imgback=findViewById(R.id.imgback)
        // Routes through onBackPressed so the fade transition defined there also applies to the
        // toolbar back icon.
        imgback.setOnClickListener {
            onBackPressed()
        }

        rgbtns=findViewById(R.id.rgbtns)
        gpaybtn=findViewById(R.id.gpaybtn)
        phonepebtn=findViewById(R.id.phonepebtn)
        othersbtn=findViewById(R.id.othersbtn)
        getOnUpibtn=findViewById(R.id.getOnUpibtn)
        qrCodeBtn=findViewById(R.id.qrcodeUpibtn)

        edtamount=findViewById(R.id.edtamount)
        mainrelay=findViewById(R.id.mainrelay)
        btnnext=findViewById(R.id.btnnext)
        tvrequestnumber=findViewById(R.id.tvrequestnumber)
        tvrequestamount=findViewById(R.id.tvrequestamount)
        tvrequestday=findViewById(R.id.tvrequestday)
        tvrequeststatus=findViewById(R.id.tvrequeststatus)
        tvtitleamount=findViewById(R.id.tvtitleamount)
        rl=findViewById(R.id.rl)
        rldetails=findViewById(R.id.rldetails)
        btnupload=findViewById(R.id.btnupload)
        tvrequestview=findViewById(R.id.tvrequestview)
        imgquestion=findViewById(R.id.imgquestion)
        rvtransaction=findViewById(R.id.rvtransaction)

        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Runs on every change of the radio group and rewrites all five flags, so a flag set by an
        // earlier choice never survives a new one.
        rgbtns.setOnCheckedChangeListener { _, _ ->

            if ((gpaybtn.isChecked)) {
               upigpay="1"
                upiphonepe="0"
                upiothers="0"
                getOnUpi = "0"
                qrImage = "0"
            } else if ((phonepebtn.isChecked)) {
                upiphonepe="1"
                upigpay="0"
                upiothers="0"
                getOnUpi = "0"
                qrImage = "0"

                 } else if ((othersbtn.isChecked)) {
                upiothers="1"
                upigpay="0"
                upiphonepe="0"
                getOnUpi = "0"
                qrImage = "0"

            } else if ((getOnUpibtn.isChecked)) {
                upiothers="0"
                upigpay="0"
                upiphonepe="0"
                getOnUpi = "1"
                qrImage = "0"

            } else if ((qrCodeBtn.isChecked)) {
                upiothers="0"
                upigpay="0"
                upiphonepe="0"
                getOnUpi = "0"
                qrImage = "1"

            } else {
                Snackbar.make(
                    mainrelay, "Please Select a UPI Method",
                    Snackbar.LENGTH_SHORT
                ).show()
            }

            Log.e("btnskastatus","gpay"+upigpay+" + "+"phonepe"+upiphonepe+" + "+"other"+upiothers)
        }
        // Each helper calls requestPermissions only when its own check finds a permission not
        // granted.
        requestCameraRuntimePermissions()
        requestReadStorageRuntimePermission()

        // Dismissing here makes sure the shared dialog is hidden before the first API call shows
        // it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        // A separate platform progress dialog kept in progressDialog. The API calls use pDialog.
        progressDialog = ProgressDialog(this)
        val sharedPreferences: SharedPreferences =
            this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // Both values may be null if the user data was never stored. They are read once, at
        // creation.
        userid = sharedPreferences.getString("user_id", null)
        mobile = sharedPreferences.getString("mobile", null)

        // Focuses the amount field and asks for the soft keyboard, so the user can type at once.
        edtamount.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtamount, InputMethodManager.SHOW_IMPLICIT)



        // Validates the amount, refreshes settings, then branches on the chosen method: gateway
        // web page, QR dialog, or a dialog that starts a UPI app payment.
        btnnext.setOnClickListener {

            hideKeyboard()
            // An empty field is rejected before any parsing takes place.
            if (edtamount.text.length==0){
                Snackbar.make(
                    mainrelay, "Please enter your point",
                    Snackbar.LENGTH_SHORT
                ).show()

            }
            else if(edtamount.text.toString().toDouble()>=min_amt && edtamount.text.toString().toDouble()<=max_amt)
            {

                // These refreshes are asynchronous. The branch below runs at once and uses the ids
                // and limits already stored by the earlier load.
                apiadminbankdetails()
                apilastfundrequestdetail()

                if (getOnUpi == "1"){
                    val orderId: String
                    // A fresh random UUID serves as client_txn_id, so every tap creates a new
                    // gateway order.
                    orderId = UUID.randomUUID().toString()
                    payWithGetOnUpi(edtamount.text.trim().toString(), orderId)
                    hideKeyboard()
                }
                else if(qrImage == "1")
                {
                    showDialog()
                    hideKeyboard()
                }
                else{

                    val paymentDialog= Dialog(this)
                    val inflater= this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val dialogView= inflater.inflate(R.layout.dailogpaymentbox,null,false)
                    paymentDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    dialogView.background=resources.getDrawable(R.drawable.roundalert)
                    paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    paymentDialog.setContentView(dialogView)
                    val rlenglish=paymentDialog.findViewById<RelativeLayout>(R.id.rlenglish)
                    val rlhindi=paymentDialog.findViewById<RelativeLayout>(R.id.rlhindi)
                    // The English section is hidden. Tapping the remaining section is the only way
                    // to start the UPI payment from this dialog.
                    rlenglish.visibility=View.GONE
                    rlhindi.setOnClickListener {

                        val r = Random()
                        // Random number from 0 to 1800000 followed by the text "20000". A draw of
                        // 42 gives "4220000".
                        val output: String = r.nextInt(1800001).toString() + "" + "20000"

                         // Gives "TID", then the current time in milliseconds, then the digits
                         // above. This must be set before upipayment, which sends it as tr;
                         // apiaddmoneyviaupi sends it again later.
                         transactionId = "TID" + System.currentTimeMillis() + output
                        upipayment()

                    }
                    paymentDialog.show()
                }


            }
            else{
                Snackbar.make(
                    mainrelay, "minimum point "+min_amt +" and "+"Maximum point "+max_amt,
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }


        // Shows the admin bank account with instructions for a manual deposit, using whatever
        // apiadminbankdetails stored most recently.
        tvrequestview.setOnClickListener {
            val bankDialog= Dialog(this)
            val inflater= this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView= inflater.inflate(R.layout.dialogbackdtails,null,false)

            bankDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.background=resources.getDrawable(R.drawable.roundalert)

            bankDialog.setContentView(dialogView)
            val tv=bankDialog.findViewById<TextView>(R.id.tv)
            val tvifscode=bankDialog.findViewById<TextView>(R.id.tvifscode)
            val tvaccountnumber=bankDialog.findViewById<TextView>(R.id.tvaccountnumber)
            val tvacholdername=bankDialog.findViewById<TextView>(R.id.tvacholdername)


            val string1 = "Your deposit request is pending and you need to deposit money in the given bank account. Do not forget to enter Request Number as Payment Reference while processing the deposit.\nAfter depositing money, upload a screenshot of transaction."
            val str1 = SpannableStringBuilder(string1)
            // Bolds characters 89 to 176 of string1 by fixed offsets. Any edit to the message text
            // shifts which words end up bold.
            str1.setSpan(StyleSpan(Typeface.BOLD), 89, 177, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            tv.text = str1

            // These fields are empty strings until the bank-details response has been handled.
            tvacholdername.text=ac_holder_name
            tvaccountnumber.text=account_number
            tvifscode.text=ifsc_code

            bankDialog.show()

             }

        // The spinner is stopped by the deposit-list callbacks and by the last-request success
        // path, not by the bank-details call.
        mSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)


        mSwipeRefreshLayout!!.setColorSchemeResources(R.color.black)

        //Simply Set bool to false
        mSwipeRefreshLayout!!.setRefreshing(false)

        // Initial loads run in parallel. Their completion order is not fixed, and each one fills
        // only its own fields.
        apilastfundrequestdetail()
        apiadminbankdetails()
        apigetdepositlist()


        // A pull reloads the same three sources as creation. The deposit list is emptied
        // immediately and repopulated when its response arrives.
        mSwipeRefreshLayout!!.setOnRefreshListener {
            mSwipeRefreshLayout!!.setRefreshing(true)
            apilastfundrequestdetail()
            apiadminbankdetails()
            apigetdepositlist()
        }


    }


    private fun upipayment() {
        // The emptiness check looks only at upi_payment_id, even in the two branches that pay a
        // different id.
        if (upi_payment_id == "" ) {
            Toast.makeText(this, "VPA address is invalid", Toast.LENGTH_SHORT).show()
        } else {
            if (upigpay=="1"){
            // For an entry of "500", the link carries am=500 and cu=INR. The amount is the raw
            // text of the field, not trimmed.
            val uri =
                Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", google_upi_payment_id)
                    .appendQueryParameter("pn", "Add Points")
                    .appendQueryParameter("tn", "Add Points")
                    .appendQueryParameter("tr", transactionId)
                    .appendQueryParameter("am", edtamount.text.toString())
                    .appendQueryParameter("cu", "INR")
                    .build()

            val upiPayIntent = Intent(Intent.ACTION_VIEW)

            // Pins the intent to a single app package, so only that app can take the payment.
            upiPayIntent.setPackage("com.google.android.apps.nbu.paisa.user")
            upiPayIntent.data = uri
            val chooser = Intent.createChooser(upiPayIntent, "Pay With")
            // The payment starts only when the chooser resolves to an activity. Otherwise a toast
            // is the only outcome.
            if (null != chooser.resolveActivity(packageManager)) {
                startActivityForResult(chooser, UPI_PAYMENT)
            } else {
                Toast.makeText(this, "No Upi app found", Toast.LENGTH_SHORT).show()
            }
            }
        else if (upiphonepe=="1"){
            val uri =
                Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", phonepay_upi_payment_id)
                    .appendQueryParameter("pn", "Add Points")
                    .appendQueryParameter("tn", "Add Points")
                    .appendQueryParameter("tr", transactionId)
                    .appendQueryParameter("am", edtamount.text.toString())
                    .appendQueryParameter("cu", "INR")
                    .build()

            val upiPayIntent = Intent(Intent.ACTION_VIEW)

            // Same link as the gpay branch, with phonepay_upi_payment_id as payee and pinned to
            // another app package.
            upiPayIntent.setPackage("com.phonepe.app")
            upiPayIntent.data = uri

            val chooser = Intent.createChooser(upiPayIntent, "Pay With")

            if (null != chooser.resolveActivity(packageManager)) {
                startActivityForResult(chooser, UPI_PAYMENT)
            } else {
                Toast.makeText(this, "No Upi app found", Toast.LENGTH_SHORT).show()
            }

        }
            else{
                val uri =
                    Uri.parse("upi://pay").buildUpon()
                        .appendQueryParameter("pa", upi_payment_id)
                        .appendQueryParameter("pn", "Add Points")
                        .appendQueryParameter("tn", "Add Points")
                        .appendQueryParameter("tr", transactionId)
                        .appendQueryParameter("am", edtamount.text.toString())
                        .appendQueryParameter("cu", "INR")
                        .build()

                val upiPayIntent = Intent(Intent.ACTION_VIEW)
                upiPayIntent.data = uri

                val chooser = Intent.createChooser(upiPayIntent, "Pay With")

                if (null != chooser.resolveActivity(packageManager)) {
                    startActivityForResult(chooser, UPI_PAYMENT)
                } else {
                    Toast.makeText(this, "No Upi app found", Toast.LENGTH_SHORT).show()
                }

            }




        }

    }


    /**
     * Request code used for every UPI launch and matched in onActivityResult.
     */
    val UPI_PAYMENT = 0
    var count=0
    /**
     * Set just before upipayment and read again when the reply is processed and recorded.
     */
    var transactionId: String? = null
    /**
     * Turns every possible outcome of the UPI launch into a one-entry or empty list, so
     * upiPaymentDataOperation handles success, cancel and failure in one place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result code 11 is accepted together with RESULT_OK. Any other code, including a
            // plain back press, is handled as the "nothing" reply.
            UPI_PAYMENT -> if (RESULT_OK == resultCode || resultCode == 11) {
                if (data != null) {
                    // UPI apps return their result as a "key=value&key=value" string in the
                    // "response" extra.
                    val trxt = data.getStringExtra("response")
                    Log.d("UPI", "onActivityResult: $trxt")
                    val dataList = ArrayList<String>()
                    if (trxt != null) {
                        dataList.add(trxt)
                    } else {
                        Toast.makeText(this, "Back Pressed", Toast.LENGTH_SHORT).show()
                        startActivity(Intent(this, Home::class.java))
                    }
                    upiPaymentDataOperation(dataList)
                } else {
                    Log.d("UPI", "onActivityResult: " + "Return data is null")
                    val dataList = ArrayList<String>()
                    // "nothing" contains no "=", so the parser treats it as a cancellation.
                    dataList.add("nothing")
                    upiPaymentDataOperation(dataList)
                }
            } else {
                //when user simply back without payment
                Log.d("UPI", "onActivityResult: " + "Return data is null")
                val dataList = ArrayList<String>()
                dataList.add("nothing")
                upiPaymentDataOperation(dataList)
            }
        }
    }

    /**
     * Parses a UPI reply string. A status of success records the deposit on the server; otherwise
     * it shows a cancel or failure toast. An empty list means cancelled.
     */
    private fun upiPaymentDataOperation(data: ArrayList<String>) {
        // Without a connection, the reply is not parsed at all, so even a successful payment is
        // not recorded from here.
        if (isConnectionAvailable(this)) {
            if (data.isEmpty()) {
                Toast.makeText(this, "Payment Cancelled by User", Toast.LENGTH_SHORT).show()
            } else {
                val str = data[0]
                Log.d("UPIPAY", "upiPaymentDataOperation: $str")
                var paymentCancel = ""
                var status = ""
                var approvalRefNo = ""
                // dropLastWhile removes trailing empty parts, so "Status=SUCCESS&" yields one
                // element instead of two.
                val response = str.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                for (i in response.indices) {
                    val equalStr =
                        response[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // A part without "=" sets the cancel marker, but later parts can still set
                    // status, and success takes precedence.
                    if (equalStr.size >= 2) {
                        // Keys are compared case-insensitively and the value is lowercased.
                        // "STATUS=SUCCESS" therefore gives status "success".
                        if (equalStr[0].lowercase(Locale.ROOT) == "Status".lowercase(Locale.ROOT)) {
                            status = equalStr[1].lowercase(Locale.ROOT)
                        } else if (equalStr[0].equals("ApprovalRefNo", ignoreCase = true) || equalStr[0].lowercase(
                                Locale.ROOT
                            ) == "txnRef".lowercase(Locale.ROOT)
                        ) {
                            approvalRefNo = equalStr[1]
                        }
                    } else {
                        paymentCancel = "Payment cancelled by user."
                    }
                }
                // Example: "txnId=X&Status=SUCCESS&txnRef=TID1" sets status to "success" and
                // records the deposit, whereas "Status=FAILURE" falls through to the failure
                // toast.
                if (status == "success") {
                    //Code to handle successful transaction here.
                    apiaddmoneyviaupi(transactionId!!)
                    Toast.makeText(this, "Transaction successful.", Toast.LENGTH_SHORT).show()
                    Log.d("UPI", "responseStr: $approvalRefNo")
                } else if ("Payment cancelled by user." == paymentCancel) {
                    Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Transaction failed.Please try again", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else {
            Toast.makeText(
                this,
                "Internet connection is not available. Please check and try again",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    /**
     * Reloads the deposit history and replaces the adapter with one built from the fresh list.
     */
    fun apigetdepositlist()
    {   addfundsmodel.clear()
        // The clear is pushed to the current adapter first, so old rows disappear even if the
        // request then fails.
        rvtransaction.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this@AddFunds)) {
            pDialog?.show()
            val builder = JsonObject()
            // The server identifies the caller by app_key and user_id. A null userid is passed as
            // it is.
            builder.addProperty("app_key",AppUtils.apiKey)
            builder.addProperty("user_id",userid)
            Log.e("UPIdeposit",builder.toString())

            val call: Call<JsonObject> = AppUtils.service.apigetdepositlist(builder)

            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: retrofit2.Response<JsonObject>
                ) {
                    Log.e("UPIdepositresponse",response.toString())

                    if (response.isSuccessful)
                    {
                        // The Gson body is re-parsed with org.json. A successful response with no
                        // body makes the !! throw.
                        var obj= JSONObject(response.body()!!.toString())
                        Log.e("UPIaddfundjsob",obj.toString() )
                        Log.e("UPIadddresponse",response.toString())
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)

                        // status is read as a string and must equal "true" exactly.
                        if (obj.getString("status").equals("true"))
                        {

                            var jsonArray = obj.getJSONArray("result")
                            for (i in 0 until jsonArray.length()) {
                                var jsonObject = jsonArray.getJSONObject(i)

                                Log.e("objectadd",jsonObject.toString())

                                // Values are passed by position in the constructor's order. Every
                                // key must be present in each row, or getString throws
                                // JSONException.
                                addfundsmodel.add(AddfundsModel(jsonObject.getString("id"),
                                    jsonObject.getString("user_id"),jsonObject.getString("amount"),jsonObject.getString("tx_request_number"),
                                    jsonObject.getString("txn_id"),jsonObject.getString("txn_ref"),jsonObject.getString("insert_date"),
                                    jsonObject.getString("fund_status"),jsonObject.getString("deposit_type"),jsonObject.getString("reject_remark")))

                            }
                            // A new adapter is attached after every successful load instead of
                            // reusing the old one.
                            var depositAdapter= AddfundstransactionAdapter(this@AddFunds,addfundsmodel)
                            rvtransaction.adapter = depositAdapter
                            depositAdapter.setItemClickListener(object : AddfundstransactionAdapter.ItemClickListener {
                                override fun onItemClick(position: Int) {
                                }
                            })


                        }
                        else
                        {   Snackbar.make(
                            mainrelay, obj.getString("msg"),
                            Snackbar.LENGTH_SHORT
                        ).show()


                        }
                    }
                    else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // HTTP 500 gets its own message. Every other non-success code shares a
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(
                                this@AddFunds,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }


                    }
                }

                // Network failures show the throwable's message and stop both the dialog and the
                // refresh spinner.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    Toast.makeText(this@AddFunds,t.message, Toast.LENGTH_SHORT)
                        .show()
                    Log.e("cc","      "+t.message)
                }
            })

        }
        else
        {   pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(
                mainrelay, "No Internet Connnection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Reports a UPI payment that succeeded to the server and, when the server accepts it, reloads
     * the deposit history.
     */
    private fun apiaddmoneyviaupi(txnRef:String) {
        if (AppUtils.isNetworkAvalilable(this@AddFunds)) {
            pDialog?.show()

            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty(
                "amount",
                edtamount.text.trim().toString()
            )
            // upiPaymentDataOperation passes transactionId as txnRef, so txn_id, txn_ref and
            // request_amount all carry that same string.
            jsonObject.addProperty("txn_id", transactionId)
            jsonObject.addProperty("txn_ref",txnRef)
            jsonObject.addProperty("request_amount", txnRef)
            // Chooses the same payee id that upipayment paid, by the same flag order.
            if (upigpay == "1") {
                jsonObject.addProperty("paid_upi", google_upi_payment_id)
            } else if (upiphonepe == "1") {
                jsonObject.addProperty("paid_upi", phonepay_upi_payment_id)
            } else {
                jsonObject.addProperty("paid_upi", upi_payment_id)
            }
            // Only the three UPI-app flags are sent. The gateway and QR flags are not included.
            jsonObject.addProperty("upigpay",upigpay)
            jsonObject.addProperty("upiphonepe",upiphonepe)
            jsonObject.addProperty("otherupi",upiothers)

            Log.e("UPIobjectreply", jsonObject.toString())

            val call: Call<JsonObject> = AppUtils.service.apiaddmoneyviaupi(jsonObject)

            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: retrofit2.Response<JsonObject>
                ) {
                    Log.e("UPIresponse", response.toString())

                    if (response.isSuccessful) {
                        val obj = JSONObject(response.body()!!.toString())
                        // A rejection shows the server's msg and leaves the history as it is.
                        if (obj.getString("status").equals("true")) {
                            pDialog?.dismiss()
                            apigetdepositlist()
                        }
                        else
                        {
                            pDialog.dismiss()
                            Snackbar.make(
                                mainrelay, obj.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()

                        }
                    }
                    else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@AddFunds,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()

                        } else {
                            Toast.makeText(
                                this@AddFunds,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }

                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog?.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT)
                        .show()
                }
            })

        }
        else
        {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay, "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Asks for read storage under code 197 only when that permission is not granted.
     */
    fun requestReadStorageRuntimePermission(): Unit {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                MY_PERMISSIONS_REQUEST_STORAGE_CODE
            )
        }
    }

    /**
     * Asks for both permissions together under code 341 when either is missing, with write storage
     * first and camera second.
     */
    fun requestCameraRuntimePermissions(): Unit {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                MY_PERMISSIONS_REQUEST_CAMERA_CODE
            )
        }


    }

    /**
     * Matches the three request codes used in this class: 197 from the storage helper, 341 from
     * the camera helper and 1 from onStart. Each matched code returns early.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {

        // Storage Permissions
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE_CODE) {
            if (grantResults.size == 1) {
                val readExternalFile: Int = grantResults[0]
            }

            return
        }

        // Camera Permissions
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA_CODE) {
            // grantResults follows the order of the requested array, so index 0 is write storage
            // and index 1 is camera.
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val camerapermsn = grantResults[1]
            }
            return
        }


        when (requestCode) {
            1 -> {

                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return
            }
        }

    }

    /**
     * Runs every time the screen becomes visible, so the write-storage prompt repeats under code 1
     * until it is granted.
     */
    override fun onStart() {
        super.onStart()
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        }
    }

    companion object {
        /**
         * Returns true only when an active network exists and reports connected,
         * connecting-or-connected and available all at once. With no active network it returns
         * false.
         */
        fun isConnectionAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connectivityManager.activeNetworkInfo
            return netInfo != null && netInfo.isConnected && netInfo.isConnectedOrConnecting && netInfo.isAvailable
        }
    }
    /**
     * The fade animation is applied after the activity has finished.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fadein,R.anim.fadeout)
    }


    /**
     * Shows the QR payment image with instructions. This path never records a deposit; the dialog
     * only closes.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun showDialog() {

        val view: View = LayoutInflater.from(this).inflate(R.layout.qr_image_dialog, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(view)
        val dialog = builder.create()
        dialog.show()
        // The transparent background is applied after show, once the window exists.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

            val imageView = view.findViewById<ImageView>(R.id.imageView)
            val closeDialog = view.findViewById<ImageView>(R.id.closeDialogIcon)
            val donateButton = view.findViewById<Button>(R.id.donateButton)
            val tvDescTxt = view.findViewById<TextView>(R.id.tvDescTxt)
            // min_amt is inserted into the instruction text, so it reads 0 if the limits have not
            // loaded yet.
            tvDescTxt.text = "1. इस QR कोड पर मिनिमम ₹"+min_amt+" रुपये का डिपोजिट करें और पेमेंट सफलतापूर्वक होने पर स्क्रीनशॉट लेवें।\n\n2. पेमेंट स्क्सेज के स्क्रीनशॉट और अपने रजिस्टर्ड मोबाइल नंबर को ऐडमिन के ऑफिशियल WhatsApp नंबर पर सेंड करें।\n\n3. मैक्सिमम दो मिनट में आपका अमाउंट आपके वॉलेट में ऐड कर दिया जाएगा जिससे आप बिना विलंब के गेम प्ले कर सकते हैं।\n\n4. Dream Star Line पर भरोसा करने के लिए धन्यवाद।"

            // Glide loads qrImageUrl asynchronously. The URL stays empty until apiadminbankdetails
            // has answered.
            Glide.with(applicationContext).load(qrImageUrl).into(imageView)

            donateButton.setOnClickListener {
                dialog.cancel()
            }

            closeDialog.setOnClickListener {
                dialog.cancel()
            }

    }
    /**
     * Creates a gateway order for the amount and, when the gateway accepts it, opens
     * PaymentWebView on the returned payment_url. No pDialog is used on this path.
     */
    private fun payWithGetOnUpi(amount: String ,txnId: String) {
        Log.d("getOnUpiKey", "payWithGetOnUpi")
        val jsonObject = JsonObject()
        jsonObject.addProperty("key",getOnUpiAppKey)
        jsonObject.addProperty("client_txn_id",txnId)
        jsonObject.addProperty("amount",amount)
        jsonObject.addProperty("p_info","Add Fund")
        jsonObject.addProperty("customer_name","Matka")
        jsonObject.addProperty("customer_email","example@gmail.com")
        // mobile comes from preferences and may be null.
        jsonObject.addProperty("customer_mobile",mobile)
        jsonObject.addProperty("redirect_url","https://example.com")
        jsonObject.addProperty("udf1","")
        jsonObject.addProperty("udf2","")
        jsonObject.addProperty("udf3","")

        // Goes to the gateway's own Retrofit interface, not AppUtils.service.
        val call: Call<JsonObject> = getOnApiInterface().apiV1Pay(jsonObject)

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(
                call: Call<JsonObject>,
                response: retrofit2.Response<JsonObject>
            ) {
                Log.d("getOnUpiObj", "onResponse: "+response.body())
                // An unsuccessful HTTP code only shows a toast. The body is never read in that
                // case.
                if (!response.isSuccessful) {
                    Toast.makeText(applicationContext, "Something went wrong.... Try again later", Toast.LENGTH_SHORT).show()
                } else if ( response.body()!!["status"].asBoolean ) {
                    val result = JSONObject(response.body().toString())
                    // The payment link sits under data.payment_url. If it is missing, getString
                    // throws.
                    val paymentUrl = result.getJSONObject("data").getString("payment_url")
                    val intent = Intent(this@AddFunds, PaymentWebView::class.java)
                    intent.putExtra("url",paymentUrl)
                    intent.putExtra("name","Get On Upi")
                    // PaymentWebView receives the trimmed amount together with the link and a
                    // display name.
                    intent.putExtra("amount", amount.trim())
                    startActivity(intent)
                } else {
                    Toast.makeText(applicationContext, response.body()!!["msg"].asString, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Toast.makeText(applicationContext, "Something went wrong.... Try again later", Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Loads the admin payee data: bank account, three UPI ids, the gateway key and the QR image
     * URL.
     */
    fun apiadminbankdetails()
    {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog?.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            val call: Call<JsonObject> = AppUtils.service.apiadminbankdetails(jsonObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: retrofit2.Response<JsonObject>
                ) {
                    if (response.isSuccessful)
                    {
                        Log.d("reponsedata bankdetail",response.body().toString())
                        var obj= JSONObject(response.body()!!.toString())
                        // A "true" status is required before any field is overwritten. Otherwise
                        // the earlier values remain.
                        if (obj.getString("status").equals("true"))
                        {

                            pDialog.dismiss()
                            var jsonArray = obj.getJSONArray("bank_details")

                            // Each entry overwrites all eight fields, so the last entry wins. An
                            // empty array leaves the previous values untouched.
                            for (i in 0 until jsonArray.length()) {
                                var jsonObject = jsonArray.getJSONObject(i)
                                ac_holder_name=jsonObject.getString("ac_holder_name")
                                account_number=jsonObject.getString("account_number")
                                ifsc_code=jsonObject.getString("ifsc_code")
                                upi_payment_id=jsonObject.getString("upi_payment_id")
                                google_upi_payment_id=jsonObject.getString("google_upi_payment_id")
                                phonepay_upi_payment_id=jsonObject.getString("phonepay_upi_payment_id")
                                getOnUpiAppKey = jsonObject.getString("get_upi_app_key")
                                qrImageUrl = jsonObject.getString("payment_qr_img")

                            }


                        }
                        else
                        {
                            pDialog.dismiss()
                            Snackbar.make(
                                mainrelay, obj.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()


                        }
                    }
                    else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@AddFunds,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()

                        } else {
                            Toast.makeText(
                                this@AddFunds,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }

                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog?.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT)
                        .show()

                }
            })

        }
        else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay, "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
    /**
     * Loads limits, method switches and the newest fund request, then sets button visibility and
     * fills the request panel.
     */
    fun apilastfundrequestdetail(){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog?.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("user_id",userid)
            val call: Call<JsonObject> = AppUtils.service.apilastfundrequestdetail(jsonObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: retrofit2.Response<JsonObject>
                ) {
                    if (response.isSuccessful)
                    {    Log.e("reponseamount",response.toString())
                        Log.d("reponsedata last fund",response.body().toString())
                        val obj= JSONObject(response.body()!!.toString())
                        // The limits and switches are read before status is checked, so they apply
                        // even when status is not "true". "100" becomes 100, and a non-numeric
                        // value throws NumberFormatException.
                        min_amt = obj.getString("min_amt").toInt()
                        max_amt = obj.getString("max_amt").toInt()
                        otherstatus = obj.getString("other_upi_option")
                        gpaystatus = obj.getString("google_upi_option")
                        phonepestatus = obj.getString("phone_upi_option")
                        getOnUpiOption = obj.getString("geton_upi_option")
                        qrCodeOption = obj.getString("gqrcode_option")
                        Log.e("stastus", "$otherstatus")
                        Log.e("statusofothers", "$gpaystatus$phonepestatus")
                        Log.e("mini, Maxi", (min_amt + max_amt).toString())

                        // The nested chain matters only when all five switches are "0". That case
                        // also hides btnnext and shows the disabled toast. In every other case the
                        // flat checks below rewrite the same buttons.
                        if (gpaystatus == "0"){
                            if (phonepestatus == "0"){
                                if (getOnUpiOption == "0"){
                                    if (qrCodeOption=="0"){
                                        if (otherstatus=="0"){
                                            gpaybtn.visibility=View.GONE
                                            btnnext.visibility=View.GONE

                                            phonepebtn.visibility=View.GONE
                                            othersbtn.visibility=View.GONE
                                            getOnUpibtn.visibility=View.GONE
                                            qrCodeBtn.visibility=View.GONE
                                            Toast.makeText(
                                                this@AddFunds,
                                                "Auto Deposit is temporary disabled. Contact to Admin.",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }else{
                                            othersbtn.visibility=View.VISIBLE
                                        }
                                    }else{
                                        qrCodeBtn.visibility = View.VISIBLE
                                    }
                                }else{
                                    getOnUpibtn.visibility = View.VISIBLE
                                }
                                }
                            else{
                                        phonepebtn.visibility=View.VISIBLE
                            }
                        }
                            else
                        {
                            gpaybtn.visibility=View.VISIBLE
                        }
                        // Each button's final visibility follows its own switch. With gpay "0" and
                        // phonepe "1", gpay is hidden and phonepe shown, whatever the chain above
                        // set.
                        if (gpaystatus=="1")
                        {
                            gpaybtn.visibility=View.VISIBLE

                        }
                        else
                        {
                            gpaybtn.visibility=View.GONE
                        }
                        if (phonepestatus=="1")
                        {
                            phonepebtn.visibility=View.VISIBLE
                        }
                        else
                        {
                            phonepebtn.visibility=View.GONE
                        }
                        if (otherstatus=="1")
                        {
                            othersbtn.visibility=View.VISIBLE

                        }
                        else{
                            othersbtn.visibility=View.GONE
                        }
                        if (getOnUpiOption == "1"){
                            getOnUpibtn.visibility = View.VISIBLE
                        }else{
                            getOnUpibtn.visibility = View.GONE
                        }
                        if (qrCodeOption == "1"){
                            qrCodeBtn.visibility = View.VISIBLE
                        }else{
                            qrCodeBtn.visibility = View.GONE
                        }


                        // The refresh spinner stops on this success path only. The error and
                        // failure paths leave it running.
                        mSwipeRefreshLayout.setRefreshing(false)
                        // A "true" status reveals the request panel and upload button. Without it,
                        // the panel keeps whatever visibility it already had.
                        if (obj.getString("status").equals("true"))
                        {
                            pDialog.dismiss()

                            var jsonArray = obj.getJSONArray("last_req_detail")

                            rldetails.visibility=View.VISIBLE
                            btnupload.visibility=View.VISIBLE

                            for (i in 0 until jsonArray.length()) {
                                var jsonObject = jsonArray.getJSONObject(i)
                                fund_request_id =  jsonObject.getString("fund_request_id")
                                request_amount =  jsonObject.getString("request_amount")
                                request_number =  jsonObject.getString("request_number")
                                request_status =  jsonObject.getString("request_status")
                                insert_date =  jsonObject.getString("insert_date")

                                // Each entry overwrites the same views, so the panel shows the
                                // last entry of last_req_detail.
                                tvrequestnumber.text=request_number
                                tvrequestamount.text=request_amount +" Points"
                                tvrequestday.text=insert_date
                                // "0" means pending and shows the amount section and btnnext, "1"
                                // means rejected, and any other value is shown as approved.
                                if (request_status=="0")
                                {
                                    tvrequeststatus.text="Pending"
                                    rl.visibility=View.VISIBLE
                                    tvtitleamount.visibility=View.VISIBLE
                                    btnnext.visibility=View.VISIBLE


                                }
                                else if (request_status=="1")
                                {
                                    tvrequeststatus.text="Rejected"

                                }
                                else{
                                    tvrequeststatus.text="Approved"

                                }
                            }


                        }
                        else
                        {
                            pDialog.dismiss()
                        }
                    }
                    else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT)
                                .show()

                        } else {
                            Toast.makeText(
                                this@AddFunds,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }

                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog?.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT)
                        .show()

                }
            })

        }
        else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay, "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private fun hideKeyboard() {

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }



}
