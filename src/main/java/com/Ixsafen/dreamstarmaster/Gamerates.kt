/*
 * Fetches game rates from the server and shows each rate as a pair of values. onCreate binds the
 * back button, the root layout and the rate text views, then calls apigamerates once. That method
 * checks connectivity, shows the progress dialog and posts the app key asynchronously. The
 * callback parses the reply and either fills the views or reports the problem through a Snackbar
 * on the root layout or a Toast. The dialog is dismissed on the reply, error, failure and
 * no-network paths.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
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

class Gamerates : BaseActivity() {
    lateinit var imgback: ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    lateinit var tvsinglevalue: TextView
    lateinit var tvjodivalue: TextView
    lateinit var tvsinglepana: TextView
    lateinit var tvdoublevalue: TextView
    lateinit var tvtriplepana: TextView
    lateinit var tvhalfsangam: TextView
    lateinit var tvfullsangam: TextView
    lateinit var tvspmotor: TextView
    lateinit var tvdpmotor: TextView
    var userid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamerates)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        mainrelay = findViewById(R.id.mainrelay)
        tvsinglevalue = findViewById(R.id.tvsinglevalue)
        tvjodivalue = findViewById(R.id.tvjodivalue)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublevalue = findViewById(R.id.tvdoublevalue)
        tvtriplepana = findViewById(R.id.tvtriplepana)
        tvhalfsangam = findViewById(R.id.tvhalfsangam)
        tvfullsangam = findViewById(R.id.tvfullsangam)
        tvspmotor = findViewById(R.id.tvspmotor)
        tvdpmotor = findViewById(R.id.tvdpmotor)
        // Reads the user id from the private "MyPrf" preferences; it is null when no "user_id" was
        // stored.
        val prfs: SharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prfs.getString("user_id", null)
        // Dismissed right after creation so the dialog stays hidden until apigamerates shows it
        // for a request.
        pDialog = Progressbar.progressDialog(this)
        pDialog!!.dismiss()
        apigamerates()
    }

    fun apigamerates() {
        // Without a connection no request is made; the else branch only hides the dialog and shows
        // the nointernet message.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog!!.show()
            val obj = JsonObject()
            // The request body is a JSON object holding only the app key.
            obj.addProperty("app_key", AppUtils.apiKey)
            AppUtils.service.apigamerates(obj).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val `object`: JsonObject = response.body()!!
                        // The Gson tree is serialised and re-parsed with org.json so that fields
                        // can be read with getString and getJSONArray.
                        val jsonInString = `object`.toString()
                        val mainObject = JSONObject(jsonInString)
                        // Dismissed before the status check, so both the rate branch and the msg
                        // branch leave the dialog hidden.
                        pDialog!!.dismiss()
                        // org.json's getString also turns a JSON boolean true into "true", so
                        // either form of status passes; any other value shows the server's msg.
                        if (mainObject.getString("status") == "true") {
                            val listArray = mainObject.getJSONArray("game_rates")
                            var i = 0
                            val size = listArray.length()
                            // Every entry writes to the same seven views, so when there are
                            // several entries the last one's values remain; an empty array leaves
                            // the views as the layout set them.
                            while (i < size) {
                                val obj = listArray.getJSONObject(i)
                                // Each view joins its key pair with a dash, e.g.
                                // single_digit_val_1 "10" and single_digit_val_2 "95" display as
                                // "10 - 95".
                                tvsinglevalue.setText(obj.getString("single_digit_val_1") + " - " + obj.getString("single_digit_val_2"))
                                tvjodivalue.setText(obj.getString("jodi_digit_val_1") + " - " + obj.getString("jodi_digit_val_2"))
                                tvsinglepana.setText(obj.getString("single_pana_val_1") + " - " + obj.getString("single_pana_val_2"))
                                tvdoublevalue.setText(obj.getString("double_pana_val_1") + " - " + obj.getString("double_pana_val_2"))
                                tvtriplepana.setText(obj.getString("tripple_pana_val_1") + " - " + obj.getString("tripple_pana_val_2"))
                                tvhalfsangam.setText(obj.getString("half_sangam_val_1") + " - " + obj.getString("half_sangam_val_2"))
                                tvfullsangam.setText(obj.getString("full_sangam_val_1") + " - " + obj.getString("full_sangam_val_2"))
                                i++
                            }
                        } else {
                            Snackbar.make(mainrelay!!, mainObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog!!.dismiss()
                        // For a non-2xx reply, code 500 gets its own message and every other code
                        // shares the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Gamerates, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Gamerates, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // Transport failures such as timeouts or unreachable hosts arrive here and
                    // show the throwable's message.
                    pDialog!!.dismiss()
                    Toast.makeText(this@Gamerates, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog!!.dismiss()
            Snackbar.make(mainrelay!!, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
