/*
 * Collects a new user's registration details and starts phone verification. The state list is
 * requested from the server as soon as the screen opens, and the district list is requested each
 * time a real state is picked. Both spinners are fed from parallel id and name lists, with a "0"
 * placeholder inserted at index 0. The selected ids start at "0", so the submit button's
 * validation chain blocks submission until real choices exist. A valid form triggers an OTP
 * request for the mobile number received in the intent; on success the entered details go to
 * shared preferences and Otpscreen opens with the returned otp and the intent's password.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import java.util.ArrayList
import java.util.StringTokenizer
import java.util.regex.Pattern

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Registion : AppCompatActivity() {
    lateinit var mainrelay: RelativeLayout
    var mobile: String? = ""
    /**
     * Holds exactly "Male", "Female" or "other". It is set to "Male" in onCreate, changed by the
     * radio group listener, and saved unchanged when the OTP request succeeds.
     */
    internal var gender = ""
    lateinit var pDialog: ProgressDialog
    /**
     * Assigned in the submit handler before validation reads it; being lateinit, reading it before
     * the first button press would throw.
     */
    lateinit var emailv: String
    lateinit var tvdistict:TextView
    lateinit var rldistict:RelativeLayout
    lateinit var btndatepicker: Button
    /**
     * Filled from the intent extra "mobile" and sent in the OTP request and saved to preferences;
     * it is null if the extra is absent.
     */
    var mobilenumber: String? = ""
    private val EMAIL_ADDRESS_PATTERN =
        Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}")
    lateinit var datePicker1: DatePicker
    lateinit var statespin: Spinner
    lateinit var distictspin: Spinner
    /**
     * The id and name lists are parallel, so index i in one describes the same entry as index i in
     * the other; after loading, index 0 is always the placeholder.
     */
    internal var stateid: MutableList<String> = ArrayList()
    internal var statename: MutableList<String> = ArrayList()
    internal var distictid: MutableList<String> = ArrayList()
    internal var distictname: MutableList<String> = ArrayList()
    /**
     * "0" is the sentinel for nothing chosen, matching the placeholder id, and the submit
     * validation rejects it.
     */
    var selectstateid: String? = "0"
    var selectdistictid: String? = "0"
    lateinit var rg: RadioGroup
    lateinit var radioother: RadioButton
    lateinit var radiofemale: RadioButton
    lateinit var radiomale: RadioButton
    lateinit var edtname: EditText
    lateinit var edtdob: TextView
    lateinit var dateDialog: Dialog
    lateinit var edtemail: EditText
    lateinit var rlbtn: Button
    /**
     * Forwarded to Otpscreen as an extra and not used otherwise here.
     */
    internal var password=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registion)
        mainrelay=findViewById(R.id.mainrelay)
        tvdistict = findViewById<TextView>(R.id.tvdistict)
        rldistict=findViewById(R.id.rldistict)
        statespin = findViewById(R.id.statespin)
        distictspin = findViewById(R.id.distictspin)
        rg = findViewById<RadioGroup>(R.id.radioGroup1)
        radioother = findViewById<RadioButton>(R.id.radioother)
        radiofemale = findViewById<RadioButton>(R.id.radiofemale)
        radiomale = findViewById<RadioButton>(R.id.radiomale)
        edtname = findViewById<EditText>(R.id.edtname)
        edtdob = findViewById<TextView>(R.id.edtdob)
        edtemail = findViewById<EditText>(R.id.edtemail)
        rlbtn = findViewById<Button>(R.id.text3)
        mobilenumber = intent.getStringExtra("mobile")
        // Calling toString() on a missing extra yields the text "null" rather than a null value.
        password = intent.getStringExtra("password").toString()
        pDialog = Progressbar.progressDialog(this)
        // Dismissed straight after creation so it is not on screen until a request calls show().
        pDialog.dismiss()
        // The request is asynchronous, so the state adapter is set later in its callback; the
        // listeners registered below are in place by then.
        apigetstate()
        statespin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner position indexes stateid directly, which works because both lists
                // share the placeholder at index 0.
                selectstateid = stateid.get(position)
                // The placeholder hides the district label and box; any real state fetches its
                // districts and shows them.
                if (selectstateid.equals("0")) {
                    tvdistict.visibility = View.GONE
                    rldistict.visibility=android.view.View.GONE
                } else {
                    // Each real selection issues a fresh request whose callback replaces the
                    // district lists and adapter.
                    apigetdistrict(selectstateid!!)
                    tvdistict.visibility = View.VISIBLE
                    rldistict.visibility=android.view.View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        distictspin.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Only the id is recorded; the placeholder "0" is caught by the submit
                    // validation.
                    selectdistictid = distictid[position]
                    if (selectdistictid.equals("0")) {

                    } else {
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        edtname.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtname, InputMethodManager.SHOW_IMPLICIT)
        // Checks run in order and only the first failure is shown; the OTP request is sent only
        // when every check passes.
        rlbtn.setOnClickListener(View.OnClickListener {
            hideKeyboard()
            // The trim predicate drops leading and trailing characters with codes up to the space,
            // control characters included.
            emailv = edtemail.text.toString().trim { it <= ' ' }
            if (edtname.text.isEmpty()) {
                Snackbar.make(mainrelay,"Please enter your name",Snackbar.LENGTH_SHORT).show()
            } else if (edtname.length() < 3) {
                Snackbar.make(mainrelay,"Name must be of atleast 3 characters length",Snackbar.LENGTH_SHORT).show()
            } else if (edtemail.text.isEmpty()) {
                Snackbar.make(mainrelay,"Please enter your email",Snackbar.LENGTH_SHORT).show()
            } else if (!isValidEmail(emailv)) {
                Snackbar.make(mainrelay,"Please enter a valid email address",Snackbar.LENGTH_SHORT).show()
            }  else if (edtdob.text.isEmpty()) {
                Snackbar.make(mainrelay,"Please select your date of birth",Snackbar.LENGTH_SHORT).show()
            } else if (selectstateid.equals("0")) {
                Snackbar.make(mainrelay,"Please select your state",Snackbar.LENGTH_SHORT).show()

            } else if (selectdistictid.equals("0")) {
                Snackbar.make(mainrelay,"Please select your distict",Snackbar.LENGTH_SHORT).show()
            }
            else {
                apiotpsent(mobilenumber)
            }
        })
        // The date field opens the picker dialog instead of taking typed input.
        edtdob.setOnClickListener(View.OnClickListener {
            hideKeyboard()
            datepicker()
        })
        // Checked before the listener below is attached, so the listener does not fire for it and
        // gender has to be set by hand.
        radiomale.setChecked(true);
        gender="Male"
        rg.setOnCheckedChangeListener { group, checkedId ->
            // checkedId is the RadioButton selected
            selectedValueId = rg.getCheckedRadioButtonId();
            if (selectedValueId == radiomale.id) {
                gender = "Male"
            } else if (selectedValueId == radiofemale.id) {
                gender = "Female"
            } else {
                gender = "other"
            }
        }

    }
    internal var selectedValueId = 0
    fun isValidEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }
    var month = 0
    var year: Int = 0
    var day = 0
    /**
     * Builds a new dialog on each call, preloaded with the current field value when one exists.
     */
    private fun datepicker() {
        dateDialog = Dialog(this)
        dateDialog.setTitle("")
        val inflater =
            this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val dialoglayout: View =
            inflater.inflate(R.layout.datepickerdailog, null, false /*Attach to root*/)

        // Must come before setContentView further down, because Android rejects window features
        // requested after content is added.
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window = dateDialog.getWindow()!!
        // A transparent window background lets the rounded drawable on the layout show its own
        // shape.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        dialoglayout.setBackground(resources.getDrawable(R.drawable.roundalert))


        datePicker1 = dialoglayout.findViewById(R.id.datePicker1) as DatePicker
        btndatepicker = dialoglayout.findViewById(R.id.btndatepicker) as Button

        // Reopens the picker at the stored date. The text has the form year-month-day with a
        // 1-based month and no zero padding, so "Y-7-3" gives month 7 and updateDate(Y, 6, 3),
        // since DatePicker months are 0-based.
        if (!edtdob.getText().toString().isEmpty() && edtdob.getText().toString() != "") {
            val edt = edtdob.getText().toString().intern()
            val st = StringTokenizer(edt, "-")
            year = st.nextToken().toInt()
            month = st.nextToken().toInt()
            day = st.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: ${year}/${month}/${day}")
        } else {
            // With no stored date, a fixed default is shown; its month argument is also 0-based.
            datePicker1.updateDate(2004, 5, 22)

        }
        // The upper bound is the current time, so no future date can be chosen.
        datePicker1.maxDate = System.currentTimeMillis()
        btndatepicker.setOnClickListener(View.OnClickListener {
            // Adds 1 to the 0-based month, producing the same format that the parsing branch above
            // reads back.
            edtdob.setText(
                datePicker1.year.toString() + "-" + (datePicker1.month + 1).toString() + "-" + datePicker1.dayOfMonth.toString()
            )
            dateDialog.dismiss()
        })
        dateDialog.setContentView(dialoglayout)
        // Cancelling closes the dialog without touching the date field.
        dateDialog.setCancelable(true)
        dateDialog.show()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }

    /**
     * Hiding the soft keyboard needs a window token, taken here from the view that currently has
     * focus.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = currentFocus!!
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    /**
     * Sends the app key, fills the state lists from the "states" array and installs a spinner
     * adapter whose first row is a disabled gray placeholder. Every outcome dismisses the progress
     * dialog and reports errors with a toast or snackbar.
     */
    fun apigetstate() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.getApiKey())
            val call = AppUtils.getService().apigetstate(`object`)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and re-parsed as an org.json object to
                        // read the array.
                        val result = response.body()!!.toString()
                        val data = JSONObject(result)
                        pDialog.dismiss()
                        val jsonarray = data.getJSONArray("states")
                        // Entries are appended in server order; these lists are not cleared first.
                        for (i in 0 until jsonarray.length()) {
                            val obj = jsonarray.getJSONObject(i)
                            statename.add(obj.getString("state_name"))
                            stateid.add(obj.getString("state_id"))

                        }
                        // Inserting at index 0 after the loop shifts the real entries by one:
                        // three server states give four rows, and position 1 is the first server
                        // state.
                        stateid.add(0, "0")
                        statename.add(0, "Select State")
                        val adapter: ArrayAdapter<String> =
                            object : ArrayAdapter<String>(this@Registion, R.layout.spiner_row, statename) {
                                // Returning false for position 0 makes the placeholder
                                // unselectable in the dropdown, although it is the row shown
                                // initially.
                                override fun isEnabled(position: Int): Boolean {
                                    return if (position == 0) {
                                        false
                                    } else {
                                        true
                                    }
                                }

                                // The colour is set on every call because recycled row views keep
                                // whatever colour they last had.
                                override fun getDropDownView(
                                    position: Int,
                                    convertView: View?,
                                    parent: ViewGroup
                                ): View {
                                    var mView: View? = super.getDropDownView(
                                        position,
                                        convertView,
                                        parent
                                    )
                                    val mTextView = mView as TextView
                                    if (position == 0) {
                                        // Set the hint text color gray
                                        mTextView.setTextColor(Color.GRAY)
                                    } else {
                                        mTextView.setTextColor(Color.BLACK)
                                    }
                                    return mView
                                }
                            }
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        statespin.setAdapter(adapter)
                    } else {
                        pDialog.dismiss()
                        // A non-2xx reply shows one message for status 500 and a generic one for
                        // any other code.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Registion,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Registion,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called when no HTTP response was obtained or it could not be converted; the
                // throwable's message is shown as is.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Registion, t.message, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        } else {
            // Without a network no request is made and only the snackbar appears.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }


    /**
     * Sends the app key and the mobile number. On a "true" status it saves the form, then opens
     * Otpscreen.
     */
    fun apiotpsent(mobilenumber: String?) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.getApiKey())
            `object`.addProperty("mobile", mobilenumber)
            val call = AppUtils.getService().apiotpsent(`object`)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val result = response.body()!!.toString()
                        val data = JSONObject(result)
                        val status = data.getString("status")

                        // Status is compared as text, so any value other than "true" shows the
                        // server's "msg" instead.
                        if (status.equals("true")) {
                            pDialog.dismiss()
                            val intentresgister = Intent(this@Registion, Otpscreen::class.java)
                            // The form values are written to the private preferences file "MyPrf"
                            // under fixed keys.
                            val pref: SharedPreferences =
                                getSharedPreferences("MyPrf", MODE_PRIVATE)
                            val editor = pref.edit()
                            intentresgister.putExtra("otp", data.getString("otp"))
                            intentresgister.putExtra("password", password)
                            editor.putString("name", edtname.getText().toString().trim())
                            editor.putString("email", edtemail.getText().toString().trim())
                            editor.putString("dob", edtdob.getText().toString().trim())
                            editor.putString("gender", gender.toString())
                            // State and district are stored as ids, not display names.
                            editor.putString("state", selectstateid.toString())
                            editor.putString("distict", selectdistictid.toString())
                            editor.putString("mobile", mobilenumber.toString())
                            // apply() queues an asynchronous write, and commit() then writes
                            // synchronously on the main thread, so the values are stored before
                            // the next screen starts.
                            editor.apply()
                            editor.commit()

                            startActivity(intentresgister)
                            // Replaces the default activity transition with a fade.
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(
                                mainrelay,
                                data.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()

                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Registion,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Registion,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Registion, t.message, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }

    /**
     * Fetches districts for the given state id and rebuilds the district spinner the same way the
     * state spinner is built.
     */
    fun apigetdistrict(selectstateid1: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.getApiKey())
            `object`.addProperty("state_id", selectstateid1)
            val call = AppUtils.getService().apigetdistrict(`object`)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val result = response.body()!!.toString()
                        val data = JSONObject(result)
                        pDialog.dismiss()
                        val jsonarray = data.getJSONArray("district")
                        // Drop the districts of a previously selected state
                        distictname.clear()
                        distictid.clear()
                        for (i in 0 until jsonarray.length()) {
                            val obj = jsonarray.getJSONObject(i)
                            distictname.add(obj.getString("district_name"))
                            distictid.add(obj.getString("district_id"))

                        }
                        // The same placeholder rule applies: id "0" at index 0, so each spinner
                        // position maps straight onto distictid.
                        distictid.add(0, "0")
                        distictname.add(0, "Select District")
                        val adapter: ArrayAdapter<String> =
                            object : ArrayAdapter<String>(this@Registion, R.layout.spiner_row, distictname) {
                                override fun isEnabled(position: Int): Boolean {
                                    return if (position == 0) {
                                        false
                                    } else {
                                        true
                                    }
                                }

                                override fun getDropDownView(
                                    position: Int,
                                    convertView: View?,
                                    parent: ViewGroup
                                ): View {
                                    var mView: View? = super.getDropDownView(
                                        position,
                                        convertView,
                                        parent
                                    )
                                    val mTextView = mView as TextView
                                    if (position == 0) {
                                        // Set the hint text color gray
                                        mTextView.setTextColor(Color.GRAY)
                                    } else {
                                        mTextView.setTextColor(Color.BLACK)
                                    }
                                    return mView
                                }
                            }
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        // Each state change installs a new adapter rather than updating the old
                        // one.
                        distictspin.setAdapter(adapter)
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Registion,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Registion,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Failures share the state request's handling: dismiss the dialog and show the
                // throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Registion, t.message, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        } else {
            // Without a network the district box stays visible but keeps its previous contents.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
