/*
 * Lets a signed-in user view and save one postal address through four JSON requests on the service
 * from AppUtils, with state and district spinners filled from the server. Startup runs a chain:
 * the saved address is fetched and copied into the text fields and the state and district fields,
 * then the state list is loaded and the saved state preselected, and that selection fires the
 * state listener, which loads that state's districts and preselects the saved district. Each id
 * and name list pair is rebuilt on every load with a "0"/"Select ..." hint at index 0, so spinner
 * position i maps to id list entry i, and "0" in selectstateid or selectdistictid means nothing
 * chosen. The submit button checks the inputs in a fixed order and posts the address; every
 * request shows the shared progress dialog and each of its callbacks dismisses it.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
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
 * Activity holding the address form; its fields carry values between the asynchronous callbacks,
 * because each request finishes on its own callback and the next step reads what the previous one
 * stored.
 */
class ManageAddress : BaseActivity() {


    lateinit var distictspin: Spinner
    lateinit var statespin: Spinner
    lateinit var tvdistict: TextView
    lateinit var imgback: ImageView


    lateinit var mainrelay: RelativeLayout
    lateinit var rldistict: RelativeLayout

    lateinit var edtflat: EditText
    lateinit var edtaddress1: EditText
    lateinit var edtaddress2: EditText
    lateinit var edtpincode: EditText
    lateinit var rlbtn: Button

    /**
     * Parallel lists: stateid[i] and statename[i] describe the same state, and likewise for
     * districts; the spinner listeners index the id lists by spinner position, so both lists of a
     * pair must keep the same order and length.
     */
    internal var stateid = mutableListOf<String>()
    internal var statename = mutableListOf<String>()
    internal var distictid = mutableListOf<String>()
    internal var distictname = mutableListOf<String>()

    /**
     * Ids of the current spinner choices, read by the submit check and sent by apiadduseraddress;
     * "0" is the hint row's id and means no choice.
     */
    var selectstateid: String? = "0"
    var selectdistictid: String? = "0"
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""

