/*
 * Runs the wallet screens against the stub server after loggedIn(): the balance and the All, In
 * and Out transaction tabs, a row opening its detail, the fund request history, a withdrawal
 * through the security PIN, and a transfer to another user. Data is seeded straight into
 * StubServer.state through fund or state.txn, and results are read back from the same state after
 * the screens act. started only hands back the intent a screen fired, so each test launches the
 * next screen itself with those extras. Offline cases null the active network through the
 * Robolectric shadow in net and restore it afterwards.
 */
package com.Ixsafen.dreamstarmaster

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.Ixsafen.dreamstarmaster.Fragment.AllFragment
import com.Ixsafen.dreamstarmaster.Fragment.InFragment
import com.Ixsafen.dreamstarmaster.Fragment.OutFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.s
import java.time.Duration

/** The wallet, its transactions, fund requests, withdrawals and transfers. */
class WalletTest : AppTest() {
    /**
     * Adds a fund request for user 1 whose amount equals its id and whose number is FR plus the
     * id; the history test shows status "0", "1" and "2" as Pending, Rejected and Approved.
     */
    private fun fund(id: String, status: String) = StubServer.state.fundRequests.add(JsonParser.parseString(
        """{"fund_request_id":"$id","user_id":"1","request_amount":"$id","request_number":"FR$id","request_status":"$status",
        "txn_id":"","txn_ref":"","deposit_type":"Other UPI","reject_remark":"","fund_payment_receipt":"","insert_date":"2026-01-05 10:00:00"}""").asJsonObject)

    /**
     * Robolectric shadow of the ConnectivityManager; setting its active network to null makes the
     * app see no connection.
     */
    private val net get() = shadowOf(context.getSystemService(ConnectivityManager::class.java))

    /** Pulls [v]'s list [rv] offline: the spinner stops and the emptied list shows no stale rows. */
    private fun pullOffline(v: View, rv: RecyclerView) {
        // pull starts the view's swipe refresh and returns its layout.
        val srl = pull(v)
        // Runs the main-thread work queued within 100 ms, so the offline refresh has ended before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Spinner off, zero adapter items and zero child views: the offline refresh emptied the
        // list rather than keeping old rows.
        assertEquals(listOf(false, 0, 0), listOf(srl.isRefreshing, rv.adapter!!.itemCount, rv.childCount))
    }

    @Test
    fun walletShowsBalanceAndInOutRowsAndRowOpensItsDetail() {
        loggedIn()
        val u = StubServer.state.users[0]
        // An outgoing 150-point transaction, added after the 1000-point credit the logged-in user
        // starts with.
        StubServer.state.txn(u, 150, false, "3", "Points transferred to Ravi")
        val wallet = launch(Wallet::class.java)
        assertTrue(waitFor { text(wallet, R.id.tvbalance) == "1000 Points" })
        // With no pending withdrawal, the pending row is hidden.
        assertEquals(View.GONE, wallet.findViewById<View>(R.id.rlpending).visibility)
        val frags = wallet.supportFragmentManager
        val all = frags.fragments.filterIsInstance<AllFragment>().first()
        val inFrag = frags.fragments.filterIsInstance<InFragment>().first()
        // All holds both rows and In only the credit, so the tabs split by direction.
        assertTrue(waitFor { rows(all.rvtransaction).size == 2 && rows(inFrag.rvtransaction).size == 1 })
        // Rows are newest first: the 150 out, added last, sits above the 1000 credit.
        assertTrue(rows(all.rvtransaction)[0].contains("- 150") && rows(all.rvtransaction)[1].contains("+ 1000"))
        assertTrue(rows(inFrag.rvtransaction)[0].contains("Points added by admin"))

        // A pull to refresh reloads In: its loading dialog is up while the request runs.
        inFrag.apiwallettransactionhistory()
        // The dialog is already up when the call returns, so it is checked straight after the
        // call.
        assertTrue(inFrag.pDialog.isShowing)
        assertTrue(waitFor { !inFrag.pDialog.isShowing && rows(inFrag.rvtransaction).size == 1 })

        // Out is the third tab, and its fragment is found in the manager only after the pager
        // moves there and the main looper idles.
        wallet.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val out = frags.fragments.filterIsInstance<OutFragment>().first()
        assertTrue(waitFor { rows(out.rvtransaction).size == 1 })
        assertTrue(rows(out.rvtransaction)[0].contains("Points transferred to Ravi"))

        // Tapping the In row's rl fires an intent for TransactionHistory with that row's id.
        inFrag.rvtransaction.getChildAt(0).findViewById<View>(R.id.rl).performClick()
        val i = started(wallet, TransactionHistory::class.java)!!
        assertEquals("1", i.getStringExtra("transactionid"))
        // Launches the detail with the id and amountstatus the row passed.
        val detail = launch(TransactionHistory::class.java, "transactionid" to "1", "amountstatus" to i.getStringExtra("amountstatus")!!)
        // Waited for, since the detail loads from the stub server; FR1 is the credit's reference.
        assertTrue(waitFor { text(detail, R.id.tvtransactionid) == "FR1" })
        assertEquals("1000 Points", text(detail, R.id.tvamount))
        assertEquals("Points added by admin", text(detail, R.id.tvremarks))

        // A withdrawal to a wallet shows its number in the row titled for it.
        val wd = StubServer.state.txn(u, 300, false, "2", "Withdraw", "payment_method" to "2", "paytm_number" to "9000000011", "ac_holder_name" to "Demo User")
        val paid = launch(TransactionHistory::class.java, "transactionid" to wd.s("transaction_id"), "amountstatus" to "2")
        assertTrue(waitFor { text(paid, R.id.tvpayment) == "PayTM" })
        // For a wallet, the title reads Mobile Number and the holder-name view carries the number,
        // not ac_holder_name.
        assertEquals("Mobile Number : 9000000011", text(paid, R.id.tvtitle) + " " + text(paid, R.id.tvacholdername))
    }

