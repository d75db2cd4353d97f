/*
 * Checks the code typed into a Pinview against every OTP this screen has received, then creates
 * the account. onCreate seeds the accepted set from the "otp" extra and starts a 30-second resend
 * countdown. apiresendotp adds each newly sent code to the same set and restarts the countdown, so
 * an earlier code keeps matching. On a match, apiuserregister posts the collected fields, writes
 * the returned account values to the "MyPrf" prefs and hands off to SecurityPin. The back key is
 * ignored, and onDestroy cancels the timer.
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

/** OTP check after sign-up or registration; a right code registers the account from the stored prefs (password and PIN from the extras) and logs in. */
class Otpscreen : BaseActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var textView26: TextView
    lateinit var resend: TextView
    /**
     * Every OTP issued while this screen is open; a resend adds to the set rather than replacing
     * it, and a repeated code is stored once.
     */
    internal var otps: MutableSet<String> = HashSet()
    /**
     * Read once in onCreate from the "mobile" pref and used for the masked prompt, the resend
     * request and the register request.
     */
    internal var mobilenumber: String? = ""
    /**
     * Kept so that a resend can start a fresh timer and onDestroy can cancel the running one.
     */
    internal var cTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpscreen)

        pDialog = Progressbar.progressDialog(this)
        // Created and hidden at once; each request shows it, and every callback path dismisses it
        // again.
        pDialog.dismiss()
        mainrelay = findViewById(R.id.mainrelay)
        textView26 = findViewById(R.id.textView26)
        resend = findViewById(R.id.resend)

        // Registration later writes "mobile" from the server reply, but this screen reads it
        // before registering, as saved by the screen that opened it.
        mobilenumber = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("mobile", "")
        // The !! throws if the launching Intent has no "otp" extra, so every caller must pass one.
        otps.add(intent.getStringExtra("otp")!!)
        // takeLast(2) shows only the last two digits, for example "9876543210" gives "10".
        textView26.setText("Please type the verification code sent to\n+9XXXXXXX" + mobilenumber!!.takeLast(2))
        // The resend link stays disabled until this first countdown finishes.
        startTimer()

        val pinview = findViewById<Pinview>(R.id.pinview)
        pinview.setTextColor(resources.getColor(R.color.loader_selected))
        // The listener fires when the Pinview is filled; its boolean argument is not used, and
        // only the entered value is compared.
        pinview.setPinViewEventListener { view, b ->
            if (otps.contains(view.value)) {
                // A match against any issued code, whether first or resent, starts registration.
                apiuserregister()
            } else {
                val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // VibrationEffect exists from API 26 (O); older devices fall back to the
                // duration-only call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    v.vibrate(500)
                }
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
                Toast.makeText(this, "Invalid OTP", Toast.LENGTH_SHORT).show()
            }
        }
        // Clicks reach here only after onFinish re-enables the view, because a disabled view does
        // not take clicks.
        resend.setOnClickListener { apiresendotp() }
    }

    /**
     * Left empty so the back key does not close this screen.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // Stops pending ticks, which would otherwise keep writing to the resend view after the
        // activity is gone.
        cTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Each call replaces cTimer with a new 30 s timer that ticks every second. The previous timer
     * is not cancelled here, but a resend can only start once the old one has reached onFinish.
     */
    fun startTimer() {
        cTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resend.setEnabled(false)
                // Integer division floors the remaining time: 12400 ms left shows "12 seconds".
                resend.setText("Resend OTP in " + millisUntilFinished / 1000 + " seconds")
            }

            override fun onFinish() {
                resend.setEnabled(true)
                resend.setText("Resend")
            }
        }
        (cTimer as CountDownTimer).start()
    }

    /**
     * Asks the server to send another OTP to mobilenumber. Only a reply with status "true" changes
     * state, by adding the new code and restarting the countdown.
     */
    fun apiresendotp() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("mobile", mobilenumber)
            AppUtils.getService().apiresendotp(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        // Re-parsed with org.json so fields can be read with getString, which
                        // throws if "status", "otp" or "msg" is missing.
                        val jsonObject2 = JSONObject(response.body()!!.toString())
                        // getString turns a JSON boolean into text, so both true and "true" pass
                        // this check.
                        if (jsonObject2.getString("status") == "true") {
                            otps.add(jsonObject2.getString("otp"))
                            startTimer()
                        } else {
                            Snackbar.make(mainrelay, jsonObject2.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@Otpscreen, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@Otpscreen, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Otpscreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the sign-up request from the "MyPrf" prefs, the mobile number, and the password and
     * PIN extras; on status "true" it saves the account and opens SecurityPin.
     */
    fun apiuserregister() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_name", prf.getString("name", ""))
            jsonObject.addProperty("email", prf.getString("email", ""))
            jsonObject.addProperty("mobile", mobilenumber)
            jsonObject.addProperty("password", intent.getStringExtra("password") ?: "")
            jsonObject.addProperty("security_pin", intent.getStringExtra("security") ?: "")
            jsonObject.addProperty("referral_code", prf.getString("referral", ""))
            jsonObject.addProperty("dob", prf.getString("dob", ""))
            jsonObject.addProperty("gender", prf.getString("gender", ""))
            jsonObject.addProperty("state_id", prf.getString("state", ""))
            // The key "distict" must match the spelling the earlier screen saves under and the
            // removal list below.
            jsonObject.addProperty("district_id", prf.getString("distict", ""))
            AppUtils.getService().apiuserregister(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val jsonObject2 = JSONObject(response.body()!!.toString())
                        if (jsonObject2.getString("status") == "true") {
                            // The server's account values replace the local ones; mobileno keeps
                            // the number this screen used, while mobile takes the server's value.
                            val myEdit = prf.edit()
                            myEdit.putString("user_id", jsonObject2.getString("user_id"))
                            myEdit.putString("user_name", jsonObject2.getString("user_name"))
                            myEdit.putString("email", jsonObject2.getString("email"))
                            myEdit.putString("mobileno", mobilenumber)
                            // whatappnumber is filled from the server's mobile_no field.
                            myEdit.putString("whatappnumber", jsonObject2.getString("mobile_no"))
                            myEdit.putString("mobile", jsonObject2.getString("mobile"))
                            myEdit.putString("security_pin", jsonObject2.getString("security_pin"))
                            // What signup or Registion stored for this account must not reach the next one.
                            listOf("referral", "dob", "gender", "state", "distict").forEach { myEdit.remove(it) }
                            // commit writes synchronously, so SecurityPin sees the new user_id and
                            // security_pin when its onCreate reads them.
                            myEdit.commit()
                            val intent = Intent(this@Otpscreen, SecurityPin::class.java)
                            intent.putExtra("paymentmethod", "")
                            intent.putExtra("point", "")
                            intent.putExtra("note", "")
                            // Screen "1" makes SecurityPin open Home after the PIN; the empty
                            // paymentmethod, point and note extras matter only on its withdrawal
                            // path.
                            intent.putExtra("screen", "1")
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        } else {
                            Snackbar.make(mainrelay, jsonObject2.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@Otpscreen, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@Otpscreen, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Otpscreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
