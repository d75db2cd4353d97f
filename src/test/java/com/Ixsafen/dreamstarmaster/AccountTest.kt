/*
 * Drives the account screens end to end in Robolectric against StubServer: each test fills a
 * screen's fields and taps as a user would. It then waits for the server's reply and checks the
 * screen that starts next, what StubServer.state stores and what the app wrote to the "MyPrf"
 * preferences. The helpers chain together in screen order: tab opens a MainActivity page, logIn
 * and confirmOtp walk one screen and return the intent it starts, and open turns that intent into
 * the next activity. Tests that need a signed-in user write the demo user into the preferences
 * first, through loggedIn.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.Ixsafen.dreamstarmaster.Fragment.LoginFragment
import com.Ixsafen.dreamstarmaster.Fragment.SignupFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.s
import java.time.Duration

/** Sign up, register with details, log in, security PIN, forgot and change password, log out. */
class AccountTest : AppTest() {
    /**
     * Finds an EditText under this view by id and sets its text; it works on a fragment's view and
     * on an activity's decor view alike.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Logs in on the Login tab; returns the screen that opens. */
    private fun logIn(mobile: String, password: String): String? {
        // Page 0 is the Login fragment, by tab's rule.
        val (main, v) = tab(0)
        v.type(R.id.edtphone, mobile)
        v.type(R.id.edtpassword, password)
        // tap sets Robolectric's current focus before clicking, because the screens hide the
        // keyboard when they submit.
        tap(main, v.findViewById(R.id.login))
        // started waits up to 10 s for the login call to come back and start a screen; a null
        // result means nothing was started in that time.
        return started(main)?.component?.className
    }

    /** Types the OTP the screen was given; returns the screen opened after the account is created. */
    private fun confirmOtp(otp: Intent, mobile: String): Intent? {
        // The sign-up screen must hand the OTP screen the same OTP that StubServer recorded for
        // this mobile, so typing it back confirms the account.
        assertEquals(Otpscreen::class.java.name, otp.component!!.className)
        assertEquals(StubServer.state.otps[mobile], otp.getStringExtra("otp"))
        // The password and PIN go to the OTP screen with it, never to the prefs.
        assertEquals(listOf<String>(), listOf("password", "security").filter { prefs.contains(it) })
        // open builds the OTP activity from the exact intent it was started with, so its extras
        // reach the screen.
        val screen = open(otp)
        // typePin puts one digit in each box of the Pinview.
        typePin(screen, otp.getStringExtra("otp")!!)
        // Waits for the account-creation call and returns the screen it starts, or null after 10
        // s.
        val next = started(screen)
        // What signup or Registion stored for this account is gone, so the next sign-up can't send it.
        assertEquals(emptyList<String>(), listOf("security", "referral", "dob", "gender", "state", "distict").filter { prefs.contains(it) })
        return next
    }

    /** Home, for the logged-in demo user. */
    private fun home(): Activity {
        // The user must be in the preferences before Home is built, because launch runs the whole
        // lifecycle through setup.
        loggedIn()
        return launch(Home::class.java)
    }

    /**
     * The drawer's entries are views in the navigation header at index 0, not menu items, so they
     * are found there and clicked directly.
     */
    private fun drawer(home: Activity, id: Int) =
        home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(id).performClick()

