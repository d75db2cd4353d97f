/*
 * Shows notices fetched from the server and offers a floating button that opens a chat
 * conversation with the contact number sent in the same response. onCreate binds the views, reads
 * the stored user id and calls apigetnotice. apigetnotice posts the app key asynchronously; its
 * success callback fills noticeModel, stores mobile_no and attaches a new NoticeAdapter. Each
 * branch of the request, including the no-network path, dismisses the shared progress dialog and
 * reports problems with a toast or snackbar.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.NoticeAdapter
import com.Ixsafen.dreamstarmaster.Model.NoticeModel
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Notice : BaseActivity() {

    lateinit var imgback: ImageView
    lateinit var fabwhatapp: FloatingActionButton
    lateinit var rvfundhistory: RecyclerView
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    var userid: String? = ""
    var notice_msg: String? = ""
    var notice_title: String? = ""
    var notice_date: String? = ""
    var insert_date: String? = ""
    /**
     * Contact number taken from the notice response and used by the floating button; it stays
     * empty until a successful response arrives.
     */
    var mobile_no: String? = ""
    /**
     * Backing rows for the adapter; entries are only appended, once per notice in a successful
     * response.
     */
    val noticeModel = ArrayList<NoticeModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        imgback = findViewById(R.id.imgback);
        fabwhatapp = findViewById(R.id.fabwhatapp);

        imgback.setOnClickListener {
            onBackPressed()
        }

        mainrelay = findViewById(R.id.mainrelay)

        // The dialog is created here and dismissed at once, so it appears only while apigetnotice
        // has a request running.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        // Vertical, non-reversed list of notices.
        rvfundhistory.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Reads the user id saved in the "MyPrf" preferences; the result is null when no id was
        // stored.
        val sharedPreference = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreference.getString("user_id", null)

        apigetnotice()

        fabwhatapp.setOnClickListener {
            try {
                // Drops spaces and plus signs before stripSeparators removes any other separator
                // characters, so "+12 345 678" becomes "12345678".
                mobile_no = mobile_no!!.replace(" ", "")
                mobile_no = mobile_no!!.replace("+", "")
                // Targets one conversation activity by package and component name, and passes the
                // cleaned number plus a fixed suffix as the "jid" extra.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
                intent.putExtra(
                    "jid",
                    PhoneNumberUtils.stripSeparators(mobile_no) + "@s.whatsapp.net"
                )//phone number without "+" prefix
                intent.setPackage("com.whatsapp")
                // If that activity is not installed, startActivity throws; the empty catch below
                // absorbs the exception, so the tap has no visible effect.
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Sends only the app key. When AppUtils reports no connection, it skips the request and shows
     * the no-internet snackbar instead.
     */
    fun apigetnotice() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsobj = JsonObject()
            jsobj.addProperty("app_key", AppUtils.apiKey)
            AppUtils.service.apigetnotice(jsobj).enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Notice, t.message, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text and parsed with org.json, whose
                        // getString and getJSONArray throw if a key is absent.
                        val json = response.body()!!.toString()
                        val jsonResp = JSONObject(json)
                        // The status is compared as the string "true", not as a boolean.
                        if (jsonResp.getString("status") == "true") {
                            pDialog.dismiss()
                            val notices = jsonResp.getJSONArray("notices")
                            // Kept in the field so the floating button's listener can read it
                            // later.
                            mobile_no = jsonResp.getString("mobile_no")
                            for (i in 0 until notices.length()) {
                                val notice = notices.getJSONObject(i)
                                val notice_title = notice.getString("notice_title")
                                val notice_msg = notice.getString("notice_msg")
                                val notice_date = notice.getString("notice_date")
                                val insert_date = notice.getString("insert_date")
                                noticeModel.add(
                                    NoticeModel(
                                        notice_title,
                                        notice_msg,
                                        notice_date,
                                        insert_date
                                    )
                                )
                            }
                            // A new adapter is built over the shared list on every successful
                            // response.
                            val adapter = NoticeAdapter(this@Notice, noticeModel)
                            rvfundhistory.setAdapter(adapter)
                            adapter.setItemClickListener(object : NoticeAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String) {
                                    // The click handler only logs the id it receives.
                                    Log.e("categoryId  ", "screen  1     " + category_id1)
                                }
                            })
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonResp.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 status gets its own message; every other unsuccessful status shows
                        // the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Notice, "Internal server error", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                this@Notice,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }


}