    @Test
    fun walletListsRefreshOfflineAndOutliveTheScreen() {
        loggedIn()
        // Built through a controller so the test can pause, stop and destroy the screen later.
        val c = Robolectric.buildActivity(Wallet::class.java).setup()
        val frags = c.get().supportFragmentManager
        val all = frags.fragments.filterIsInstance<AllFragment>().first()
        val inFrag = frags.fragments.filterIsInstance<InFragment>().first()
        // Waits for the first load to end, so the offline pulls start from filled lists.
        assertTrue(waitFor { rows(all.rvtransaction).size == 1 && rows(inFrag.rvtransaction).size == 1 && !all.pDialog.isShowing })
        // Kept so the network can be restored after the offline pulls.
        val online = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        net.setActiveNetworkInfo(null)
        pullOffline(all.requireView(), all.rvtransaction)
        pullOffline(inFrag.requireView(), inFrag.rvtransaction)
        net.setActiveNetworkInfo(online)

        // The user leaves while every tab's list is loading: the answers come back to no screen.
        synchronized(StubServer) {
            pull(all.requireView()); pull(inFrag.requireView())
            c.get().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
            // Out's loading dialog is up, so its request is in flight too.
            assertTrue(frags.fragments.filterIsInstance<OutFragment>().first().pDialog.isShowing)
            c.pause().stop().destroy()
        }
        // Runs after the lock is released, once the pending answers can come back to the destroyed
        // screen.
        callsDone()
    }

    @Test
    fun fundRequestHistoryListsRequestsWithStatus() {
        loggedIn()
        // Inserted in ascending order; the screen lists them in reverse.
        fund("500", "0"); fund("700", "1"); fund("900", "2")
        val wallet = launch(Wallet::class.java)
        wallet.findViewById<View>(R.id.tvfund).performClick()
        assertTrue(started(wallet, Fundrequesthistory::class.java) != null)
        val h = launch(Fundrequesthistory::class.java)
        val rv = h.findViewById<RecyclerView>(R.id.rvfundhistory)
        assertTrue(waitFor { rows(rv).size == 3 })
        val r = rows(rv)
        assertTrue(r[0].contains("FR900") && r[0].contains("900 Points") && r[0].contains("Approved"))
        assertTrue(r[1].contains("FR700") && r[1].contains("Rejected"))
        assertTrue(r[2].contains("FR500") && r[2].contains("Pending"))
        // tvdata stays hidden when rows exist.
        assertEquals(View.GONE, h.findViewById<View>(R.id.tvdata).visibility)
        net.setActiveNetworkInfo(null)
        // Here the swipe layout is found from the activity's decor view rather than a fragment's
        // view.
        pullOffline(h.window.decorView, rv)
    }

