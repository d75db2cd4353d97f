/*
 * Plays whole betting journeys against the stub server: a main market bid, a Starline bid and two
 * Gali Desawar bids, each reached by tapping through from Home. fromHome logs in, waits for Home's
 * market list and returns the screen its tap starts. bid enters one bet in a form, checks the
 * confirm dialog against the wallet arithmetic and confirms it. The tests then read state.bids and
 * the history and chart screens to see what was stored and shown.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Ixsafen.dreamstarmaster.Adapter.DisawarAdapter
import com.Ixsafen.dreamstarmaster.Adapter.Disawarbid1Adapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import stubserver.s

/** Bids on a market, on Starline and on Gali Desawar, from Home through the bid forms to the histories. */
class GamesTest : AppTest() {
    /**
     * A getter, so every use reads the stub server's current state rather than a copy taken when
     * the test class was built.
     */
    private val state get() = StubServer.state

    private fun row(rv: RecyclerView, pos: Int): View {
        // A row can only be reached once the RecyclerView has bound a holder at pos, so the wait
        // comes first and the second lookup below cannot be null.
        assertTrue(waitFor { rv.findViewHolderForAdapterPosition(pos) != null })
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Home, then [id] clicked in it (or in its market row [row]); returns the screen that opens. */
    private fun fromHome(id: Int, row: Int = -1): Activity {
        loggedIn()
        val home = launch(Home::class.java)
        assertTrue(waitFor { home.findViewById<RecyclerView>(R.id.rvfundhistory).adapter != null })
        // The target must actually be shown on screen, not merely present in the layout, before it
        // is tapped.
        assertTrue(home.findViewById<View>(id).isShown)
        (if (row < 0) home.findViewById(id) else row(home.findViewById(R.id.rvfundhistory), row).findViewById<View>(id)).performClick()
        return open(started(home))
    }

    /** In a bid form (wallet [before]), adds one bid, checks the confirm dialog (read-only rows) and confirms. */
    private fun bid(form: Activity, digits: String, points: Int, game: String, before: Int = 1000) {
        val wallet = form.findViewById<TextView>(R.id.tvwallet)
        assertTrue(waitFor { wallet.text.toString() == "$before" })
        entry(form, digits, "$points")
        // With before 1000 and points 50, left is 950, and the wallet must already show it after
        // the entry, before anything is sent.
        val left = "${before - points}"
        assertEquals(left, wallet.text.toString())
        form.findViewById<View>(R.id.text3).performClick()
        val d = ShadowDialog.getLatestDialog()
        // The ids are read in the order game name, bid count (always 1 here), total points, wallet
        // before and wallet after.
        assertEquals(listOf(game, "1", "$points", "$before", left), listOf(R.id.tvgamename, R.id.tvtotalbids,
            R.id.tvtotalbidsamount, R.id.tvwalletbefore, R.id.tvwalletafter).map { d.findViewById<TextView>(it).text.toString() })
        // The same adapter type is expected in the confirm list for every form, market and
        // Starline included.
        assertTrue(d.findViewById<RecyclerView>(R.id.rvlist).adapter is Disawarbid1Adapter)
        assertEquals("Bid placed successfully", says(form) { d.findViewById<View>(R.id.btnconfirm).performClick() })
        // The server's user record, not just the screen, must hold the lowered wallet once the bid
        // is confirmed.
        assertEquals(left, state.users[0].s("wallet_amt"))
    }

    /**
     * The URL last loaded into the screen's WebView, or null if nothing was loaded.
     */
    private fun loaded(a: Activity): String? = shadowOf(a.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun bidOnMarket() {
        // Closed MORNING STAR (as its Home row would open it): session-bound types are refused.
        val closed = launch(Dashboard::class.java, "title" to "MORNING STAR", "id" to "1")
        closed.findViewById<View>(R.id.tvjodidigit).performClick()
        sees(closed, "Open session is completed. You can't place bid on Jodi Digit")
        closed.findViewById<View>(R.id.tvfullsangam).performClick()
        sees(closed, "Open session is completed. You can't place bid on Full Sangam")
        // Neither refused tap may start a screen.
        assertNull(nextStarted(closed))

        // Open DAY STAR from its Home row: Single Pana opens the form.
        val dash = fromHome(R.id.imgbtn, 1)
        assertEquals("DAY STAR DASHBOARD", dash.findViewById<TextView>(R.id.tvtitle).text.toString())
        dash.findViewById<View>(R.id.tvsinglepana).performClick()
        val i = started(dash)!!
        // Single Pana hands the form id 3 and gameid 2, and the stored bid below carries that
        // gameid 2.
        assertEquals(listOf("3", "DAY STAR", "2", "1"), listOf("id", "title", "gameid", "game_status").map { i.getStringExtra(it) })
        val form = open(i)
        assertTrue(waitFor { form.findViewById<TextView>(R.id.tvwallet).text.toString() == "1000" })
        entry(form, "121", "50")
        // The refused 121 leaves the wallet at 1000, which bid then waits for before entering 128.
        sees(form, "Please enter valid digits")
        bid(form, "128", 50, "DAY STAR")
        // single fails unless exactly one bid was stored, so the refused entry never reached the
        // server.
        val b = state.bids.single()
        assertEquals(listOf("main", "2", "Single Pana", "Open", "128", "50"),
            "kind game_id pana session digits points".split(" ").map { b.s(it) })

        // The bid is listed in the bid history (drawer extras).
        val hist = launch(Bidhistory::class.java, "back" to "1", "screen" to "2")
        assertTrue(waitFor { shown(hist, "Digits: 128") })
    }

    @Test
    fun starline() {
        val game = fromHome(R.id.shareFab)
        assertTrue(game is StarlineGame)
        val rv = game.findViewById<RecyclerView>(R.id.rvfundhistory)
        // Both conditions share one wait: the list holds two games and the rate text has appeared.
        assertTrue(waitFor { rv.adapter?.itemCount == 2 && shown(game, "10 - 100") })
        // The list call is made for the logged-in user; the chart URL is kept for webviewstarline.
        assertEquals("1", state.requests["apistarlinegame"]!!.s("user_id"))
        assertEquals(state.app.s("web_starline_chart_url"), prefs.getString("starlinecharturlllll", null))

        // Tapping the open 08:00 PM row opens its dashboard.
        val v = row(rv, 1)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A real down and up pair is sent to the row's centre rather than performClick, so the
            // list's own touch handling picks the row. The event time is t + 10 * action, so DOWN
            // (0) lands at t and UP (1) at t + 10.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * it, it, v.left + v.width / 2f, v.top + v.height / 2f, 0))
        }
        val dash = open(started(game))
        assertEquals("08:00 PM DASHBOARD", dash.findViewById<TextView>(R.id.tvtitle).text.toString())
        dash.findViewById<View>(R.id.tvsingle).performClick()
        val i = started(dash)!!
        // Single on a Starline dashboard must start the Starline form, not the market form.
        assertEquals(DashboradFormStarline::class.java.name, i.component!!.className)
        // From 1000, 20 points leave 980 in the dialog and on the server.
        bid(open(i), "5", 20, "08:00 PM")
        assertEquals(listOf("starline", "12", "Single Digit", "5"), "kind game_id pana digits".split(" ").map { state.bids.single().s(it) })

        // Full and Half Sangam on the closed 12:00 PM game are refused by name.
        val closed = launch(DashboardStarLine::class.java, "title" to "12:00 PM", "id" to "11")
        closed.findViewById<View>(R.id.tvfullsangam).performClick()
        sees(closed, "Open session is completed. You can't place bid on Full Sangam")
        assertEquals("Open session is completed. You can't place bid on Half Sangam",
            says(closed) { closed.findViewById<View>(R.id.tvhalfsangam).performClick() })
        assertNull(nextStarted(closed))

        game.findViewById<View>(R.id.tvchart).performClick()
        // The chart screen loads exactly the URL the list call returned.
        assertEquals(state.app.s("web_starline_chart_url"), loaded(open(started(game))))
        // Ends with the shared failed-refresh check, after every step that needed the list's data.
        failedRefreshes(game)
    }

    @Test
    fun galiDesawar() {
        val gali = fromHome(R.id.rldesawar)
        assertTrue(gali is Galidesawar)
        assertTrue(waitFor { gali.findViewById<TextView>(R.id.tvsinglevalue).text.toString() == "10 - 95" })
        assertEquals("10 - 950", gali.findViewById<TextView>(R.id.tvsinglepana).text.toString())

        // The open GALI row opens its bet types; Jodi Digit opens the form.
        row(gali.findViewById(R.id.rcvtransaction), 0).findViewById<View>(R.id.rl1).performClick()
        val games = open(started(gali))
        games.findViewById<View>(R.id.btnjodidigit).performClick()
        val i = started(games)!!
        assertEquals(listOf("4", "GALI", "21"), listOf("id", "title", "gameid").map { i.getStringExtra(it) })
        val form = open(i)
        // The first bid leaves 1000 - 30 = 970, which the next call takes as its starting wallet.
        bid(form, "47", 30, "GALI")
        // The next bid counts from the lowered wallet.
        bid(form, "48", 20, "GALI", 970)
        // first is the earlier stored bid, the 47 for 30 points.
        assertEquals(listOf("desawar", "21", "Jodi Digit", "47", "30"),
            "kind game_id pana digits points".split(" ").map { state.bids.first().s(it) })

        gali.findViewById<View>(R.id.bidhistoryrelay).performClick()
        val bids = open(started(gali))
        // Digits and points must appear in the same row, not merely somewhere in the list.
        assertTrue(waitFor { rows(bids.findViewById(R.id.rvfundhistory)).any { it.contains("Digits: 47") && it.contains("30 Points") } })
        gali.findViewById<View>(R.id.winhistorybtn).performClick()
        val wins = open(started(gali))
        assertTrue(waitFor { shown(wins, "DESAWAR (Jodi Digit)") && shown(wins, "950 Points") })
        gali.findViewById<View>(R.id.gamechartbtn).performClick()
        assertEquals(state.app.s("web_galidessar_chart_url"), loaded(open(started(gali))))

        // A holder rebound from the open GALI row to the closed DESAWAR row stops rotating.
        val rv = gali.findViewById<RecyclerView>(R.id.rcvtransaction)
        val ad = rv.adapter as DisawarAdapter
        // One holder is bound by hand to position 0 and then to position 1, which imitates
        // recycling without any scrolling.
        val vh = ad.createViewHolder(rv, 0).also { ad.bindViewHolder(it, 0); ad.bindViewHolder(it, 1) }
        // After the rebind to the closed row, the play view has no animation attached.
        assertNull(vh.itemView.findViewById<View>(R.id.rlplay).animation)
        // This screen's list id is passed in, because the list here is rcvtransaction.
        failedRefreshes(gali, R.id.rcvtransaction)
    }
}
