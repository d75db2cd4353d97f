/*
 * Drives the bid forms through entries they must reject, and through one bid the stub server
 * rejects at confirm, checking each message, the form's list and the stored bids. Each test opens
 * a form through form, which logs in and holds until the wallet reads 1000. refuses then feeds
 * every bad entry and confirms that nothing reached the list or the confirm dialog.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Ixsafen.dreamstarmaster.networkcall.CommonUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** The checks the bid forms make before a bid is listed or sent, and a bid the stand-in refuses. */
class GamesRulesTest : AppTest() {
    /** Opens a bid form once its wallet (1000) has loaded. */
    private fun <T : Activity> form(cls: Class<T>, vararg extras: Pair<String, String>): T {
        loggedIn()
        val f = launch(cls, *extras)
        // The point checks below are judged against this 1000, so no entry is made before the
        // wallet has arrived.
        assertTrue(waitFor { f.findViewById<TextView>(R.id.tvwallet).text.toString() == "1000" })
        return f
    }

    /** Each entry (digits, close digits, points) gets its message; nothing is listed, so Submit opens no dialog. */
    private fun refuses(form: Activity, vararg cases: List<String>) {
        // Each case is destructured by position as digits, close digits, points and message, but
        // entry takes points before close, so the argument order differs from the list order.
        for ((digits, close, points, msg) in cases) assertEquals(msg, says(form) { entry(form, digits, points, close) })
        // A form whose adapter is not set yet counts as zero rows, the same as an empty list.
        assertEquals(0, form.findViewById<RecyclerView>(R.id.rvadd).adapter?.itemCount ?: 0)
        form.findViewById<View>(R.id.text3).performClick()
        assertNull(ShadowDialog.getLatestDialog())
    }

    /**
     * Points 5 fall under this minimum; 5000 passes it but exceeds the 1000 wallet, which yields
     * the next message instead.
     */
    private val limits = "Minimum bid points 10 and Maximum bid points 10000"
    private val wallet = "Wallet points doesn't has sufficient points."

    @Test
    fun marketFormChecksDigitsClosePanaAndPoints() {
        // Half Sangam: an open digit 0-9 and a close pana.
        val f = form(DashboradForm::class.java, "id" to "6", "title" to "DAY STAR", "gameid" to "2", "game_status" to "1")
        // The cases follow the form's order of checks: digits, then close digits, then points. A
        // close pana of 121 is refused and 128 passes.
        refuses(f, listOf("", "", "50", "Enter digits"), listOf("12", "", "50", "Please enter valid digits"),
            listOf("5", "", "50", "Enter close digits"), listOf("5", "121", "50", "Please enter valid close digits"),
            listOf("5", "128", "", "Enter points"), listOf("5", "128", "5", limits), listOf("5", "128", "5000", wallet))
    }

    @Test
    fun desawarFormChecksDigitsAndPoints() {
        val f = form(gamebiddisawar::class.java, "id" to "1", "title" to "GALI", "gameid" to "21", "game_status" to "1")
        refuses(f, listOf("", "", "50", "Enter digits"), listOf("12", "", "50", "Please enter valid digits"),
            listOf("5", "", "", "Enter points"), listOf("5", "", "5", limits), listOf("5", "", "5000", wallet))
    }

    @Test
    fun desawarFormWithoutTheDateResponseRefusesTheBid() {
        // The date call fails, so wallet and limits never arrive: Next refuses the bid instead of crashing.
        loggedIn()
        // From here on every call goes to a path the stub server does not serve, so the limits
        // stay 0 and 0, as the expected message shows.
        CommonUrl.BASE_URL = "http://127.0.0.1:$port/missing/"
        val f = launch(gamebiddisawar::class.java, "id" to "4", "title" to "GALI", "gameid" to "21", "game_status" to "1")
        // The toast marks that the failed call has been handled before any entry is tried.
        assertTrue(waitFor { toast() != null })
        refuses(f, listOf("47", "", "30", "Minimum bid points 0 and Maximum bid points 0"))
    }

    @Test
    fun refusedBidShowsMsgAndStaysListed() {
        val f = form(DashboradForm::class.java, "id" to "1", "title" to "DAY STAR", "gameid" to "2", "game_status" to "1")
        entry(f, "5", "100")
        // Points spent elsewhere meanwhile: the stand-in refuses the bid.
        StubServer.state.setWallet(StubServer.state.users[0], 50)
        f.findViewById<View>(R.id.text3).performClick()
        // The form accepted 100 points against its 1000 wallet, but the server now holds only 50,
        // so the refusal comes from the confirm call alone.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnconfirm).performClick()
        sees(f, "Insufficient wallet balance")
        assertEquals(0, StubServer.state.bids.size)
        // Nothing is stored on the server, while the entered row stays listed in the form.
        assertEquals(1, f.findViewById<RecyclerView>(R.id.rvadd).adapter!!.itemCount)
    }
}
