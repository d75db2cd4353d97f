/*
 * Opens the URL passed in the "id" extra in a full-screen WebView with JavaScript and zoom on,
 * with the action bar hidden and a back arrow that leaves the screen. On start it asks for
 * read-storage permission, using request code 100, and the answer comes back to
 * onRequestPermissionsResult. downloadByDownloadManager hands a URL to the system DownloadManager,
 * which saves it under the given name in the public Downloads folder and shows a notification.
 */
package com.Ixsafen.dreamstarmaster

import android.Manifest
import android.app.DownloadManager
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.util.StringTokenizer

class WebViewActivity : AppCompatActivity() {
    private var webSettings: WebSettings? = null
    var attachmentfilepath = ""
    lateinit var mainlay: RelativeLayout
    lateinit var tvtitle: TextView
    lateinit var imgback: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // The layout supplies its own title and back arrow, so the action bar is hidden.
        val actionBar: ActionBar? = supportActionBar
        actionBar?.hide()
        // Runs before the page loads, but the load does not wait for the user's answer.
        requestReadStorageRuntimePermission()
        mainlay = findViewById(R.id.mainlay)
        tvtitle = findViewById(R.id.tvtitle)
        imgback = findViewById(R.id.imgback)
        val view: WebView = findViewById(R.id.webView)
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to a
        // browser.
        view.webViewClient = WebViewClient()
        view.settings.setSupportZoom(true)
        view.settings.javaScriptEnabled = true
        view.webViewClient = WebViewClient()
        view.settings.setSupportZoom(true)
        view.settings.javaScriptEnabled = true
        // Throws if the launching intent has no "id" extra.
        val url = intent.getStringExtra("id")!!
        // The first two dot-separated parts are read and dropped; a URL with fewer, such as a bare
        // "localhost", has nothing left to drop.
        val star = StringTokenizer(url, ".")
        if (star.hasMoreTokens()) star.nextToken()
        if (star.hasMoreTokens()) star.nextToken()
        Log.e("url", "      " + url + "            " + attachmentfilepath)
        view.loadUrl(url)
        imgback.setOnClickListener { onBackPressed() }
    }

    /**
     * The request is queued and the method returns at once, while the system carries out the
     * download in the background.
     */
    fun downloadByDownloadManager(url: String, outputFileName: String) {
        val downloadRequest = DownloadManager.Request(Uri.parse(url))
        downloadRequest.setDescription("A pdf document.")
        downloadRequest.setTitle("Doucument")
        // The notification stays visible while the download runs and after it finishes.
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadRequest.allowScanningByMediaScanner()
        // A file already named outputFileName in Downloads is left to DownloadManager to handle,
        // and this method does no check for it.
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, outputFileName)
        Log.d("MainActivity: ", "download folder>>>>" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath)
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // enqueue returns a download id, which is not kept, so this activity cannot track or
        // cancel the download.
        downloadManager.enqueue(downloadRequest)
    }

    fun requestReadStorageRuntimePermission() {
        val storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE
        // If the permission is already granted, no dialog is shown.
        val hasStoragePermission = ContextCompat.checkSelfPermission(this, storagePermission)
        if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Code 100 is the value onRequestPermissionsResult checks to match this request.
        ActivityCompat.requestPermissions(this, arrayOf(storagePermission), 100)
    }

    /**
     * Receives the user's answer to the code-100 request; nothing here reloads the page or starts
     * a download.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 100) {
            if (grantResults.size == 1) {
                val grantResult = grantResults[0]
            }
        } else if (requestCode == 100) {
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val grantResult1 = grantResults[1]
            }
        }
    }
}
