/*
 * Shows the starline game list and rate table for the signed-in user, and opens a tapped game's
 * betting screen only after the server reports that game open. On create and on pull to refresh,
 * the activity posts the stored user id to the game-list endpoint and the app key to the rates
 * endpoint. The game-list reply fills the shared homeModel list behind the RecyclerView and stores
 * the chart URL, while the rates reply fills four text labels. Row taps reach
 * apicheckgamesactiveinactive through RecyclerTouchListener, which indexes homeModel by adapter
 * position. The three requests share one progress dialog, and each reports HTTP 500, other HTTP
 * errors and transport failures as toasts.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.Ixsafen.dreamstarmaster.Adapter.HomeStarAdapter
import com.Ixsafen.dreamstarmaster.Model.HomeModel
import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.Ixsafen.dreamstarmaster.networkcall.CommonUrl
import com.Ixsafen.dreamstarmaster.networkcall.IGoogleApi
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StarlineGame : AppCompatActivity() {

    lateinit var prefs: SharedPreferences
    lateinit var swipeToRefresh: SwipeRefreshLayout

    /**
     * Filled by apigetdashboarddata and read by the row click handler, so its order must match
     * what the adapter shows; the adapter is given this same list instance.
     */
    var homeModel = ArrayList<HomeModel>()
    lateinit var layout: RelativeLayout
    lateinit var pDialog: ProgressDialog
    var internalObject = JsonObject()
    lateinit var mservice: IGoogleApi
    lateinit var rvfundhistory: androidx.recyclerview.widget.RecyclerView
    lateinit var tvbid: TextView
    lateinit var tvwin: TextView
    lateinit var tvsingledigit: TextView
    lateinit var tvsinglepaana: TextView
    lateinit var tvdoublepaana: TextView
    lateinit var tvtriplepaana: TextView
    private lateinit var tvchart: TextView
    lateinit var imgback: ImageView
    var userid: String? = null
    var user_name: String? = null
    var mobile: String? = null
    var whatappnumber: String? = null
    /**
     * Set from the game-list reply; stays empty until that reply has been parsed.
     */
    var starlinecharturl: String = ""






    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_game)
        // The dialog is created up front and kept hidden until a request shows it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE)
        // May be null if nothing was stored; the value is then added to the request body as is.
        userid = prefs.getString("user_id", null)
        user_name = prefs.getString("user_name", null)
        mobile = prefs.getString("mobile", null)
        whatappnumber = prefs.getString("whatappnumber", null)

        mservice = CommonUrl.getGoogleApi()
        layout = findViewById(R.id.layout)
        tvbid = findViewById(R.id.tvbid)
        tvwin = findViewById(R.id.tvwin)
        swipeToRefresh = findViewById(R.id.swipeToRefresh)

        rvfundhistory = findViewById(R.id.rvfundhistory)
        tvsingledigit = findViewById(R.id.tvsingledigit)
        tvsinglepaana = findViewById(R.id.tvsinglepaana)
        tvdoublepaana = findViewById(R.id.tvdoublepaana)
        tvtriplepaana = findViewById(R.id.tvtriplepaana)
        tvchart = findViewById(R.id.tvchart)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Row taps are caught at the RecyclerView level rather than inside the adapter, and the
        // tapped position is mapped back to homeModel.
        rvfundhistory.addOnItemTouchListener(RecyclerTouchListener(this, rvfundhistory, object :
            ClickListener {
            override fun onClick(view: View, position: Int) {
                // The game id and name go on to the status check, which opens the game screen only
                // if that game is active.
                val homeModel = homeModel[position]
                apicheckgamesactiveinactive(homeModel.game_id, homeModel.game_name)

            }

            override fun onLongClick(view: View?, position: Int) {


            }
        }))


        tvbid.setOnClickListener {
            val intent = Intent(this, Bidhistory::class.java)
            // Both history screens receive the same "screen" extra of "1".
            intent.putExtra("screen", "1")
            startActivity(intent)
        }

        tvwin.setOnClickListener {
            val intent = Intent(this, Winninghistory::class.java)
            intent.putExtra("screen", "1")
            startActivity(intent)
        }


        // A pull to refresh repeats both requests. The spinner stops when the rates call comes
        // back, whatever its outcome.
        swipeToRefresh.setOnRefreshListener {
            swipeToRefresh.isRefreshing = true
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", "YOUR_APP_KEY")
            internalObject.addProperty("user_id", userid)
            apigetdashboarddata(internalObject);
            apistarlinegamerates()
            // The game-list call shows the dialog synchronously and apistarlinegamerates dismisses
            // it, so after a refresh the swipe spinner is the only visible indicator.
            pDialog.dismiss()


        }


        // This request body is a local, separate from the internalObject field.
        val internalObject = JsonObject()
        internalObject.addProperty("app_key", "YOUR_APP_KEY")
        internalObject.addProperty("user_id", userid)
        apigetdashboarddata(internalObject)
        apistarlinegamerates()
        // Called after apistarlinegamerates has dismissed the dialog, so the first load shows it
        // again until the game-list reply dismisses it.
        pDialog.show()


        tvchart.setOnClickListener {
            // The chart screen is started without extras; the URL is only logged here, and its
            // copy sits in preferences under the key that apigetdashboarddata writes.
            val intent = Intent(this, webviewstarline::class.java)
            Log.e("jbdvks",starlinecharturl);
            startActivity(intent)
        }


    }

    /**
     * Fetches the payout rates and writes them into the four rate labels; only the app key is
     * sent.
     */
    private fun apistarlinegamerates() {
        // Runs before the request is queued, so it hides any dialog that a caller has just shown.
        pDialog.dismiss()
        val internalObject = JsonObject()
        internalObject.addProperty("app_key", "YOUR_APP_KEY")
        AppUtils.getService().apistarlinegamerates(internalObject).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    try {
                        // Gson re-serialises the body so that org.json can parse it. A null body
                        // becomes "null", and that JSONObject parse throws JSONException.
                        val jsonObject = JSONObject(Gson().toJson(response.body()))
                        // Only a status string of exactly "true" updates the rate labels; any
                        // other shows the server's message. Either way the refresh spinner stops.
                        swipeToRefresh.isRefreshing = false
                        if (jsonObject.getString("status") == "true") {
                            val jsonArray: JSONArray = jsonObject.getJSONArray("game_rates")
                            // Each element overwrites the same four labels, so with two elements
                            // the labels end up with the second one's values.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject2: JSONObject = jsonArray.getJSONObject(i)
                                 // Each label joins the two values with " - ", so values "10" and
                                 // "95" give "* Single Digit :-      10 - 95"; a missing key
                                 // throws and leaves the labels partly updated.
                                 tvsingledigit.setText("* Single Digit :-      "+jsonObject2.getString("single_digit_val_1")+" - "+jsonObject2.getString("single_digit_val_2"))
                                 tvsinglepaana.setText("* Single Panna :-   "+jsonObject2.getString("single_pana_val_1")+" - "+jsonObject2.getString("single_pana_val_2"))
                                 tvdoublepaana.setText("* Double Panna :- "+jsonObject2.getString("double_pana_val_1")+" - "+jsonObject2.getString("double_pana_val_2"))
                                 tvtriplepaana.setText("* Triple Panna :-     "+jsonObject2.getString("tripple_pana_val_1")+" - "+jsonObject2.getString("tripple_pana_val_2"))



                            }
                        } else {
                            Snackbar.make(layout, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        swipeToRefresh.isRefreshing = false

                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()
                    swipeToRefresh.isRefreshing = false
                    // Status 500 gets a short message, and every other unsuccessful code gets the
                    // generic one.
                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                pDialog.dismiss()
                swipeToRefresh.isRefreshing = false

                // Transport failures, such as no network or a timeout, show the throwable's
                // message.
                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }






    /**
     * Loads the game rows and chart URL, replacing whatever the list showed before.
     */
    private fun apigetdashboarddata(internalObject: JsonObject) {
        Log.e("12345", "apicartupdate")
        pDialog.show()



        // Clearing and notifying before the request removes the old rows at once, so a tap during
        // loading cannot resolve to a stale game.
        homeModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        AppUtils.getService().apistarlinegame(internalObject).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    try {

                        val jsonObject = JSONObject(Gson().toJson(response.body()))

                        // Read before the result array, so a reply without this key throws and no
                        // rows are built.
                        starlinecharturl = jsonObject.getString("web_starline_chart_url")

                        val Prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                        val editor: SharedPreferences.Editor = Prefs.edit()
                        // Stored in the same "MyPrf" file that onCreate reads the user fields
                        // from.
                        editor.putString("starlinecharturlllll",starlinecharturl)
                        editor.commit()
                        editor.apply()

                        val jsonArray = jsonObject.getJSONArray("result")

                        for (i in 0 until jsonArray.length()) {
                            val jsonObject2 = jsonArray.getJSONObject(i)

                            // All eight named fields must be present as strings in each row, or
                            // JSONException stops the loop at that row.
                            homeModel.add(HomeModel(jsonObject2.getString("game_id"), jsonObject2.getString("game_name"), jsonObject2.getString("open_time"), jsonObject2.getString("close_time"), jsonObject2.getString("msg"), jsonObject2.getString("msg_status"), jsonObject2.getString("open_result"),jsonObject2.getString("close_result"),""))
                        }


                        // A new adapter is built on each successful load and bound to the shared
                        // homeModel list.
                        val homeStarAdapter = HomeStarAdapter(this@StarlineGame, homeModel,"")

                        rvfundhistory.adapter = homeStarAdapter

                        pDialog.dismiss()

                    } catch (e: JSONException) {

                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()
                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                pDialog.dismiss()

                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()
            }
        })

    }

    /**
     * Callback contract used by RecyclerTouchListener; positions come from
     * getChildAdapterPosition.
     */
    interface ClickListener {
        fun onClick(view: View, position: Int)
        fun onLongClick(view: View?, position: Int)
    }

    // Turns taps and long presses on list rows into ClickListener callbacks.
    class RecyclerTouchListener(context: Context?, recycleView: androidx.recyclerview.widget.RecyclerView, private val clicklistener: ClickListener?) : androidx.recyclerview.widget.RecyclerView.OnItemTouchListener {

        /**
         * Recognises taps and long presses from the raw events that RecyclerView passes through
         * onInterceptTouchEvent.
         */
        private val gestureDetector: GestureDetector

        init {
            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // Returning true makes gestureDetector.onTouchEvent report the finger-up event of
                // a tap, which is the moment onInterceptTouchEvent fires onClick.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }

                // Long presses are handled from the detector's own callback because they complete
                // without a further touch event reaching the intercept check.
                override fun onLongPress(e: MotionEvent) {
                    val child = recycleView.findChildViewUnder(e.x, e.y)
                    // Presses over empty space, where findChildViewUnder returns null, are
                    // ignored.
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child))
                    }
                }
            })
        }

        override fun onInterceptTouchEvent(rv: androidx.recyclerview.widget.RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            // The child lookup runs on every event, but onClick fires only when the detector
            // confirms a single tap.
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Returning false means the RecyclerView never takes over the gesture, so scrolling
            // and the child views still get the events; for the same reason onTouchEvent below is
            // never needed.
            return false
        }

        override fun onTouchEvent(rv: androidx.recyclerview.widget.RecyclerView, e: MotionEvent) {

        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }
    }

    /**
     * Asks the server whether the chosen game is open before leaving this screen, so a closed game
     * stays here with the server's message.
     */
    private fun apicheckgamesactiveinactive(game_id: String, game_name: String) {
        val internalObject = JsonObject()
        internalObject.addProperty("app_key", "YOUR_APP_KEY")
        internalObject.addProperty("game_id", game_id)
        pDialog.show()
        AppUtils.getService().apicheckstarlinegamestatus(internalObject).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    try {

                        // This parse uses the JsonObject's own string form, not Gson as the other
                        // replies do; a null body throws NullPointerException here, which the
                        // JSONException handler does not catch.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        val game_status: String = jsonObject.getString("game_status")
                        Log.e("game_status", "    game_status   " + game_status)
                        // Only the exact string "1" counts as active; any other value, including
                        // "0" or an empty string, falls to the message branch.
                        if (game_status == "1") {

                            val intent = Intent(this@StarlineGame, DashboardStarLine::class.java)
                            // DashboardStarLine receives the game's name as "title" and its id as
                            // "id".
                            intent.putExtra("title", game_name)
                            intent.putExtra("id", game_id)
                            startActivity(intent)
                            // Replaces the default window animation with a fade for this
                            // transition only.
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

                        } else {

                            pDialog.dismiss()
                            // The message is read from the same reply, so a reply without "msg"
                            // throws after the dialog is already hidden.
                            Snackbar.make(layout, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }

                    } catch (e: JSONException) {

                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()
                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Network errors leave the user on this screen with the throwable's message as a
            // toast.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                pDialog.dismiss()

                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
