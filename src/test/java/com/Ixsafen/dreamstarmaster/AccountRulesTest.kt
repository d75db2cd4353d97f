/*
 * Drives the login, signup, registration, forgotten-password, password-change, PIN and OTP screens
 * against the stub server, and checks each refusal message in field order. Each step fills in one
 * more field than the step before, so the message names the first field still failing. Fields set
 * earlier keep their text because the same view is reused. Every test ends by checking that no
 * next screen was started and, where it matters, that prefs and the stub server's users are
 * unchanged.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.s

/** The checks the account screens make before a call, and the refusals they show. */
class AccountRulesTest : AppTest() {
    /** Sets field [id] of [v] to [text] (if given), taps [button] and returns the Snackbar shown. */
    private fun submit(a: Activity, v: View, button: Int, id: Int = 0, text: String = "") = says(a) {
        // An id of 0 means no field is changed, so the tap repeats with the fields as they stand.
        if (id != 0) v.findViewById<EditText>(id).setText(text)
        tap(a, v.findViewById(button))
    }

    @Test
    fun loginChecksFieldsAndRefusesWrongPassword() {
        // The result is destructured into the hosting activity and the view that holds that tab's
        // fields.
        val (main, v) = tab(0)
        assertEquals("Please enter mobile number", submit(main, v, R.id.login))
        assertEquals("Please enter a valid 10 digit mobile number", submit(main, v, R.id.login, R.id.edtphone, "98765"))
        assertEquals("Please enter password", submit(main, v, R.id.login, R.id.edtphone, "9876543210"))
        // Both screens report the five-character minimum with the words "New password", and these
        // strings are matched exactly.
        assertEquals("New password must be of atleast 5 characters length", submit(main, v, R.id.login, R.id.edtpassword, "1234"))
        // With a ten-digit number and a six-character password, every local check passes, so this
        // refusal comes back from the request.
        assertEquals("Invalid login details", submit(main, v, R.id.login, R.id.edtpassword, "654321"))
        // A refused login must leave user_id unset in prefs.
        assertNull(prefs.getString("user_id", null))
        assertNull(nextStarted(main))
    }

    @Test
    fun signupChecksFieldsInOrderAndReferralCode() {
        val (main, v) = tab(1)
        val next = R.id.btnnext
        v.findViewById<View>(R.id.edtname).requestFocus()
        assertEquals("Please enter your name", submit(main, v, next))
        assertEquals("Name must be of atleast 3 characters length", submit(main, v, next, R.id.edtname, "Al"))
        assertEquals("Please enter mobile number", submit(main, v, next, R.id.edtname, "Ali Khan"))
        assertEquals("Please enter a valid 10 digit mobile number", submit(main, v, next, R.id.edtphone1, "91234"))
        assertEquals("Please enter password", submit(main, v, next, R.id.edtphone1, "9876543210"))
        assertEquals("New password must be of atleast 5 characters length", submit(main, v, next, R.id.edtpassword, "abc"))
        assertEquals("Please enter your security", submit(main, v, next, R.id.edtpassword, "abcdef"))
        assertEquals("Security pin must be of atleast 4 characters length", submit(main, v, next, R.id.edtsecurity, "12"))
        // The PIN is set directly rather than through submit, so nothing is tapped before the
        // referral checks.
        v.findViewById<EditText>(R.id.edtsecurity).setText("1234")
        // A short code is refused locally before any lookup.
        assertEquals("Please Enter a valid referral code", submit(main, v, next, R.id.edtreferral, "DEM"))
        val referral = v.findViewById<EditText>(R.id.edtreferral)
        // Only the text changes here, with no tap, so the unknown code is checked as it is typed.
        assertEquals("Referral Code not Found, Please Check Referral code.", says(main) { referral.setText("ZZZZZZ") })
        // An unknown referral code leaves the next button disabled.
        assertFalse(v.findViewById<View>(next).isEnabled)
        // With the referral cleared, the tap goes through, and the already-registered mobile is
        // refused.
        assertEquals("Mobile number already registered", submit(main, v, next, R.id.edtreferral, ""))
        assertNull(nextStarted(main))
    }

