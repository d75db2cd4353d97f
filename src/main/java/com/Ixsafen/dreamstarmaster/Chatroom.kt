/*
 * Runs a support conversation kept in chatlist, which ChatAdapter reads directly. apigetchat
 * replaces the whole list from the server and scrolls to the newest message. apisendchat posts the
 * typed text and, on a true status, clears the input and appends the message the server returns,
 * parsed by chatMessage. Both calls share one progress dialog and the same error handling: the
 * server's msg in a snackbar and toasts for HTTP 500 and for other failures.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.ChatAdapter
import com.Ixsafen.dreamstarmaster.Model.ChatMessage
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The support conversation: rows from apigetchat, new messages through apisendchat. */
class Chatroom : BaseActivity() {
    /**
     * Created once in onCreate and shared by both requests.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var rcvchat: RecyclerView
    lateinit var edtmessage: EditText
    lateinit var btnsend: AppCompatButton
    /**
     * Null when MyPrf has no user_id; Gson's addProperty then sends it as a JSON null.
     */
    var userid: String? = ""
    /**
     * The adapter holds this same instance, so the list is cleared and filled in place; assigning
     * a new list would leave the adapter on the old one.
     */
    val chatlist = ArrayList<ChatMessage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chatroom)
        mainrelay = findViewById(R.id.mainrelay)
        imgback = findViewById(R.id.imgback)
        rcvchat = findViewById(R.id.rcvchat)
        edtmessage = findViewById(R.id.edtmessage)
        btnsend = findViewById(R.id.btnsend)
        imgback.setOnClickListener { onBackPressed() }
        pDialog = Progressbar.progressDialog(this)
        // progressDialog shows the dialog while building it, so it is dismissed at once and shown
        // again only during requests.
        pDialog.dismiss()
        userid = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("user_id", null)
        // Oldest message at the top; both calls scroll to the last index to bring the newest into
        // view.
        rcvchat.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvchat.adapter = ChatAdapter(chatlist)
        btnsend.setOnClickListener {
            // The trimmed text is checked here and also sent, so surrounding spaces never reach
            // the server.
            if (edtmessage.text.toString().trim().isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your message", Snackbar.LENGTH_SHORT).show()
            } else {
                apisendchat(edtmessage.text.toString().trim())
            }
        }
        apigetchat()
    }

    /**
     * Reads the five fields by name with getString, which throws a JSONException if one is
     * missing; history entries and the send response both pass through here.
     */
    fun chatMessage(o: JSONObject) = ChatMessage(o.getString("support_id"), o.getString("reply"),
        o.getString("file"), o.getString("insert_date"), o.getString("reply_type"))

    fun apigetchat() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            AppUtils.getService().apigetchat(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val jObj = JSONObject(response.body()!!.toString())
                        if (jObj.getString("status") == "true") {
                            val jsonArray = jObj.getJSONArray("result")
                            // The list is cleared only on a true status, so a false status leaves
                            // the previous conversation on screen.
                            chatlist.clear()
                            for (i in 0 until jsonArray.length()) {
                                chatlist.add(chatMessage(jsonArray.getJSONObject(i)))
                            }
                            rcvchat.adapter!!.notifyDataSetChanged()
                            // Jumps to the last index so that the newest message is visible after
                            // a full reload.
                            rcvchat.scrollToPosition(chatlist.size - 1)
                        } else {
                            Snackbar.make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@Chatroom, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@Chatroom, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Chatroom, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    fun apisendchat(message: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("message", message)
            AppUtils.getService().apisendchat(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val jObj = JSONObject(response.body()!!.toString())
                        if (jObj.getString("status") == "true") {
                            // The input is cleared only after the server accepts the message, so a
                            // rejected send keeps the text for another try.
                            edtmessage.setText("")
                            // The send response is parsed as a message itself, so it must carry
                            // support_id, reply, file, insert_date and reply_type at its top
                            // level.
                            chatlist.add(chatMessage(jObj))
                            // Inserting at the new last index redraws only that row, unlike the
                            // full notify in apigetchat.
                            rcvchat.adapter!!.notifyItemInserted(chatlist.size - 1)
                            rcvchat.scrollToPosition(chatlist.size - 1)
                        } else {
                            Snackbar.make(mainrelay, jObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@Chatroom, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@Chatroom, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Chatroom, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
