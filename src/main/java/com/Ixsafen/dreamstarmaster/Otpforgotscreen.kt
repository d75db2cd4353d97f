/*
 * Verifies a one-time code during a password reset, then passes the mobile number on to
 * Changepassword. onCreate reads the number and the first code from the launching Intent and masks
 * the number on screen. It then starts a 30-second countdown that keeps the resend link disabled,
 * and checks the pin entry against every code received so far. Tapping resend calls apiresendotp,
 * which posts the number and app key through Retrofit. A "true" status adds the new code to the
 * shared otps set and restarts the countdown, and onDestroy cancels cTimer.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.goodiebag.pinview.Pinview
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Otpforgotscreen:BaseActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var textView26: TextView
    lateinit var resend:TextView
    /**
     * Holds every code this screen has received: the one from the Intent plus one per successful
     * resend. An earlier code therefore still matches after a resend, and repeated codes collapse
     * into one entry because it is a set.
     */
    internal var otps : MutableSet<String> = HashSet()
    internal var mobilenumber:String?=""
    internal var password:String=""
    internal var name:String?=""
    internal var email:String=""
    internal var gender:String?=""
    internal var stateid:String=""
    internal var distictid:String?=""
    internal  var dob:String=""

    /**
     * Replaced on each successful resend, so only the most recent timer can be reached for
     * cancellation.
     */
    internal var cTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpscreen)

        pDialog=Progressbar.progressDialog(this)
        pDialog.dismiss()
        mainrelay=findViewById<View>(R.id.mainrelay)as RelativeLayout
        textView26=findViewById(R.id.textView26)
        resend=findViewById(R.id.resend)

        // Both extras are asserted non-null, so launching without "mobile" or "otp" throws during
        // onCreate.
        mobilenumber=intent.getStringExtra("mobile")!!
        otps.add(intent.getStringExtra("otp")!!)
        // Only the last two digits of the number are shown
        val s = mobilenumber!!.substring(mobilenumber!!.length - 2, 10)
        // The fixed masked prefix is followed by the two digits taken above.
        textView26.setText("Please type the verification code sent to\n+9XXXXXXX"+s)


        // Ticks once a second for 30 s; integer division shows whole seconds, e.g. 29999 ms left
        // becomes "29 seconds".
        cTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resend.setEnabled(false)
                resend.setText("Resend OTP in " + millisUntilFinished / 1000 + " seconds")

            }

            override fun onFinish() {
                resend.setEnabled(true)
                resend.setText("Resend")

            }
        }
        (cTimer as CountDownTimer).start()

        val pinview=findViewById<Pinview>(R.id.pinview)
        pinview.setTextColor(resources.getColor(R.color.loader_selected))
        // Runs when the pin view reports input; the value is checked against all of otps, not just
        // the latest code.
        pinview.setPinViewEventListener { view, b ->
            val value=view.value

            if (otps.contains(value)){
                // On a match the number is passed on as the "mobile" extra, and this activity is
                // not finished.
                val intent= Intent(this,Changepassword::class.java)
                intent.putExtra("mobile",mobilenumber.toString())
                startActivity(intent)
                overridePendingTransition(R.anim.fadein,R.anim.fadeout)
            }else{
                // On a wrong code the phone vibrates for 500 ms, using VibrationEffect from API 26
                // (O) and the plain long overload below it, followed by a shake and a toast.
                val v=getSystemService(Context.VIBRATOR_SERVICE)as Vibrator
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    v.vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE))
                }else{
                    v.vibrate(500)
                }
                val shake=AnimationUtils.loadAnimation(this,R.anim.shake)
                view.startAnimation(shake)
                Toast.makeText(this,"Invalid OTP",Toast.LENGTH_SHORT).show()
            }
        }

        resend.setOnClickListener {
            apiresendotp(mobilenumber)
        }


    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from updating the resend view after the activity is
        // destroyed.
        cTimer?.cancel()
        super.onDestroy()
    }
    fun apiresendotp(mobilenumber: String?) {
        // With no network no request is sent and only a snackbar appears; every branch dismisses
        // the progress dialog.
        if (AppUtils.isNetworkAvalilable(this)){
            pDialog.show()
            val jsonObject=JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("mobile",mobilenumber)
            val call:Call<JsonObject> = AppUtils.getService().apiresendotp(jsonObject)
            call.enqueue(object :Callback<JsonObject>{
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful){
                        val jsonObject1=response.body()!!
                        // Re-parses the Gson body as an org.json object so getString can read
                        // "status" and "otp"; status must equal the string "true".
                        val jsonObject2=JSONObject(jsonObject1.toString())
                        if (jsonObject2.getString("status")=="true"){
                            pDialog.dismiss()
                            // Adding instead of replacing keeps older codes valid for the pin
                            // listener.
                            otps.add(jsonObject2.getString("otp"))

                            // A new 30-second timer locks the resend link again, mirroring the one
                            // started in onCreate.
                            cTimer = object : CountDownTimer(30000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    resend.setEnabled(false)
                                    resend.setText("Resend OTP in " + millisUntilFinished / 1000 + " seconds")

                                }

                                override fun onFinish() {
                                    resend.setEnabled(true)
                                    resend.setText("Resend")

                                }
                            }
                            (cTimer as CountDownTimer).start()

                        }else {
                            // When the server refuses, its "msg" is shown and no timer starts, so
                            // resend stays enabled.
                            pDialog.dismiss()
                            Snackbar.make(mainrelay,jsonObject2.getString("msg"),Snackbar.LENGTH_SHORT).show()
                        }

                    }else{
                        pDialog.dismiss()
                        // HTTP 500 gets its own message; any other unsuccessful code gets the
                        // generic one.
                        if (response.code()==500){
                            Toast.makeText(this@Otpforgotscreen,"Internal server error",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(
                                this@Otpforgotscreen,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    // On a transport failure, such as a timeout, the throwable's message is shown
                    // unchanged.
                    Toast.makeText(this@Otpforgotscreen,t.message,Toast.LENGTH_SHORT).show()

                }

            })
        }else{
            pDialog.dismiss()
            Snackbar.make(mainrelay,R.string.nointernet,Snackbar.LENGTH_SHORT).show()
        }
    }



}
