/*
 * Drives the add-funds, withdraw, transfer, UPI, bank-details and address screens with input each
 * one refuses, and asserts the message each refusal shows. Every test calls loggedIn() before
 * launching its screen. submit fills one field and taps the button inside says, so the text it
 * returns comes from that tap. After the refusals, each test reads StubServer.state to show that
 * no order, request, transfer or saved field reached the stub server. The add-funds test also
 * rewrites GetOnUpiClient's static address and cached client, which is state shared beyond that
 * one test.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.Ixsafen.dreamstarmaster.geton_upi.GetOnUpiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubServer
import stubserver.s

/** The checks the wallet and payment screens make before a call, and a refusal from the stand-in. */
class WalletRulesTest : AppTest() {

    /** Sets field [id] of [a] to [text], taps [button] and returns the Snackbar shown. */
    private fun submit(a: Activity, button: Int, id: Int, text: String) =
        says(a) { a.findViewById<EditText>(id).setText(text); a.findViewById<View>(button).performClick() }

    /**
     * Takes a getter rather than the dialog, so each poll reads the screen's current pDialog
     * field.
     */
    private fun idle(d: () -> android.app.Dialog) = assertTrue(waitFor { !d().isShowing })

    @Test
    fun addFundsChecksTheAmountAgainstItsLimits() {
        loggedIn()
        val a = focused(launch(AddFunds::class.java))
        // The limits come from the stub server's answer, so the test waits for max_amt to be 50000
        // before typing any amount.
        assertTrue(snackbarSays(a, "No fund requests found") && waitFor { a.max_amt == 50000 })
        val next = R.id.btnnext
        assertEquals("Please enter your point", submit(a, next, R.id.edtamount, ""))
        // 50001 is one point over the 50000 maximum.
        assertEquals("minimum point 100 and Maximum point 50000", submit(a, next, R.id.edtamount, "50001"))
        // 50000000000 is beyond Int's range (2147483647), yet the screen still gives the range
        // message instead of failing on the number.
        assertEquals("minimum point 100 and Maximum point 50000", submit(a, next, R.id.edtamount, "50000000000"))
        assertTrue(StubServer.state.orders.isEmpty() && StubServer.state.fundRequests.isEmpty())
        // The gateway answers an error status (here: its address moved): a message, no order.
        val gateway = GetOnUpiClient::class.java.getDeclaredField("retrofit").apply { isAccessible = true }
        GetOnUpiClient.BASE_URL = "http://127.0.0.1:$port/moved/"
        // Nulls the cached client before the tap, so no client built for the old address is left
        // in the field.
        gateway.set(null, null)
        // Picks the GetOnUpi gateway before a valid amount, so the tap goes on to the gateway
        // call.
        a.findViewById<View>(R.id.getOnUpibtn).performClick()
        a.findViewById<EditText>(R.id.edtamount).setText("300")
        a.findViewById<View>(next).performClick()
        assertTrue(waitFor { toast() == "Something went wrong.... Try again later" })
        // Empties the cached field again, so the client built on the moved address is not left
        // behind.
        gateway.set(null, null)
        assertTrue(StubServer.state.orders.isEmpty())
    }

    @Test
    fun withdrawChecksPointsAgainstFreePoints() {
        loggedIn()
        // A pending (status 0) withdrawal of 900 for user 1.
        StubServer.state.withdrawals.add(com.google.gson.JsonParser.parseString(
            """{"withdraw_request_id":"5","user_id":"1","amount":"900","request_status":"0"}""").asJsonObject)
        val w = launch(Withdrawfund::class.java)
        assertTrue(waitFor { w.findViewById<TextView>(R.id.tvpendingbalance).text.toString() == "900 Points" })
        val btn = R.id.btnsubmit
        assertEquals("Please enter valid points", submit(w, btn, R.id.edtpoint, ""))
        // The wallet holds 1000 and 900 are pending, so 100 points are free; 101 is one over.
        assertEquals("You don't have enough points", submit(w, btn, R.id.edtpoint, "101"))
        // No refused request moved on to another screen.
        assertNull(nextStarted(w))
    }

