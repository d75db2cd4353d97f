/*
 * Shows one game's dashboard of ten bet-type buttons, each of which asks the server for that
 * game's status before opening DashboradForm. onCreate reads the "title" and "id" extras and wires
 * every button to apicheckgamestatus with its own type code, "1" through "10". The Retrofit
 * callback parses the reply and, for three of the types, only navigates when game_status is "1".
 * pDialog is the shared state: it is shown just before the request starts and dismissed on every
 * success, error, failure and offline path.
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

/**
 * Both the request and the navigation depend on the "id" and "title" extras held in gameid and
 * gametitle.
 */
class Dashboard : BaseActivity() {

    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    lateinit var tvsingle: ImageView
    lateinit var tvjodidigit: ImageView
    lateinit var tvsinglepana: ImageView
    lateinit var tvdoublepana: ImageView
    lateinit var tvtriplepana: ImageView
    lateinit var tvhalfsangam: ImageView
    lateinit var tvfullsangam: ImageView
    lateinit var tvspmotor: ImageView
    lateinit var tvdpmotor: ImageView
    lateinit var tvspdptpmotor: ImageView
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    /**
     * Both are filled from the launching intent. The click handlers unwrap them with !!, so the
     * intent must supply both extras before any button is tapped.
     */
    var gametitle: String? = ""
    var gameid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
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
        tvspmotor = findViewById(R.id.tvspmotor)
        tvdpmotor = findViewById(R.id.tvdpmotor)
        tvspdptpmotor = findViewById(R.id.tvspdptpmotor)

        // The dialog is dismissed straight away so nothing is visible until apicheckgamestatus
        // shows it for a request.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        imgback.setOnClickListener { onBackPressed() }

        // A missing "title" extra concatenates as the text "null", giving "null DASHBOARD"; a
        // title "Alpha" gives "Alpha DASHBOARD".
        tvtitle.text = intent.getStringExtra("title")+" DASHBOARD"
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("id")

        // Each button passes the same game id and title and differs only in its type code. The
        // codes run from "1" for tvsingle to "10" for tvspdptpmotor, in the order the buttons are
        // wired.
        tvsingle.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"1")
        }

        tvjodidigit.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"2")
        }

        tvsinglepana.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"3")
        }

        tvdoublepana.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"4")
        }

        tvtriplepana.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"5")
        }

        tvhalfsangam.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"6")
        }
        tvfullsangam.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"7")
        }
        tvspmotor.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"8")
        }
        tvdpmotor.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"9")
        }
        tvspdptpmotor.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"10")
        }

    }
    /**
     * iconid is the game id and is sent as game_id, while id is the bet-type code and only decides
     * what happens after the reply. Swapping the two would query the wrong game.
     */
    fun apicheckgamestatus(iconid:String,title:String,id:String) {

        // With no network no request is made; only the snackbar appears, and the dismiss is
        // harmless because the dialog is not showing.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()

            `object`.addProperty("app_key", AppUtils.getApiKey())
            `object`.addProperty("game_id", iconid)

            Log.e("internalObject", "" + `object`)


            // enqueue returns at once, and the callback later runs on Android's main thread, which
            // is why it can touch views and start activities directly.
            AppUtils.getService().apicheckgamestatus(`object`).enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {

                        // The Gson body is re-serialized and parsed with org.json so getString can
                        // be used. An empty body or a reply without "game_status" throws here
                        // instead of reaching a branch.
                        val result = response.body()!!.toString()
                        val json = JSONObject(result.toString())

                        pDialog.dismiss()

                        // Jodi digit, half sangam and full sangam can only be played while the game is open
                        if(id =="2" || id=="7" || id=="6"){
                            // Only a status that reads as "1" lets types 2, 6 and 7 through; "0",
                            // for example, falls to the snackbar branch.
                            if(json.getString("game_status")=="1"){
                                pDialog.dismiss()
                                // The form receives the type code as "id", the game id as
                                // "gameid", the title and the raw status.
                                val intent= Intent(this@Dashboard, DashboradForm::class.java)
                                intent.putExtra("id",id)
                                intent.putExtra("title",title)
                                intent.putExtra("gameid",iconid)
                                intent.putExtra("game_status",json.getString("game_status"))
                                startActivity(intent)
                                overridePendingTransition(
                                    R.anim.fadein,
                                    R.anim.fadeout
                                )
                            }else{


                                // The message is picked by type code: "2" for Jodi Digit, "6" for
                                // Half Sangam, and anything else, which here can only be "7", for
                                // Full Sangam.
                                if(id =="2"){

                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Jodi Digit", Snackbar.LENGTH_SHORT).show()

                                }else if(id =="6"){
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Half Sangam", Snackbar.LENGTH_SHORT).show()

                                }else{
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Full Sangam", Snackbar.LENGTH_SHORT).show()

                                }
                                pDialog.dismiss()
                            }
                        }else{
                            // Types 1, 3, 4, 5, 8, 9 and 10 open the form whatever the status is,
                            // passing game_status on so the form has it.
                            pDialog.dismiss()
                            val intent= Intent(this@Dashboard, DashboradForm::class.java)
                            intent.putExtra("id",id)
                            intent.putExtra("title",title)
                            intent.putExtra("gameid",iconid)
                            intent.putExtra("game_status",json.getString("game_status"))
                                startActivity(intent)
                                overridePendingTransition(
                                    R.anim.fadein,
                                    R.anim.fadeout
                                )
                        }




                    } else {
                        pDialog.dismiss()
                        // An HTTP 500 gets its own message; every other non-2xx code shares the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Dashboard,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                this@Dashboard,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }

                // Reached on transport errors or a failed conversion, where the throwable's
                // message is shown as-is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Dashboard, t.message, Toast.LENGTH_SHORT).show()

                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                getString(R.string.nointernet),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
