/*
 * Opens the URL passed in the "charturl" extra in a WebView and keeps every link followed from it
 * inside the same WebView. MyWebViewClient loads each clicked URL itself and shows a toast with
 * the error details when a load fails.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class WebviewWithdrawFund : AppCompatActivity() {
    var charturl: String =""
    lateinit var webView: WebView
    lateinit var imgback: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_withdraw_fund)
        // toString on a missing extra gives the text "null", which is then loaded as the URL.
        charturl= intent.getStringExtra("charturl").toString()
        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        webView= findViewById(R.id.webView)
        webView.webViewClient= MyWebViewClient(this)
        webView.loadUrl(charturl)
    }
    /**
     * Holds the activity only so that error toasts have a context.
     */
    class MyWebViewClient(private val activity: Activity): WebViewClient() {
        /**
         * Returning true after loadUrl means this client has handled the navigation, so the
         * WebView does not open it elsewhere.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }
        /**
         * This is the older String overload, which the WebView calls on platforms that do not use
         * the request-based one.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }


        /*
		 * Get error details on load fail
		 *
		 * */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError){
            // The toast shows the error object's text, and the screen stays on whatever the
            // WebView had last rendered.
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show();
        }
    }
}