    @Test
    fun registrationChecksDetailsInOrder() {
        val a = launch(Registion::class.java, "mobile" to "9876543210", "password" to "123456")
        val v = a.window.decorView
        val states = a.findViewById<Spinner>(R.id.statespin)
        // This waits for the state spinner to fill from the server before any check that depends
        // on a state.
        assertTrue(waitFor { states.count == 3 })
        val ok = R.id.text3
        assertEquals("Please enter your name", submit(a, v, ok))
        assertEquals("Name must be of atleast 3 characters length", submit(a, v, ok, R.id.edtname, "Al"))
        assertEquals("Please enter your email", submit(a, v, ok, R.id.edtname, "Ali Khan"))
        assertEquals("Please enter a valid email address", submit(a, v, ok, R.id.edtemail, "ali@example"))
        assertEquals("Please select your date of birth", submit(a, v, ok, R.id.edtemail, "ali@example.com"))
        tap(a, a.findViewById(R.id.edtdob))
        // Confirms the picker dialog with its preset date, which fills in the date of birth.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btndatepicker).performClick()
        assertEquals("Please select your state", submit(a, v, ok))
        // Before this, the default selection counted as no state. Picking index 2 starts the
        // district fetch that is awaited below.
        states.setSelection(2, false)
        val districts = a.findViewById<Spinner>(R.id.distictspin)
        assertTrue(waitFor { districts.count == 2 })
        assertEquals("Please select your distict", submit(a, v, ok))
        assertEquals("Mobile number already registered", says(a) {
            // The main looper is idled so the district pick is handled before the tap.
            districts.setSelection(1, false); shadowOf(Looper.getMainLooper()).idle(); tap(a, a.findViewById(ok)) })
        assertNull(nextStarted(a))
        // A pick reported with no row view, as after a restore, is taken like any other.
        states.onItemSelectedListener!!.onItemSelected(states, null, 1, 1)
        assertEquals("1", a.selectstateid)
    }

    @Test
    fun forgotPasswordChecksMobile() {
        val a = launch(Forgotpassword::class.java)
        val v = a.window.decorView
        assertEquals("Please enter mobile number", submit(a, v, R.id.login))
        assertEquals("Please enter a valid 10 digit mobile number", submit(a, v, R.id.login, R.id.edtphone, "98765"))
        // 9123456789 is not among the stub's users, so the mobile lookup refuses it.
        assertEquals("Mobile number not registered", submit(a, v, R.id.login, R.id.edtphone, "9123456789"))
        assertNull(nextStarted(a))
    }

    @Test
    fun passwordScreensCheckFieldsAndRefuseWrongOldPassword() {
        // The old-password check on Changenewpassword needs a logged-in user.
        loggedIn()
        val a = launch(Changenewpassword::class.java)
        val v = a.window.decorView
        val b = R.id.btnsubmit
        assertEquals("Please enter your old password ", submit(a, v, b))
        assertEquals("Old password must be of atleast 5 characters length", submit(a, v, b, R.id.edtoldpassword, "1234"))
        assertEquals("Please enter your new password ", submit(a, v, b, R.id.edtoldpassword, "111111"))
        assertEquals("New password must be of atleast 5 characters length", submit(a, v, b, R.id.edtpassword, "abc"))
        assertEquals("Please enter your confirm password", submit(a, v, b, R.id.edtpassword, "abcdef"))
        assertEquals("Password Not matching", submit(a, v, b, R.id.edtconfirmpassword, "abcdeg"))
        // All local checks pass here, and old password 111111 does not match the stub user's, so
        // the request is refused.
        assertEquals("Old password is wrong", submit(a, v, b, R.id.edtconfirmpassword, "abcdef"))
        assertNull(nextStarted(a))

        // Changepassword is opened with a mobile extra and asks only for the new password twice.
        val r = launch(Changepassword::class.java, "mobile" to "9876543210")
        val rv = r.window.decorView
        assertEquals("Please enter your new password ", submit(r, rv, b))
        assertEquals("New password must be of atleast 5 characters length", submit(r, rv, b, R.id.edtpassword, "abc"))
        assertEquals("Please enter your confirm password", submit(r, rv, b, R.id.edtpassword, "abcdef"))
        assertEquals("Password Not matching", submit(r, rv, b, R.id.edtconfirmpassword, "abcxyz"))
        assertNull(nextStarted(r))
        // Neither screen may have changed the stored password, so it keeps its seeded value.
        assertEquals("123456", StubServer.state.users[0].s("password"))
    }

    @Test
    fun securityPinRefusesWrongPin() {
        loggedIn()
        // Empty extras are enough here, and screen "1" is used rather than the withdrawal screen's
        // "2".
        val a = launch(SecurityPin::class.java, "paymentmethod" to "", "point" to "", "note" to "", "screen" to "1")
        typePin(a, "4321")
        assertEquals("Invalid PIN", toast())
        // A wrong PIN must leave the pinenter pref unset.
        assertNull(prefs.getString("pinenter", null))
        assertNull(nextStarted(a))
    }

    @Test
    fun otpScreensRefuseWrongCode() {
        // These prefs hold the pending signup details that the OTP screen works from.
        prefs.edit().putString("name", "New Player").putString("mobile", "9123456780").putString("password", "secret1")
            .putString("security", "4321").commit()
        // The expected code arrives as the otp extra, so typing 4321 against 1234 fails.
        val a = launch(Otpscreen::class.java, "otp" to "1234")
        typePin(a, "4321")
        assertEquals("Invalid OTP", toast())
        assertNull(nextStarted(a))
        // The failed OTP must add no user to the stub server.
        assertEquals(1, StubServer.state.users.size)

        // The forgot-password OTP screen gets the same wrong-code check, with the mobile passed as
        // an extra.
        val f = launch(Otpforgotscreen::class.java, "otp" to "1234", "mobile" to "9876543210")
        typePin(f, "4321")
        assertEquals("Invalid OTP", toast())
        assertNull(nextStarted(f))
    }
}
