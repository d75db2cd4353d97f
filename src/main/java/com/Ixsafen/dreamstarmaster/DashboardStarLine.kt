/*
 * Shows a dashboard of seven image buttons for one game, each tied to a fixed type code from "1"
 * to "7", and asks the server for the game's status before opening the bid form. onCreate reads
 * the title and id from the launching intent and wires every button to apicheckgamestatus with its
 * own code. That method posts the app key and game id and shows pDialog while the call runs. In
 * the Retrofit callback it either starts DashboradFormStarline with the code, title, game id and
 * game_status, or shows a Snackbar or Toast. pDialog is the one dialog shared by every request
 * from this screen.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class DashboardStarLine : BaseActivity() {
    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    lateinit var tvsingle: ImageView
    lateinit var tvjodidigit: ImageView
    lateinit var tvsinglepana: ImageView
    lateinit var tvdoublepana: ImageView
    lateinit var tvtriplepana: ImageView
    lateinit var tvhalfsangam: ImageView
    lateinit var tvfullsangam: ImageView
    lateinit var mainrelay: RelativeLayout
    /**
     * Filled from the intent's "title" extra in onCreate and passed as the title argument by every
     * button's click handler.
     */
    var gametitle: String? = ""
    /**
     * Filled from the intent's "id" extra; despite the name it is the game id that the server
     * checks, not a button code.
     */
    var gameid: String? = ""
    lateinit var pDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboardstarline)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        mainrelay = findViewById(R.id.mainrelay)
        tvsingle = findViewById(R.id.tvsingle)
        tvjodidigit = findViewById(R.id.tvjodidigit)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublepana = findViewById(R.id.tvdoublepana)
        tvtriplepana = findViewById(R.id.tvtriplepana)
        tvhalfsangam = findViewById(R.id.tvhalfsangam)
        tvfullsangam = findViewById(R.id.tvfullsangam)
        // Dismissing right after creation leaves the dialog hidden until apicheckgamestatus shows
        // it for a request.
        pDialog = Progressbar.progressDialog(this@DashboardStarLine)
        pDialog.dismiss()
        imgback.setOnClickListener { onBackPressed() }
        // The heading is the passed title plus " DASHBOARD", so a title of "X" reads "X
        // DASHBOARD"; a missing extra makes Kotlin's string concatenation print "null DASHBOARD".
        tvtitle.text = intent.getStringExtra("title") + " DASHBOARD"
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("id")
        // Each button sends the game id as iconid and its own fixed code as id, so the parameter
        // names do not match the values they carry.
        tvsingle.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "1") }
        tvjodidigit.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "2") }
        tvsinglepana.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "3") }
        tvdoublepana.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "4") }
        tvtriplepana.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "5") }
        tvhalfsangam.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "6") }
        tvfullsangam.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "7") }
    }

    /**
     * iconid is the game id sent to the server, title is only passed on to the next screen, and id
     * is the button's type code that decides whether the status gate applies.
     */
    fun apicheckgamestatus(iconid: String, title: String, id: String) {
        // Without a connection no request is made; the dialog is dismissed and a Snackbar is shown
        // on mainrelay instead.
        if (AppUtils.isNetworkAvalilable(this@DashboardStarLine)) {
            pDialog.show()
            val jsonObject = JsonObject()
            // The request body holds only the shared app key and the game id; the type code is
            // never sent and is used only locally.
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("game_id", iconid)
            Log.e("internalObject", "$jsonObject")
            var call: Call<JsonObject>?
            call = AppUtils.service.apicheckstarlinegamestatus(jsonObject)


            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>,
                ) {
                    if (response.isSuccessful) {
                        // A successful HTTP status is taken to carry a body, which is reparsed as
                        // an org.json object to read game_status.
                        val resp = response.body()!!.toString()
                        val responseObject = JSONObject(resp)
                        pDialog.dismiss()

                        // Game types 2, 6 and 7 may only be opened while the game status is "1"
                        if (id == "2" || id == "7" || id == "6") {
                            // game_status is compared as a string, so only the exact value "1"
                            // lets codes "2", "6" and "7" through.
                            if (responseObject.getString("game_status") == "1") {
                                pDialog.dismiss()
                                val intent = Intent(
                                    this@DashboardStarLine,
                                    DashboradFormStarline::class.java)
                                intent.putExtra("id", id)
                                intent.putExtra("title", title)
                                intent.putExtra("gameid", iconid)
                                // The status is forwarded so the form screen receives the same
                                // value that was checked here.
                                intent.putExtra("game_status",
                                    responseObject.getString("game_status"))
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            } else {
                                // Only codes "2", "6" and "7" reach this branch, so any code other
                                // than "2" and "6" gets the last message.
                                Snackbar.make(
                                    mainrelay,
                                    if (id == "2") "Open session is completed. You can't place bid on Jodi Digit" else if (id == "6") "Open session is completed. You can't place bid on Half Sangam" else "Open session is completed. You can't place bid on Full Sangam",
                                    Snackbar.LENGTH_SHORT)
                                    .show()

                                pDialog.dismiss()
                            }
                        } else {
                            // Codes "1", "3", "4" and "5" open the form whatever game_status
                            // holds; the status is still passed along.
                            pDialog.dismiss()
                            val intent = Intent(
                                this@DashboardStarLine,
                                DashboradFormStarline::class.java)
                            intent.putExtra("id", id)
                            intent.putExtra("title", title)
                            intent.putExtra("gameid", iconid)
                            intent.putExtra("game_status",
                                responseObject.getString("game_status"))

                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }
                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other unsuccessful code, such
                        // as 404, shows the general server message.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@DashboardStarLine,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                this@DashboardStarLine,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }

                // Reached when the call fails without an HTTP response, such as a network error;
                // the Throwable's message is shown as the toast text.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@DashboardStarLine, t.message, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
                .show()
        }
    }
}