    @Test
    fun signUpWithReferralCodeCreatesAccountAfterOtp() {
        // Page 1 is the Signup fragment.
        val (main, v) = tab(1)
        v.findViewById<View>(R.id.edtname).requestFocus()
        v.type(R.id.edtname, "New Player")
        v.type(R.id.edtphone1, "9123456780")
        v.type(R.id.edtemail, "new@example.com")
        v.type(R.id.edtpassword, "secret1")
        v.type(R.id.edtsecurity, "4321")
        v.type(R.id.edtreferral, "DEMO01")
        // The referral code is checked by a call while it is typed, and the label names the
        // referring user only when that call returns, hence waitFor.
        assertTrue(waitFor { v.findViewById<TextView>(R.id.tireferral).text.toString() == "Enter Referral Code(Demo User)" })
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.trueicon).visibility)
        tap(main, v.findViewById(R.id.btnnext))

        // The Next call must start the OTP screen; confirmOtp then returns the screen started once
        // the account exists.
        val pin = confirmOtp(started(main)!!, "9123456780")!!
        val u = StubServer.state.userByMobile("9123456780")!!
        // referred_by is "1", the demo user's id, which is what the code DEMO01 resolved to.
        assertEquals(listOf("New Player", "new@example.com", "secret1", "4321", "1"),
            listOf("user_name", "email", "password", "security_pin", "referred_by").map { u.s(it) })
        assertEquals(u.s("user_id"), prefs.getString("user_id", null))
        assertEquals("4321", prefs.getString("security_pin", null))
        assertEquals(SecurityPin::class.java.name, pin.component!!.className)
        // screen "1" is the same extra that rightSecurityPinOpensHome passes to reach Home.
        assertEquals("1", pin.getStringExtra("screen"))
    }

    @Test
    fun registerWithDetailsLoadsPlacesAndCreatesAccount() {
        // Registion is launched directly with the mobile and password that a sign-up would pass to
        // it.
        val a = launch(Registion::class.java, "mobile" to "9123456781", "password" to "secret2")
        val states = a.findViewById<Spinner>(R.id.statespin)
        // Three entries: the "Select State" prompt plus the two states that a call made after
        // launch returns.
        assertTrue(waitFor { states.count == 3 })
        assertEquals(listOf("Select State", "Maharashtra", "Gujarat"), (0 until 3).map { states.getItemAtPosition(it) })
        // A pick as the spinner makes it; Robolectric's setSelection(pos) would also call the listener with a null view.
        states.setSelection(1, false)
        val districts = a.findViewById<Spinner>(R.id.distictspin)
        // Picking a state fires the district call; the district row becomes visible only after it.
        assertTrue(waitFor { districts.count == 3 })
        assertEquals(listOf("Select District", "Pune", "Nagpur"), (0 until 3).map { districts.getItemAtPosition(it) })
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rldistict).visibility)
        // Position 2 is the second district, which StubServer stores as district_id "2".
        districts.setSelection(2, false)
        // Lets the district listener run before the form is filled and sent.
        shadowOf(Looper.getMainLooper()).idle()
        a.window.decorView.type(R.id.edtname, "Reg Player")
        a.window.decorView.type(R.id.edtemail, "reg@example.com")
        tap(a, a.findViewById(R.id.edtdob))
        // The dialog's button accepts the picker's current date; the field shows it as
        // year-month-day without zero padding, for example 2004-6-22.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btndatepicker).performClick()
        assertEquals("2004-6-22", a.findViewById<TextView>(R.id.edtdob).text.toString())
        a.findViewById<View>(R.id.radiofemale).performClick()
        // text3 is this form's submit control; it leads to the OTP screen.
        tap(a, a.findViewById(R.id.text3))

        assertEquals(SecurityPin::class.java.name, confirmOtp(started(a)!!, "9123456781")?.component?.className)
        val u = StubServer.state.userByMobile("9123456781")!!
        // state_id "1" and district_id "2" follow from the picks at positions 1 and 2.
        assertEquals(listOf("Reg Player", "reg@example.com", "secret2", "2004-6-22", "Female", "1", "2"),
            listOf("user_name", "email", "password", "dob", "gender", "state_id", "district_id").map { u.s(it) })
        assertEquals(u.s("user_id"), prefs.getString("user_id", null))
    }

    @Test
    fun logInStoresUserAndAsksForPin() {
        // 9876543210 with 123456 is the demo account on StubServer.
        assertEquals(SecurityPin::class.java.name, logIn("9876543210", "123456"))
        assertEquals(listOf("1", "Demo User", "demo@example.com", "9876543210", "1234", "9000000001"),
            listOf("user_id", "user_name", "email", "mobile", "security_pin", "whatappnumber").map { prefs.getString(it, null) })

        // Login and sign-up calls that come back after their screen is gone change nothing (and don't crash).
        prefs.edit().clear().commit()
        // A fresh MainActivity holds both pager fragments at once, so login and sign-up can both
        // be sent from it.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val login = c.get().supportFragmentManager.fragments.first { it is LoginFragment }.requireView()
        val signup = c.get().supportFragmentManager.fragments.first { it is SignupFragment }.requireView()
        listOf(R.id.edtphone to "9876543210", R.id.edtpassword to "123456").forEach { login.type(it.first, it.second) }
        listOf(R.id.edtname to "New Player", R.id.edtphone1 to "9123456780", R.id.edtpassword to "secret1", R.id.edtsecurity to "4321")
            .forEach { signup.type(it.first, it.second) }
        tap(c.get(), login.findViewById(R.id.login))
        tap(c.get(), signup.findViewById(R.id.btnnext))
        // The activity is destroyed while both requests are still in flight.
        c.pause().stop().destroy()
        // Both requests must have reached StubServer, so their answers really arrive after the
        // screen is gone.
        assertTrue(waitFor { StubServer.state.requests.keys.containsAll(listOf("apiuserlogin", "checklogin")) })
        // callsDone waits for OkHttp to finish and runs the posted callbacks now, inside this
        // test.
        callsDone()
        assertNull(prefs.getString("user_id", null))
    }

    @Test
    fun rightSecurityPinOpensHome() {
        loggedIn()
        // Empty payment extras together with screen "1" take the path that leads to Home.
        val a = launch(SecurityPin::class.java, "paymentmethod" to "", "point" to "", "note" to "", "screen" to "1")
        typePin(a, "1234")
        // pinenter "1" records that the PIN was entered; logOutClearsUserAndOpensLogin shows that
        // logout removes it.
        assertEquals("1", prefs.getString("pinenter", null))
        assertEquals(Home::class.java.name, nextStarted(a)?.component?.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun forgotPasswordResendsOtpAndSetsNewPassword() {
        val (main, v) = tab(0)
        // The password-recovery link opens Forgotpassword without any call.
        v.findViewById<View>(R.id.tipassrecovery).performClick()
        val recovery = started(main)
        assertEquals(Forgotpassword::class.java.name, recovery?.component?.className)
        val forgot = open(recovery)
        forgot.window.decorView.type(R.id.edtphone, "9876543210")
        tap(forgot, forgot.findViewById(R.id.login))
        val otpIntent = started(forgot)!!
        assertEquals(Otpforgotscreen::class.java.name, otpIntent.component!!.className)
        assertEquals(StubServer.state.otps["9876543210"], otpIntent.getStringExtra("otp"))

        val otp = open(otpIntent)
        // The mobile is masked: for 9876543210 the screen keeps the first digit and the last two
        // and shows 9XXXXXXX10.
        assertTrue(otp.findViewById<TextView>(R.id.textView26).text.endsWith("+9XXXXXXX10"))
        val resend = otp.findViewById<TextView>(R.id.resend)
        // Resend stays disabled while a countdown runs; 31 s of fake time is enough to enable it.
        assertFalse(resend.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(resend.isEnabled)
        resend.performClick()
        // After a resend the button is disabled again once the call returns.
        assertTrue(waitFor { !resend.isEnabled })
        // The OTP is read from StubServer again, because the resend may have replaced it.
        typePin(otp, StubServer.state.otps["9876543210"]!!)
        val reset = started(otp)!!
        assertEquals(Changepassword::class.java.name, reset.component!!.className)
        assertEquals("9876543210", reset.getStringExtra("mobile"))

        val c = open(reset)
        c.window.decorView.type(R.id.edtpassword, "newpass")
        c.window.decorView.type(R.id.edtconfirmpassword, "newpass")
        tap(c, c.findViewById(R.id.btnsubmit))
        assertEquals(MainActivity::class.java.name, started(c)?.component?.className)
        // users[0] is the demo user, whose mobile is 9876543210.
        assertEquals("newpass", StubServer.state.users[0].s("password"))
        // A login with the new password only succeeds if StubServer now checks against the stored
        // value.
        assertEquals(SecurityPin::class.java.name, logIn("9876543210", "newpass"))
    }

    @Test
    fun changePasswordFromDrawer() {
        val home = home()
        drawer(home, R.id.tvchangepssword)
        val change = started(home)
        assertEquals(Changenewpassword::class.java.name, change?.component?.className)
        val a = open(change)
        // 123456 is the demo user's current password.
        a.window.decorView.type(R.id.edtoldpassword, "123456")
        a.window.decorView.type(R.id.edtpassword, "abcdef")
        a.window.decorView.type(R.id.edtconfirmpassword, "abcdef")
        tap(a, a.findViewById(R.id.btnsubmit))
        assertEquals(Home::class.java.name, started(a)?.component?.className)
        assertEquals("abcdef", StubServer.state.users[0].s("password"))
        assertEquals(SecurityPin::class.java.name, logIn("9876543210", "abcdef"))
    }

    @Test
    fun logOutClearsUserAndOpensLogin() {
        // pinenter is set first so that logout's removal of it can be seen.
        prefs.edit().putString("pinenter", "1").commit()
        val home = home()
        drawer(home, R.id.tvlogout)
        // Logout asks for confirmation in a dialog; the yes button confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        assertNull(prefs.getString("user_id", null))
        assertNull(prefs.getString("pinenter", null))
        assertEquals(MainActivity::class.java.name, nextStarted(home)?.component?.className)
        assertTrue(home.isFinishing)
    }
}