    @Test
    fun withdrawAsksPinThenHoldsThePoints() {
        loggedIn()
        val w = launch(Withdrawfund::class.java)
        assertTrue(waitFor { text(w, R.id.tvbalance) == "1000 Points" })
        // The PayTM choice becomes paymentmethod "2".
        w.findViewById<View>(R.id.rbpaytm).performClick()
        w.findViewById<EditText>(R.id.edtpoint).setText("300")
        w.findViewById<EditText>(R.id.edtnote).setText("weekly")
        w.findViewById<View>(R.id.btnsubmit).performClick()
        // Submit starts SecurityPin instead of sending the request, and the withdrawal travels in
        // its extras.
        val i = started(w, SecurityPin::class.java)!!
        val extras = listOf("screen", "paymentmethod", "point", "note").map { it to i.getStringExtra(it)!! }
        assertEquals(listOf("screen" to "2", "paymentmethod" to "2", "point" to "300", "note" to "weekly"), extras)

        // The same extras go on to the launched PIN screen.
        val pin = launch(SecurityPin::class.java, *extras.toTypedArray())
        // The screen finishes once this PIN is accepted.
        typePin(pin, "1234")
        assertTrue(waitFor { pin.isFinishing })
        assertEquals("Withdraw request submitted", toast())
        assertTrue(started(pin, Home::class.java) != null)
        // Exactly one withdrawal was stored, with status "0" (pending).
        val wr = StubServer.state.withdrawals.single()
        assertEquals(listOf("300", "2", "weekly", "0"), listOf("amount", "payment_method", "note", "request_status").map { wr.s(it) })

        val wallet = launch(Wallet::class.java)
        // The 300 shows as pending while the balance stays 1000: the request holds the points
        // rather than taking them.
        assertTrue(waitFor { text(wallet, R.id.tvpendingbalance) == "300 Points" })
        assertEquals("1000 Points", text(wallet, R.id.tvbalance))
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.rlpending).visibility)
    }

    @Test
    fun transferLooksUpRecipientAndMovesPoints() {
        loggedIn()
        // A second user with 50 points to receive the transfer.
        StubServer.state.users.add(JsonParser.parseString(
            """{"user_id":"2","user_name":"Ravi Kumar","mobile":"9123456780","wallet_amt":"50","security_pin":"4321"}""").asJsonObject)
        val t = focused(launch(TransferPoints::class.java))
        t.findViewById<EditText>(R.id.edtphone1).setText("9123456780")
        // checkuser 1 means the lookup found the user, and the name is shown.
        assertTrue(waitFor { t.checkuser == 1 })
        assertEquals("Ravi Kumar", text(t, R.id.tvname))
        assertEquals(View.VISIBLE, t.findViewById<View>(R.id.tvname).visibility)
        // Changed to a number that is never looked up (offline), the transfer waits for its lookup.
        val online = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        net.setActiveNetworkInfo(null)
        t.findViewById<EditText>(R.id.edtphone1).setText("9000000009")
        net.setActiveNetworkInfo(online)
        t.findViewById<EditText>(R.id.edtpoints).setText("200")
        // Ravi was found for the earlier number, yet the tap is refused, because the new number
        // was never looked up.
        assertEquals("User Not Register", says(t) { t.findViewById<View>(R.id.btnnext).performClick() })
        // Retyping Ravi's number while online repeats the lookup.
        t.findViewById<EditText>(R.id.edtphone1).setText("9123456780")
        assertTrue(waitFor { t.checkuser == 1 })
        t.findViewById<EditText>(R.id.edtpoints).setText("200")
        t.findViewById<View>(R.id.btnnext).performClick()
        // The confirm dialog names the recipient and the amount before anything moves.
        val d = ShadowDialog.getLatestDialog()
        assertEquals("You are sending to Ravi Kumar", d.findViewById<TextView>(R.id.tvname).text.toString())
        assertEquals("200 Points", d.findViewById<TextView>(R.id.tvamount).text.toString())
        d.findViewById<EditText>(R.id.edtnote).setText("rent")
        d.findViewById<View>(R.id.btnconfirm).performClick()
        assertTrue(snackbarSays(t, "Points transferred successfully"))
        // 1000 − 200 = 800 for the sender, and 50 + 200 = 250 for Ravi.
        assertEquals(listOf("800", "250"), StubServer.state.users.map { it.s("wallet_amt") })
        // The dialog's note is stored on the newest transaction.
        assertEquals("rent", StubServer.state.transactions.last().s("transfer_note"))
        // The points field is emptied after a successful transfer.
        assertEquals("", t.findViewById<EditText>(R.id.edtpoints).text.toString())
    }
}
