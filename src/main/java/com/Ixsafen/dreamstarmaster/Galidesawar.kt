/*
 * Shows a game screen that downloads the game's payout rates and its list of games from two web
 * service calls, and fills three rate labels and a vertical list from the replies. onCreate binds
 * the views and reads the saved user id. It starts both calls and wires the swipe-to-refresh
 * gesture and three navigation buttons. Both calls share one progress dialog and report errors the
 * same way. The games reply also stores the chart address that the chart button passes on, so that
 * button sends an empty address until a games reply has been parsed.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.DisawarAdapter
import com.Ixsafen.dreamstarmaster.Model.ResultGalidesawar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state lives in fields because the Retrofit callbacks, which run after onCreate returns,
 * write into the views, the row list and the chart address.
 */
class Galidesawar : AppCompatActivity() {
    private lateinit var imgback: ImageView
    private lateinit var charbtn: AppCompatButton
    lateinit var winbtn: AppCompatButton
    lateinit var bidbutton: AppCompatButton
    lateinit var pDialog: ProgressDialog
    lateinit var recyclerView: RecyclerView
    /**
     * Holds the value saved under "user_id" in the "MyPrf" preferences, or null when nothing was
     * saved there.
     */
    var userid: String? = ""
    lateinit var tvsinglevalue: TextView
    lateinit var tvsinglepana: TextView
    lateinit var tvdoublepana: TextView
    lateinit var mainrelay: RelativeLayout
    lateinit var tvtriplepana: TextView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Rows for the list. apigetgames only appends to it, so the refresh listener empties it to
     * avoid showing the same games twice.
     */
    val disawarModell = ArrayList<ResultGalidesawar>()
    var rvstatus = ""
    /**
     * Set from each successful games reply and read when the chart button is tapped, so its value
     * depends on which reply finished last.
     */
    var web_galidessar_chart_url = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.galidesawar)

        imgback = findViewById(R.id.imgback)
        charbtn = findViewById(R.id.gamechartbtn)
        winbtn = findViewById(R.id.winhistorybtn)
        bidbutton = findViewById(R.id.bidhistoryrelay)
        mainrelay = findViewById(R.id.mainrelaystarline)
        tvsinglevalue = findViewById(R.id.tvsinglevalue)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublepana = findViewById(R.id.tvdoublepana)

        // swipe refresh

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue)
        mSwipeRefreshLayout.isRefreshing = false

        // recyclerview
        recyclerView = findViewById(R.id.rcvtransaction)

        imgback.setOnClickListener {
            onBackPressed()
        }

        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        // The dialog is dismissed at once so that it appears only while a request is in flight;
        // each api method shows it again before enqueueing.
        pDialog = Progressbar.progressDialog(this@Galidesawar)
        pDialog.dismiss()

        // The rates call and the games call run in parallel. Whichever answers first dismisses the
        // shared dialog while the other may still be loading.
        apigamerates()

        // swipe refresh listener

        mSwipeRefreshLayout.setOnRefreshListener {
            // enqueue returns before any reply arrives, so the clear and notify below run first
            // and the new rows are appended to an empty list. The spinner is turned off
            // immediately rather than when the reply lands.
            apigetgames()

            disawarModell.clear()
            recyclerView.adapter?.notifyDataSetChanged()
            mSwipeRefreshLayout.isRefreshing = false
        }

        apigetgames()

        charbtn.setOnClickListener {
            val intent = Intent(this, webviewdesawar::class.java)
            intent.putExtra("desawarcharturl", web_galidessar_chart_url)
            startActivity(intent)
        }
        bidbutton.setOnClickListener {
            startActivity(Intent(this, disawarbidhistory::class.java))
        }
        winbtn.setOnClickListener {
            startActivity(Intent(this, disawarwinhistory::class.java))
        }
        // The layout manager is attached here, after the calls were started. This works because
        // the adapter is only set inside a callback, which runs after onCreate has finished.
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        val linearmanagerlayout =
            LinearLayoutManager(this@Galidesawar, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearmanagerlayout

    }

    /**
     * Posts the app key, then writes the rate ranges into the three labels. When the device
     * reports no network, it shows a snackbar instead and makes no request.
     */
    private fun apigamerates() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            var jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            AppUtils.getService().apidiswargetrates(jsonObject).enqueue(
                object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // Re-parses the Gson body as an org.json object. A successful reply
                            // with an empty body makes the non-null assertion throw.
                            val responnsee = response.body()!!.toString()
                            val jsonObject = JSONObject(responnsee)
                            pDialog.dismiss()
                            // Android's org.json getString turns a JSON boolean into text, so both
                            // true and "true" pass this test. Any other value shows the server's
                            // "msg" text.
                            if (jsonObject.getString("status") == "true") {
                                val jsonArray = jsonObject.getJSONArray("game_rates")
                                // Each entry overwrites the same three labels, so the last entry
                                // in game_rates decides what is shown. An empty array leaves the
                                // labels unchanged.
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val singleDigitVal1 = jsonObject.getString("single_digit_val_1")
                                    val singleDigitVal2 = jsonObject.getString("single_digit_val_2")
                                    val singlePanaVal1 = jsonObject.getString("single_pana_val_1")
                                    val singlePanaVal2 = jsonObject.getString("single_pana_val_2")
                                    val doublePanaVal1 = jsonObject.getString("double_pana_val_1")
                                    val doublePanaVal2 = jsonObject.getString("double_pana_val_2")

                                    // For example, single_digit_val_1 "10" and single_digit_val_2
                                    // "95" are shown as "10 - 95".
                                    tvsinglevalue.text = "$singleDigitVal1 - $singleDigitVal2"
                                    tvsinglepana.text = "$singlePanaVal1 - $singlePanaVal2"
                                    tvdoublepana.text = "$doublePanaVal1 - $doublePanaVal2"

                                }


                            } else {
                                val responseObject = jsonObject.getString("msg")
                                Snackbar.make(
                                    mainrelay,
                                    "" + responseObject,
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }

                        } else {
                            pDialog.dismiss()

                            // Only HTTP 500 gets its own message. Every other unsuccessful code,
                            // such as 404 or 503, falls to the generic text.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Galidesawar,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Galidesawar,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        }
                    }

                    // Network and parsing failures reach this method. Retrofit delivers it on the
                    // main thread, so it can touch the dialog and show a Toast directly.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Galidesawar, t.message, Toast.LENGTH_SHORT).show()
                    }
                }
            )

        } else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Posts the same app key, keeps the chart address and turns every entry of "result" into a row
     * for the list. Unlike apigamerates, it does not check a status field before reading the
     * reply.
     */
    private fun apigetgames() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            var jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            AppUtils.getService().apidiswargetgames(jsonObject).enqueue(
                object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            val responnsee = response.body()!!.toString()
                            val jsonObject = JSONObject(responnsee)
                            pDialog.dismiss()

                            // A missing key throws a JSONException here, before any rows are
                            // built.
                            web_galidessar_chart_url =
                                jsonObject.getString("web_galidessar_chart_url")
                            val jsonArray = jsonObject.getJSONArray("result")
                            // Every field is read with a strict getter, so one entry without, for
                            // example, "open_time_sort" throws and stops the loop. Rows already
                            // added then stay in the list but never get an adapter.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val closeResult = jsonObject.getString("close_result")
                                val closeTime = jsonObject.getString("close_time")
                                val gameId = jsonObject.getString("game_id")
                                val gameName = jsonObject.getString("game_name")
                                val game_name_hindi = jsonObject.getString("game_name_hindi")
                                val msg = jsonObject.getString("msg")

                                // getInt also accepts numeric text such as "1", but throws for
                                // non-numeric text.
                                val msg_status = jsonObject.getInt("msg_status")

                                val openResult = jsonObject.getString("open_result")
                                val openTime = jsonObject.getString("open_time")

                                val openTimeSort = jsonObject.getString("open_time_sort")

                                val model = ResultGalidesawar(
                                    closeResult,
                                    closeTime,
                                    gameId,
                                    gameName,game_name_hindi, msg, msg_status, openResult,
                                    openTime, openTimeSort

                                )
                                disawarModell.add(model)
                            }
                            // A new adapter is built for every reply instead of notifying the old
                            // one. It is given the shared list, so later clears through the
                            // refresh listener act on the same data it displays.
                            val adapter = DisawarAdapter(this@Galidesawar, disawarModell)
                            recyclerView.adapter = adapter


                        } else {
                            pDialog.dismiss()

                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Galidesawar,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Galidesawar,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        }
                    }

                    // Mirrors the failure path of apigamerates. The dismiss may hide the dialog
                    // while the rates call is still loading.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Galidesawar, t.message, Toast.LENGTH_SHORT).show()
                    }
                }
            )

        } else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
