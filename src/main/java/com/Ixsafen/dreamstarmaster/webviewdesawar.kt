/*
 * Opens a chart URL in a WebView with JavaScript and zoom turned on. Subclasses change only where
 * the URL comes from, by overriding charturl.
 */
package com.Ixsafen.dreamstarmaster

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/** Gali Desawar chart (extra desawarcharturl) in a WebView, as WebViewActivity shows a market chart. */
open class webviewdesawar : AppCompatActivity() {
    open fun charturl(): String? = intent.getStringExtra("desawarcharturl")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        supportActionBar?.hide()
        findViewById<View>(R.id.imgback).setOnClickListener { onBackPressed() }
        val view: WebView = findViewById(R.id.webView)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        view.webViewClient = WebViewClient()
        view.settings.setSupportZoom(true)
        view.settings.javaScriptEnabled = true
        view.loadUrl(charturl().toString())
    }
}