    @Test
    fun transferChecksRecipientAndPoints() {
        loggedIn()
        val t = focused(launch(TransferPoints::class.java))
        val next = R.id.btnnext
        assertEquals(context.getString(R.string.errorPhone), submit(t, next, R.id.edtphone1, ""))
        // Five digits fail the length check.
        assertEquals(context.getString(R.string.errorPhoneLength), submit(t, next, R.id.edtphone1, "91234"))
        assertEquals("You can't send point to your own account", submit(t, next, R.id.edtphone1, "9876543210"))
        t.findViewById<EditText>(R.id.edtphone1).setText("9000000009")
        // Typing a number starts a lookup; checkuser becomes 2 for an unknown number, and 1 for a
        // known one, as WalletTest shows.
        assertTrue(waitFor { t.checkuser == 2 })
        assertEquals("Mobile number not registered", t.findViewById<TextView>(R.id.tvname).text.toString())
        assertEquals("Enter points", submit(t, next, R.id.edtpoints, ""))
        // 99 is one under the 100 minimum.
        assertEquals("Minimum Points must be greater then 100", submit(t, next, R.id.edtpoints, "99"))
        // 100 passes the points check, so this refusal comes from the unregistered recipient.
        assertEquals("User Not Register", submit(t, next, R.id.edtpoints, "100"))
        // An amount beyond Int's range still gets the recipient message.
        assertEquals("User Not Register", submit(t, next, R.id.edtpoints, "12345678901"))
        assertEquals(listOf("1000"), StubServer.state.users.map { it.s("wallet_amt") })
    }

    @Test
    fun upiNumberMustBeTenDigits() {
        loggedIn()
        val u = focused(launch(UpiPayment::class.java, "upi_type" to "2"))
        idle { u.pDialog }
        val next = R.id.btnnext
        assertEquals(context.getString(R.string.errorPhone), submit(u, next, R.id.edtphone1, ""))
        // Nine digits, one short of ten.
        assertEquals(context.getString(R.string.errorPhoneLength), submit(u, next, R.id.edtphone1, "912345678"))
        assertEquals("", StubServer.state.users[0].s("google_pay_number"))
    }

    @Test
    fun bankDetailsNeedEveryField() {
        loggedIn()
        val b = launch(BankDetail::class.java)
        idle { b.pDialog }
        val btn = R.id.btnsubmit
        listOf(R.id.edtholder, R.id.edtaccount, R.id.edtifsc, R.id.edtbank).forEach { b.findViewById<EditText>(it).setText("x") }
        // A branch of two spaces counts as empty.
        assertEquals("Please fill all bank details", submit(b, btn, R.id.edtbranch, "  "))
        assertEquals("", StubServer.state.users[0].s("ac_holder_name"))
    }

    @Test
    fun addressChecksFieldsInOrder() {
        loggedIn()
        val m = focused(launch(ManageAddress::class.java))
        // Three state entries with selectstateid "0" mean the list has loaded and no state is
        // chosen yet.
        assertTrue(waitFor { m.statespin.adapter?.count == 3 && m.selectstateid == "0" })
        val save = R.id.text3
        // Each later step fills the field the previous message asked for and expects the next
        // field's message, which proves the order of the checks.
        assertEquals("Please enter your flat number", submit(m, save, R.id.edtflat, ""))
        assertEquals("Please enter your address line 1", submit(m, save, R.id.edtflat, "Flat 4"))
        assertEquals("Please select your address line 2", submit(m, save, R.id.edtaddress1, "MG Road"))
        assertEquals("Please select your pin code", submit(m, save, R.id.edtaddress2, "Camp"))
        assertEquals("Please select your state", submit(m, save, R.id.edtpincode, "411001"))
        // Choosing a state loads its districts; none is chosen yet.
        m.findViewById<Spinner>(R.id.statespin).setSelection(2)
        assertTrue(waitFor { m.distictspin.adapter?.count == 2 && m.selectdistictid == "0" })
        assertEquals("Please select your distict", submit(m, save, R.id.edtpincode, "411001"))
        assertTrue(StubServer.state.addresses.isEmpty())
    }

    @Test
    fun emptyFundRequestHistoryShowsTheStandInsMessage() {
        loggedIn()
        val h = launch(Fundrequesthistory::class.java)
        // With no requests, the stub server's message appears and the tvdata placeholder shows.
        assertTrue(snackbarSays(h, "No fund requests found"))
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.tvdata).visibility)
    }
}
