/*
 * Hosts the payment page in a WebView and closes itself once the server confirms the payment. It
 * reads the user id from preferences and the url, title and amount from intent extras. It then
 * exposes a WebviewInterface bridge named Interface to the page's JavaScript. When that bridge
 * reports a confirmed payment, it calls onPaymentComplete on this activity, which finishes it.
 */
package com.Ixsafen.dreamstarmaster.geton_upi

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.URLUtil
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.Ixsafen.dreamstarmaster.R

class PaymentWebView : AppCompatActivity(),WebInterface {
    private lateinit var webView: WebView
    lateinit var pd: ProgressDialog
    var webViewInterface: WebInterface? = null
    var userid: String? = ""
    var mobile: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_web_view)
        // The dialog is shown before loading starts; the WebViewClient below shows it again at
        // each page start and dismisses it at each page finish.
        pd = ProgressDialog.show(this, "", "Loading....")
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // The bridge created below needs a stored user_id; if the value is missing, creating the
        // bridge throws.
        userid = sharedPreferences.getString("user_id", null)
        mobile = sharedPreferences.getString("mobile", null)
        webViewInterface = this
        // All three extras are required, and a missing one throws before the page loads.
        val url = intent.getStringExtra("url")!!
        val heading = intent.getStringExtra("name")!!
        val amount = intent.getStringExtra("amount")!!

        val headerText: TextView = findViewById(R.id.webText)
        headerText.text = heading

        webView =  findViewById(R.id.pamentWeb)
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.setSupportMultipleWindows(true)
        webView.settings.domStorageEnabled = true


        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                pd.show()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                pd.dismiss()
                super.onPageFinished(view, url)
            }
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // http and https links stay in the WebView by returning false; any other scheme is
                // handed to an external app through ACTION_VIEW.
                if (URLUtil.isNetworkUrl(request!!.url.toString())) return false
                try {
                    val context = view!!.context
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request!!.url.toString()))
                    context.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    Toast.makeText(
                        this@PaymentWebView,
                        "Selected app not found.",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                return true
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                Log.i("TAG", error.toString())
            }

        }
        webView.webChromeClient = WebChromeClient()
        // The page's JavaScript reaches the bridge as window.Interface. The activity itself is
        // passed in as the callback that closes it after a confirmed payment.
        webView.addJavascriptInterface(
            WebviewInterface(this,amount,userid!!,webViewInterface!!),
            "Interface"
        )
        webView.loadUrl(url)
    }

    override fun onPaymentComplete() {
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
