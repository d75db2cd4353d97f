/*
 * Shows a phone-and-password login form, checks the input on the device, and posts it to the login
 * endpoint through the service from AppUtils. A tap on the login button runs the checks in order,
 * and only the first one that fails shows a Snackbar. When every check passes, apiuserlogin is
 * called with the trimmed text. A "true" status saves the reply's user fields to the "MyPrf"
 * preferences and opens SecurityPin, while every other outcome dismisses the progress dialog and
 * shows a message. The views and the dialog are bound in onCreateView, so apiuserlogin must not
 * run before it.
 */
package com.Ixsafen.dreamstarmaster.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Forgotpassword
import com.Ixsafen.dreamstarmaster.R
import com.Ixsafen.dreamstarmaster.SecurityPin
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginFragment : Fragment() {
    lateinit var edtphone: EditText
    lateinit var edtpassword: EditText
    lateinit var login: AppCompatButton
    lateinit var tipassrecovery: TextView

    /**
     * Shared between onCreateView and the network callbacks; the dialog is shown before a request
     * and dismissed on every reply path.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * Root layout used as the anchor for every Snackbar in this fragment.
     */
    lateinit var mainrelay: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_login, container, false)


        edtphone = view.findViewById(R.id.edtphone);
        edtpassword = view.findViewById(R.id.edtpassword);
        login = view.findViewById(R.id.login);
        tipassrecovery = view.findViewById(R.id.tipassrecovery);
        mainrelay = view.findViewById(R.id.mainrelay);

        // Built once here and dismissed at once, so the dialog starts hidden until apiuserlogin
        // shows it.
        pDialog = Progressbar.progressDialog(requireActivity())
        pDialog.dismiss()

        tipassrecovery.setOnClickListener {
            startActivity(Intent(requireActivity(), Forgotpassword::class.java))
            requireActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }


        // Focuses the phone field and asks for the soft keyboard. SHOW_IMPLICIT lets the system
        // decline to show it when the user has not explicitly asked for input.
        edtphone.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm!!.showSoftInput(edtphone, InputMethodManager.SHOW_IMPLICIT)


        // The checks run from top to bottom. For example, a phone entry of "12345" fails the
        // length check, so the password is never looked at and no request is sent.
        login.setOnClickListener {
            hideKeyboard()
            if (edtphone!!.getText().length == 0) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
            } else if (edtphone!!.getText().length < 10) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.getText().length == 0) {
                Snackbar.make(mainrelay, R.string.errorPass, Snackbar.LENGTH_SHORT).show()
            }
            else if (edtpassword.length() < 5) {
                Snackbar.make(
                    mainrelay, "New password must be of atleast 5 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()

            } else {
                apiuserlogin(edtphone!!.text.toString().trim(),edtpassword!!.text.toString().trim())
            }
        }




        return view

    }



    /**
     * Closes the soft keyboard using the window token of whatever view currently has focus in the
     * activity.
     */
    private fun hideKeyboard() {
        val inputMethodManager: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view: View = requireActivity().getCurrentFocus()!!
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }




    /**
     * Sends the login request only when AppUtils reports a network; the result arrives
     * asynchronously in the callback below.
     */
    fun apiuserlogin(mobile:String,password:String){
        if (AppUtils.isNetworkAvalilable(requireActivity())) {

            pDialog?.show()

            // The request body is a Gson JsonObject with three properties: app_key, mobile and
            // password.
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("mobile", mobile)
            internalObject.addProperty("password", password)

            AppUtils.getService().apiuserlogin(internalObject).enqueue(object :
                Callback<JsonObject> {
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A reply can arrive after the fragment has left its activity, and
                    // requireActivity would throw then, so the callback returns early.
                    if (!isAdded) return
                    pDialog.dismiss()
                    Toast.makeText(requireActivity(), t.message, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (!isAdded) return

                    if (response.isSuccessful) {
                        val gsonObject = response.body()!!
                        // The Gson body is re-parsed into an org.json object so getString can read
                        // the fields; getString throws if a key is absent.
                        val jsonObject = JSONObject(gsonObject.toString())

                        // The status is compared as the string "true", not as a boolean.
                        if (jsonObject.getString("status") == "true") {
                            pDialog.dismiss()

                            val spf: SharedPreferences = requireActivity().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                            val myEdit = spf!!.edit()
                            // The typed number is stored as mobileno, while mobile and
                            // whatappnumber come from the server's mobile and mobile_no fields.
                            myEdit.putString("user_id", jsonObject.getString("user_id"))
                            myEdit.putString("user_name", jsonObject.getString("user_name"))
                            myEdit.putString("email", jsonObject.getString("email"))
                            myEdit.putString("mobileno", mobile)
                            myEdit.putString("whatappnumber", jsonObject.getString("mobile_no"))
                            myEdit.putString("mobile", jsonObject.getString("mobile"))
                            myEdit.putString("security_pin", jsonObject.getString("security_pin"))
                            myEdit.apply()
                            myEdit.commit()

                            // SecurityPin is started with empty paymentmethod, point and note
                            // extras, and with screen set to "1".
                            val intent = Intent(requireActivity(), SecurityPin::class.java)
                            intent.putExtra("paymentmethod","")
                            intent.putExtra("point","")
                            intent.putExtra("note","")
                            intent.putExtra("screen","1")
                            startActivity(intent)

                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay,"Invalid login details",Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 status gets its own message; any other non-success code gets the
                        // generic one.
                        if(response.code()==500){
                            Toast.makeText(requireActivity(),"Internal server error",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(
                                requireActivity(), "Server has encountered a problem and " +
                                        "needs to close. " +
                                        "We are sorry for the inconvenience.", Toast.LENGTH_SHORT
                            ).show() }
                    }
                }


            })
        }
        else{
            // No request is made without a network; the dialog is dismissed even though this path
            // never showed it.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }




}
