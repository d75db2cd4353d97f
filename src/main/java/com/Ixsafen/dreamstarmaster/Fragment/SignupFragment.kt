/*
 * Collects sign-up details, checks them in a fixed order and, once they pass, asks the server
 * whether the mobile number may continue, then opens Otpscreen with the OTP it returns.
 * onCreateView binds the views, sets up the next-button check chain and a watcher on the referral
 * field. The check chain ends in checklogin, while the watcher calls apicheckreferralcode whenever
 * the referral text is exactly six characters long. Both network methods share one progress
 * dialog, the snackbar anchor mainrelay and the bound views, and both post JSON carrying
 * AppUtils.apiKey through AppUtils.service. A failed referral check disables the next button until
 * a later check passes or the field is cleared.
 */
package com.Ixsafen.dreamstarmaster.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Otpscreen
import com.Ixsafen.dreamstarmaster.R
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText

import java.util.regex.Pattern

import retrofit2.Call

/**
 * Every lateinit view is bound in onCreateView, so nothing may read them before it runs; the
 * network callbacks read them again when a response arrives.
 */
class SignupFragment : Fragment() {
    lateinit var edtemail: EditText
    lateinit var btnnext: AppCompatButton
    lateinit var edtphone: EditText
    lateinit var edtname: EditText
    /**
     * Trimmed email text, reassigned on each next-button click before the check chain reads it.
     */
    lateinit var emailv:String

    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    lateinit var edtpassword: ShowHidePasswordEditText
    lateinit var edtsecurity: ShowHidePasswordEditText
    lateinit var edtreferral: EditText
    /**
     * Account name from the last successful referral check. It stays empty until a check succeeds
     * and is not cleared when a later check fails.
     */
    var user_name: String = ""
    lateinit var tireferral:TextView
    lateinit var trueicon:ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_signup, container, false)
        btnnext = view.findViewById<AppCompatButton>(R.id.btnnext)
        mainrelay = view.findViewById(R.id.mainrelay)
        edtphone = view.findViewById<EditText>(R.id.edtphone1)
        tireferral = view.findViewById(R.id.tireferral)
        edtpassword = view.findViewById<ShowHidePasswordEditText>(R.id.edtpassword)
        edtname = view.findViewById<EditText>(R.id.edtname)
        edtemail = view.findViewById<EditText>(R.id.edtemail)
        edtsecurity = view.findViewById<ShowHidePasswordEditText>(R.id.edtsecurity)
        trueicon = view.findViewById(R.id.trueicon)
        edtreferral = view.findViewById<EditText>(R.id.edtreferral)

        // dismiss is called straight after creation so that no dialog is up before a request
        // starts; each request path calls show and later dismiss.
        pDialog = Progressbar.progressDialog(requireActivity())
        pDialog.dismiss()

        btnnext.setOnClickListener {
            hideKeyboard()
            // Trim leading and trailing characters up to and including space
            emailv = edtemail.text.toString().trim { it <= ' ' }

            // Only the first failing check shows its message and the rest are skipped. For
            // example, a name of "Al" has length 2 < 3, so the name-length snackbar appears and
            // the phone is never looked at.
            if (edtname.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your name", Snackbar.LENGTH_SHORT).show()
            } else if (edtname.length() < 3) {
                Snackbar.make(mainrelay,
                    "Name must be of atleast 3 characters length",
                    Snackbar.LENGTH_SHORT,
                ).show()
            } else if (edtphone.text.isEmpty()) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
            } else if (edtphone.text.length < 10) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT).show()
            } else if (emailv.isNotEmpty() && !isValidEmail(emailv)) {
                Snackbar.make(mainrelay, "Please enter a valid email address", Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.isEmpty()) {
                Snackbar.make(mainrelay, R.string.errorPass, Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.toString().trim().length < 5) {
                // The password is trimmed before measuring, so "  abcd " counts as 4 characters
                // and is rejected.
                Snackbar.make(mainrelay,
                    "New password must be of atleast 5 characters length",
                    Snackbar.LENGTH_SHORT,
                ).show()
            }
            else if (edtsecurity.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your security", Snackbar.LENGTH_SHORT).show()
            }
            else if (edtsecurity.length() < 4) {
                // The pin length is taken from the raw text without trimming, so spaces count
                // toward the four-character minimum.
                Snackbar.make(mainrelay,
                    "Security pin must be of atleast 4 characters length",
                    Snackbar.LENGTH_SHORT,
                ).show()
            }
            else if (!edtreferral.text.isNotEmpty()) {
                // The condition is true when the referral field is empty, so an empty referral
                // goes straight to checklogin.
                checklogin(edtphone.text.toString().trim(), edtpassword.text.toString().trim())
            } else if (edtreferral.text.length < 6) {
                // Referral text of 1 to 5 characters is rejected; 6 or more characters falls
                // through to checklogin in the last branch.
                Snackbar.make(
                    mainrelay,
                    "Please Enter a valid referral code",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                checklogin(edtphone.text.toString().trim(), edtpassword.text.toString().trim())
            }
        }
        // Only afterTextChanged has a body; the other two callbacks are required by TextWatcher
        // and do nothing.
        edtreferral.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                when {
                    s.isNotEmpty() -> {
                        // The server lookup runs only at exactly six characters. Any other
                        // non-empty length resets the label and hides the tick, but it leaves the
                        // next button in whatever state the last lookup set.
                        if (s.length == 6) {
                            apicheckreferralcode(edtreferral.text.toString().trim())
                        } else {
                            tireferral.setText("Enter Referral Code (Optional)")
                            trueicon.visibility = View.GONE
                        }
                    }
                    else -> {
                        // Clearing the field re-enables the next button after a failed lookup,
                        // because the referral is optional.
                        btnnext.isEnabled = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })


        return view
    }

    private val EMAIL_ADDRESS_PATTERN = Pattern.compile(
        "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}"
    )
    fun isValidEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }

    /**
     * Hides the soft keyboard attached to whichever view currently holds focus in the activity.
     */
    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
    }



    /**
     * Sends only the app key and mobile number; password is not posted here but is handed to
     * Otpscreen as an intent extra.
     */
    fun checklogin(mobile: String, password: String) {

        if (AppUtils.isNetworkAvalilable(requireActivity())) {
            pDialog.show()

            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("mobile", mobile)
            val callCreateTra: Call<JsonObject> = AppUtils.service.checklogin(jsonObject)

            callCreateTra.enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                    // The reply can arrive after the fragment is detached, when requireActivity
                    // would throw, so the callback returns early.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // "mobileno" is saved on every successful HTTP response, before the status
                        // field is read, so it is stored even when status is not "true".
                        requireActivity().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                            .edit()
                            .apply {
                                putString("mobileno", mobile)
                                apply()
                                commit()
                            }
                        // Gson's JsonObject is turned back into text and re-parsed with org.json
                        // so fields can be read with getString; a null body or a missing key
                        // throws here.
                        val gson = response.body()!!.toString()
                        val jsonResponse = org.json.JSONObject(gson)

                        // status is compared as the text "true"; any other value shows the
                        // server's msg field instead.
                        if (jsonResponse.getString("status").equals("true")) {
                            pDialog.dismiss()
                            val intent = Intent(requireActivity(), Otpscreen::class.java)
                            val editors = requireActivity().getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                            // The OTP, password and pin travel only in the intent, while name,
                            // email, mobile and referral go to the shared "MyPrf" preferences.
                            intent.putExtra("otp", jsonResponse.getString("otp"))
                            intent.putExtra("password", password)
                            intent.putExtra("security", edtsecurity.text.toString().trim())
                            editors.putString("name", edtname.text.toString().trim())
                            editors.putString("email", edtemail.text.toString().trim())
                            editors.putString("mobile", mobile.toString())
                            editors.putString("referral", edtreferral.text.toString().trim())
                            editors.apply()
                            editors.commit()
                            startActivity(intent)

                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonResponse.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }

                    } else {
                        pDialog.dismiss()
                        // A 500 status gets its own short message; every other non-success code
                        // shows the generic one.
                        if(response.code()==500){
                            Toast.makeText(requireActivity(), "Internal server error", Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(requireActivity(), "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }

                    }
                }

                // Network or conversion failures end here and show the throwable's message in a
                // toast.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (!isAdded) return
                    pDialog.dismiss()
                    Toast.makeText(requireActivity(), t.message, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        } else {
            // With no network, no request is made and only the offline snackbar is shown.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * Looks up a referral code and, on success, shows the owner's name in the label, shows the
     * tick and re-enables the next button.
     */
    fun apicheckreferralcode(refercode: String) {
        if (AppUtils.isNetworkAvalilable(requireActivity())) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("referral_code", refercode)
            val callCreateTra: Call<JsonObject> = AppUtils.service.apicheckreferid(jsonObject)

            callCreateTra.enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        val gson = response.body()!!.toString()
                        val jsonResponse = org.json.JSONObject(gson)
                        pDialog.dismiss()

                        if (jsonResponse.getString("status").equals("true")) {
                            btnnext.isEnabled = true
                            user_name = jsonResponse.getString("user_name")
                            tireferral.setText("Enter Referral Code(${user_name})")
                            trueicon.visibility = View.VISIBLE
                        } else {
                            tireferral.setText("Enter Referral Code")
                            // An unknown code disables the next button, so the user cannot submit
                            // until the code is fixed or the field is cleared.
                            btnnext.isEnabled = false
                            trueicon.visibility = View.GONE
                            Snackbar.make(
                                mainrelay,
                                "Referral Code not Found, Please Check Referral code.",
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }

                    } else {
                        pDialog.dismiss()
                        if(response.code()==500){
                            Toast.makeText(requireActivity(), "Internal server error", Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(requireActivity(), "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (!isAdded) return
                    pDialog.dismiss()
                    Toast.makeText(requireActivity(), t.message, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
