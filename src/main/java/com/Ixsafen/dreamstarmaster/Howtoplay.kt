/*
 * Shows the how-to-play page. onCreate binds the views, wires the back button and the link text,
 * then calls apihowtoplay once. That method posts the app key. When the status is true, it copies
 * how_to_play_content and video_link from the reply into fields, puts the link in tvlink and
 * renders the content as HTML in the WebView. Errors go to a Snackbar on the root layout or to a
 * Toast, and the progress dialog is hidden on every reply, failure and no-network path.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Howtoplay : BaseActivity() {
    lateinit var tvjobcontent1: WebView
    lateinit var tvlink: TextView
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    /**
     * Raw HTML taken from the reply's last content entry. It stays empty when the content array is
     * empty, and an empty string renders a blank page.
     */
    var howtoplaycontent: String? = ""

/**
 * Set from the reply and read by the tvlink click handler when the link is tapped.
 */
var video_link: String? = ""
    lateinit var imgback: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_howtoplay)
        tvjobcontent1 = findViewById(R.id.tvjobcontent1)
        tvlink = findViewById(R.id.tvlink)
        mainrelay = findViewById(R.id.mainrelay)

        pDialog = Progressbar.progressDialog(this)
        // Dismissed right after creation so the dialog stays hidden until apihowtoplay shows it
        // for a request.
        pDialog.dismiss()

        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }

        tvlink.setOnClickListener {
            // Nothing opens until a response has set the link. If no installed app handles
            // ACTION_VIEW for this Uri, startActivity throws ActivityNotFoundException.
            if (video_link.isNullOrEmpty()) return@setOnClickListener
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(video_link))
            startActivity(i)
        }

        apihowtoplay()
    }

    fun apihowtoplay() {
        // Without a connection no request is made; the else branch only hides the dialog and shows
        // the nointernet message.
        if (AppUtils.isNetworkAvalilable(this@Howtoplay)) {
            pDialog!!.show()
            val obj = JsonObject()
            obj.addProperty("app_key", AppUtils.apiKey)
            AppUtils.service.apihowtoplay(obj).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val `object`: JsonObject = response.body()!!
                        val jsonInString = `object`.toString()
                        val mainObject = JSONObject(jsonInString)
                        // org.json's getString also turns a JSON boolean true into "true", so
                        // either form of status is accepted.
                        if (mainObject.getString("status") == "true") {
                            pDialog.dismiss()
                            val jobj = mainObject.getJSONArray("content")
                            var j = 0
                            val size = jobj.length()
                            // Each entry overwrites both fields and the link text, so with several
                            // entries the last one is shown and rendered.
                            while (j < size) {
                                val obj = jobj.getJSONObject(j)
                                howtoplaycontent = obj.getString("how_to_play_content")
                                video_link = obj.getString("video_link")
                                tvlink.setText(""+video_link)
                                j++
                            }
                            // Loaded once after the loop with no base URL, so the content is
                            // rendered as inline UTF-8 HTML and relative links in it have no base
                            // to resolve against.
                            tvjobcontent1.loadDataWithBaseURL(null, howtoplaycontent!!, "text/html", "utf-8", null)
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, mainObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // For a non-2xx reply, code 500 gets its own message and every other code
                        // shares the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Howtoplay, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Howtoplay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // Transport failures such as timeouts or unreachable hosts arrive here and
                    // show the throwable's message.
                    pDialog.dismiss()
                    Toast.makeText(this@Howtoplay, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