    /**
     * Saved address values from apigetuseraddress, used only to preselect spinner rows; the
     * defaults match the hint rows, so with no saved address the preselect loops match id 0 and
     * select row 0.
     */
    var district_name: String? = "Select District"
    var state_name: String? = "Select State"
    var district_id: Int? = 0
    var state_id: Int? = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_address)
        mainrelay = findViewById(R.id.mainrelay)
        tvdistict = findViewById(R.id.tvdistict)
        rldistict = findViewById(R.id.rldistict)
        statespin = findViewById(R.id.statespin)
        distictspin = findViewById(R.id.distictspin)
        edtflat = findViewById(R.id.edtflat)
        edtaddress1 = findViewById(R.id.edtaddress1)
        edtaddress2 = findViewById(R.id.edtaddress2)
        edtpincode = findViewById(R.id.edtpincode)
        rlbtn = findViewById(R.id.text3)

        // user_id comes from the MyPrf preferences and is null when the key is absent.
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prf.getString("user_id", null)

        // One dialog is shared by all four requests; it is dismissed right after creation so it
        // stays hidden until a request calls show().
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }


        // Starts the load chain: saved address, then states, then, through the state listener,
        // districts.
        apigetuseraddress()


        // Fires on user picks and also when apigetstate installs an adapter or calls setSelection,
        // so a preselected saved state loads its districts here too.
        statespin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                selectstateid = stateid.get(position)

                // Row 0 is the hint with id "0"; the district row is hidden then, so a district
                // can only be picked after a real state.
                if (selectstateid == "0") {
                    tvdistict.visibility = View.GONE
                    rldistict.visibility = View.GONE
                } else {
                    // Each real state choice refetches districts; apigetdistrict replaces the
                    // district adapter, and the district listener then stores the id of the row it
                    // selects.
                    apigetdistrict(selectstateid!!)
                    tvdistict.visibility = View.VISIBLE
                    rldistict.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }


        distictspin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {


                // Only records the id; a "0" here is rejected by the submit check.
                selectdistictid = distictid.get(position)

                if (selectdistictid == "0") {

                }


            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }


        // Gives the flat field focus and asks for the soft keyboard; SHOW_IMPLICIT is a request
        // the system may decline.
        edtflat.requestFocus()
        val keyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.showSoftInput(edtflat, InputMethodManager.SHOW_IMPLICIT)

        rlbtn.setOnClickListener {

            hideKeyboard()
            if (edtflat.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your flat number", Snackbar.LENGTH_SHORT).show()

            } else if (edtaddress1.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your address line 1", Snackbar.LENGTH_SHORT).show()

            } else if (edtaddress2.text.length == 0) {
                Snackbar.make(mainrelay, "Please select your address line 2", Snackbar.LENGTH_SHORT).show()

            } else if (edtpincode.text.length == 0) {
                Snackbar.make(mainrelay, "Please select your pin code", Snackbar.LENGTH_SHORT).show()

            } else if (selectstateid == "0") {
                // Hint rows carry id "0", so these two checks catch a spinner left on its hint;
                // the district check also catches the case where no district list was ever loaded,
                // since selectdistictid starts at "0".
                Snackbar.make(mainrelay, "Please select your state", Snackbar.LENGTH_SHORT).show()

            } else if (selectdistictid == "0") {
                Snackbar.make(mainrelay, "Please select your distict", Snackbar.LENGTH_SHORT).show()

            } else {
                apiadduseraddress()
            }


        }


    }

    /**
     * Closes the soft keyboard of the window that holds the focused view; the window token tells
     * the input method manager which window that is.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = currentFocus
        view!!.windowToken
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * Posts the whole form with the chosen ids; the reply's msg is shown whether status is "true"
     * or not, and the form is left unchanged either way.
     */
    fun apiadduseraddress() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("state_id", selectstateid)
            internalObject.addProperty("district_id", selectdistictid)
            internalObject.addProperty("flat_ploat_no", edtflat.text.toString())
            internalObject.addProperty("address_lane_1", edtaddress1.text.toString())
            internalObject.addProperty("address_lane_2", edtaddress2.text.toString())
            internalObject.addProperty("pin_code", edtpincode.text.toString())
            // area is always sent as an empty string; the form has no field for it.
            internalObject.addProperty("area", "")

            val request = AppUtils.getService().apiadduseraddress(internalObject)
            request.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    if (response.isSuccessful) {
                        // The Gson body is turned into text and reparsed with org.json so that
                        // getString can read status and msg.
                        val outPutResponse = response.body()!!.toString()
                        val jobject = JSONObject(outPutResponse)
                        pDialog.dismiss()

                        if (jobject.getString("status") == "true") {
                            Snackbar.make(mainrelay, jobject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        } else {
                            Snackbar.make(mainrelay, jobject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own text; any other unsuccessful code gets the
                        // general message.
                        if (response.code() == 500) {
                            Toast.makeText(this@ManageAddress, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ManageAddress, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@ManageAddress, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }


    /**
     * Fetches the user's saved address; on status "true" it fills the form, stores the saved state
     * and district for preselecting and loads states, and on any other status it still loads
     * states and shows the server's msg.
     */
    fun apigetuseraddress() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)

            val request = AppUtils.getService().apigetuseraddress(internalObject)
            request.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    if (response.isSuccessful) {
                        val outPutResponse = response.body()!!.toString()
                        val jobject = JSONObject(outPutResponse)
                        Log.e("internalObject", "              " + jobject)
                        pDialog.dismiss()

                        if (jobject.getString("status") == "true") {
                            val jary = jobject.getJSONArray("user_address")
                            val size = jary.length()
                            // Each entry overwrites the same fields, so with several saved
                            // addresses the form ends on the last one; an empty array leaves the
                            // defaults and loads no states at all.
                            for (i in 0 until size) {
                                val jobject1 = jary.getJSONObject(i)
                                state_id = Integer.parseInt(jobject1.getString("state_id"))
                                state_name = jobject1.getString("state_name")
                                district_id = Integer.parseInt(jobject1.getString("district_id"))
                                district_name = jobject1.getString("district_name")
                                edtaddress2.setText(jobject1.getString("address_lane_2"))
                                edtaddress1.setText(jobject1.getString("address_lane_1"))
                                edtpincode.setText(jobject1.getString("pin_code"))
                                edtflat.setText(jobject1.getString("flat_ploat_no"))
                                // Called once per entry, after state_id and state_name are set, so
                                // the state list it loads can preselect that state; with two
                                // entries the states are fetched twice.
                                apigetstate()

                            }

                        } else {
                            // States are loaded on this path too, so the form stays usable with no
                            // saved address; state_id keeps its default 0 and row 0 ends up
                            // selected.
                            apigetstate()
                            Snackbar.make(mainrelay, jobject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@ManageAddress, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ManageAddress, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@ManageAddress, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads all states, rebuilds the state lists with the hint first, installs a new adapter and
     * selects the saved state's row.
     */
    fun apigetstate() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())

            val request = AppUtils.getService().apigetstate(internalObject)
            request.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    if (response.isSuccessful) {
                        val outPutResponse = response.body()!!.toString()
                        val jobject = JSONObject(outPutResponse)
                        pDialog.dismiss()

                        val jary = jobject.getJSONArray("states")
                        val size = jary.length()
                        // Cleared first: a second call (one per saved address) would add every state again.
                        stateid.clear()
                        statename.clear()
                        for (i in 0 until size) {
                            val jobject1 = jary.getJSONObject(i)

                            statename.add(jobject1.getString("state_name"))
                            stateid.add(jobject1.getString("state_id"))
                        }

                        // Inserting at index 0 after the loop shifts every server state down one
                        // row, so spinner position p is entry p-1 of the reply; for example, a
                        // reply of two states with ids a and b gives stateid ["0", a, b].
                        stateid.add(0, "0")
                        statename.add(0, "Select State")

                        // StateSpinAdapter greys row 0 and disables it in the dropdown, so the
                        // user cannot pick the hint, though setSelection(0) still can.
                        val adapter = StateSpinAdapter(this@ManageAddress, statename)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        statespin.adapter = adapter


                        /*set selected statespin*/
                        for (i in 0 until stateid.size) {
                            // Every id is parsed, the hint "0" included, so each state_id from the
                            // server must be a decimal integer string or parseInt throws here.
                            val j = stateid.get(i)
                            val num = Integer.parseInt(j)
                            if (state_id != null && num == state_id) {
                                Log.e("selectid", "selectid2:$num")
                                Log.e("selectid", "selectid1:$state_name")
                                // The row is found by name, not by loop index i: getPosition
                                // returns the first row whose text equals state_name, or -1 if
                                // none. Example: saved state_id 7 named X, listed at index 3,
                                // gives position 3 when names are unique.
                                val spinnerPosition = adapter.getPosition(state_name.toString())
                                Log.e("cuisines", "foodcatspin:  $spinnerPosition")
                                // setSelection fires the state listener, which calls
                                // apigetdistrict for the saved state; with the default state_id 0
                                // it selects row 0 and the listener hides the district row.
                                statespin.setSelection(spinnerPosition)
                            }
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@ManageAddress, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ManageAddress, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@ManageAddress, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads districts for one state id the same way apigetstate loads states: lists rebuilt with
     * the hint first, a new adapter in place of the old one, and the saved district preselected
     * when its id is in this state's list.
     */
    fun apigetdistrict(selectstateid1: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("state_id", selectstateid1)

            val request = AppUtils.getService().apigetdistrict(internalObject)
            request.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    if (response.isSuccessful) {
                        val outPutResponse = response.body()!!.toString()
                        val jobject = JSONObject(outPutResponse)
                        pDialog.dismiss()

                        val jary = jobject.getJSONArray("district")
                        val size = jary.length()
                        // Cleared first so districts of a previously chosen state don't carry over into
                        // the new list; only here, as the shown list still reads them until it is replaced.
                        distictid.clear()
                        distictname.clear()
                        for (i in 0 until size) {
                            val jobject1 = jary.getJSONObject(i)

                            distictname.add(jobject1.getString("district_name"))
                            distictid.add(jobject1.getString("district_id"))
                        }

                        // The hint row goes first so distictid and distictname line up with
                        // spinner positions; selecting row 0 sets selectdistictid to "0".
                        distictid.add(0, "0")
                        distictname.add(0, "Select District")

                        val adapter = DistrictSpinAdapter(this@ManageAddress, distictname)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        distictspin.adapter = adapter

                        /*set selected distictspin*/
                        for (i in 0 until distictid.size) {
                            // As with states, each district_id from the server must parse as an
                            // integer.
                            val j = distictid.get(i)
                            val num = Integer.parseInt(j)
                            if (district_id != null && num == district_id) {
                                Log.e("selectid", "selectid2:$num")
                                Log.e("selectid", "selectid1:$district_name")
                                // Lookup is by district_name text, as for states; district_id
                                // stays set after the first load, so choosing another state
                                // reselects the saved district only when that state's list
                                // contains its id.
                                val spinnerPosition = adapter.getPosition(district_name.toString())
                                Log.e("cuisines", "foodcatspin:  $spinnerPosition")
                                // Fires the district listener, which stores the selected row's id
                                // in selectdistictid for the submit check.
                                distictspin.setSelection(spinnerPosition)
                            }
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@ManageAddress, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@ManageAddress, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@ManageAddress, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }


}
