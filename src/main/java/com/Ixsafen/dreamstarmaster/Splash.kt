/*
 * Shows a splash layout for three seconds, then routes by stored preferences: a saved user id with
 * a PIN flag of "1" goes to SecurityPin, any other saved user id goes to Home, and no user id goes
 * to MainActivity. On start it also writes "countdown" as "0" into the "MyPrf" file. onCreate
 * reads the preference values once into fields, and checkFirstRun later reads them. onDestroy
 * cancels the timer, so leaving the splash early stops the routing.
 */
package com.Ixsafen.dreamstarmaster

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import java.util.Timer
import java.util.TimerTask

class Splash : AppCompatActivity() {

    var userid: String? = ""
    var pinenter: String? = ""
    var player_id: String? = ""
    lateinit var prefs: SharedPreferences
    /**
     * Holds the one delayed routing task; onDestroy cancels it.
     */
    val timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        player_id = prefs.getString("player_id", null)

        val sharedPreferences1 = getSharedPreferences(
            "MyPrf",
            Context.MODE_PRIVATE
        )
        val editor1 = sharedPreferences1.edit()
        editor1.putString(
            "countdown",
            "0"
        )
        editor1.apply()
        editor1.commit()
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        pinenter = sharedPreferences.getString("pinenter", null)
        // The task runs after 3000 ms on the Timer's own thread and uses the userid and pinenter
        // values read just above.
        timer.schedule(object : TimerTask() {
            override fun run() {
                checkFirstRun()
            }
        }, 3000)
    }

    /**
     * The empty body keeps the splash from being closed before routing happens.
     */
    override fun onBackPressed() {
        // Back is ignored while the splash screen is shown
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    /**
     * Each branch starts one screen with a fade transition and finishes the splash, so back does
     * not return here.
     */
    fun checkFirstRun() {
        if (userid != null) {
            // A null pinenter compares unequal to "1", so a logged-in user with no PIN flag goes
            // to Home.
            if (pinenter.equals("1")) {
                val intent = Intent(this@Splash, SecurityPin::class.java)
                intent.putExtra("screen", "1")
                intent.putExtra("paymentmethod", "")
                intent.putExtra("point", "")
                intent.putExtra("note", "")
                startActivity(intent)
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            } else {
                var intent = Intent(this@Splash, Home::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            }
        } else {
            val intent = Intent(this@Splash, MainActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            finish()
        }
    }
}
