/*
 * Loads one tip's details from the server by the "tips_id" intent extra and fills the screen with
 * its title, date, HTML description and banner image. onCreate binds the views, creates the
 * progress dialog and sets up the back button, then calls apigetfakedata. That method checks
 * connectivity, posts app_key and tips_id through AppUtils' Retrofit service, and handles the
 * reply in an asynchronous callback. The progress dialog is shown only while a request is in
 * flight and is dismissed on each handled outcome: error status, HTTP error or transport failure,
 * as well as success.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.widget.ImageView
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

class Showdatafake : BaseActivity() {
    lateinit var bannerimage: ImageView
    lateinit var bannerimage1: ImageView
    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    lateinit var categoryname: TextView
    lateinit var tvexamifno: WebView
    lateinit var time: TextView
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    var tips_id: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_showdatafake)
        bannerimage1 = findViewById(R.id.bannerimage1)
        bannerimage = findViewById(R.id.bannerimage)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        tvexamifno = findViewById(R.id.tvexamifno)
        mainrelay = findViewById(R.id.mainrelay)
        categoryname = findViewById(R.id.categoryname)
        time = findViewById(R.id.time)
        // May be null if the launching intent did not supply the extra; it is sent in the request
        // as is.
        tips_id = intent.getStringExtra("tips_id")
        pDialog = Progressbar.progressDialog(this@Showdatafake)
        pDialog.dismiss()
        imgback.setOnClickListener {
            onBackPressed()
        }
        apigetfakedata()
    }

    fun apigetfakedata() {
        // Without a network the request is skipped and only the no-internet Snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("tips_id", tips_id)

            Log.e("jsob", "    1    " + jsonObject)
            AppUtils.getService().apiviewtipsdetails(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is re-serialized and parsed again with org.json; a
                        // successful response with an empty body throws at the !! before the
                        // dialog is dismissed.
                        val jsonObj = response.body()!!
                        val jsonObject = JSONObject(jsonObj.toString())
                        pDialog.dismiss()
                        val status = jsonObject.getString("status")
                        if (status == "true") {
                            val jsonObject1 = jsonObject.getJSONArray("tipsDetails")
                            val length = jsonObject1.length()
                            // Each element writes to the same views, so with several entries only
                            // the last one stays on screen; an empty array leaves the views
                            // unchanged.
                            for (i in 0 until length) {
                                val jsonObject2 = jsonObject1.getJSONObject(i)
                                tvtitle.setText(jsonObject2.getString("title"))
                                categoryname.setText(jsonObject2.getString("title"))
                                time.setText(jsonObject2.getString("insert_date"))

                                // The description is rendered as HTML with no base URL, so
                                // relative links or image paths inside it have nothing to resolve
                                // against.
                                tvexamifno.loadDataWithBaseURL(null, jsonObject2.getString("description"), "text/html", "utf-8", null)

                                // DiskCacheStrategy.ALL caches both the original download and the
                                // transformed result, so opening the same banner URL again can
                                // load it from disk.
                                Glide.with(bannerimage).load(jsonObject2.getString("banner_image")).diskCacheStrategy(DiskCacheStrategy.ALL).into(bannerimage)
                            }
                        } else {
                            Snackbar.make(mainrelay,
                                    jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }

                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other unsuccessful code shows
                        // the generic text.
                        if (response.code() == 500) {
                            //Server error
                            Toast.makeText(this@Showdatafake, "Internal server error", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(this@Showdatafake, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()

                        }


                    }
                }

                // Retrofit calls this for transport errors such as timeouts, or when the response
                // cannot be converted; the throwable's message becomes the toast text.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Showdatafake, t.message, Toast.LENGTH_SHORT).show()
                }


            }
            )
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }


}
