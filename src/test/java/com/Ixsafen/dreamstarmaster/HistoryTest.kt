/*
 * Checks the history screens' date filters by seeding bids straight into the stub server, dated by
 * counting back from today, then reading the rows each screen shows. search fills both date
 * pickers and taps the search button, and rows holds until the list shows exactly the expected
 * items in order. Winnings are not seeded here, so their ids come from the stub server's own data.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.LocalDate

/** Bid and winning histories between two dates, main market, starline and desawar. */
class HistoryTest : AppTest() {
    /**
     * Today minus n days, so the tests hold on any run date.
     */
    private fun day(n: Long) = LocalDate.now().minusDays(n)

    /** The texts of [a]'s list rows, once they are one row per item of [ids], in order, each showing its id. */
    private fun rows(a: Activity, vararg ids: String): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rvfundhistory)
        val get = { rows(rv) }
        // Rows must match the ids one for one, so both count and order are checked; the rows seen
        // are put in the failure message.
        assertTrue("rows " + get(), waitFor { get().size == ids.size && get().zip(ids).all { (r, id) -> r.contains(id) } })
        return get()
    }

    /** Picks [from]..[to] in the two date fields' picker dialogs and taps the search button. */
    private fun search(a: Activity, from: LocalDate, to: LocalDate) {
        for ((field, d) in listOf(R.id.edtdob to from, R.id.edtdob1 to to)) {
            a.findViewById<View>(field).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // DatePicker months count from 0, hence monthValue - 1.
            dialog.findViewById<DatePicker>(R.id.datePicker1).updateDate(d.year, d.monthValue - 1, d.dayOfMonth)
            dialog.findViewById<View>(R.id.btndatepicker).performClick()
        }
        a.findViewById<View>(R.id.btnnext).performClick()
    }

    /**
     * Each bid's id also serves as its points, so Bid#-30 shows 30 Points. All seeded bids belong
     * to user 1 and are open Single Digit bets on 7.
     */
    private fun bid(id: String, kind: String, date: LocalDate, game: String) = StubServer.state.bids.add(JsonParser.parseString(
        """{"bid_tx_id":"$id","user_id":"1","kind":"$kind","game_name":"$game","pana":"Single Digit","session":"Open",
        "digits":"7","closedigits":"","points":"$id","bid_date":"$date"}""").asJsonObject)

    @Test
    fun bidHistoryShowsBidsBetweenTwoDates() {
        loggedIn()
        bid("10", "main", day(10), "DAY STAR"); bid("20", "main", day(5), "NIGHT STAR")
        bid("30", "main", day(1), "DAY STAR"); bid("40", "main", day(0), "MORNING STAR")
        bid("50", "starline", day(0), "08:00 PM")
        val h = launch(Bidhistory::class.java, "back" to "1", "screen" to "2")
        // With screen 2 only today's main bid shows at first; the starline bid of the same day
        // appears under screen 1 below.
        rows(h, "Bid#-40")
        assertEquals(View.GONE, h.findViewById<View>(R.id.tvdata).visibility)
        search(h, day(6), day(1))
        // The range from 6 to 1 days back keeps the bids of 5 and 1 days ago and drops those of 10
        // and 0, listed newest first.
        val r = rows(h, "Bid#-30", "Bid#-20")
        assertTrue(r[0].contains("30 Points") && r[0].contains("DAY STAR") && r[0].contains(day(1).toString()))
        assertTrue(r[1].contains("NIGHT STAR"))

        val star = launch(Bidhistory::class.java, "screen" to "1")
        assertTrue(rows(star, "Bid#-50")[0].contains("08:00 PM"))
    }

    @Test
    fun failedRefreshStopsTheSpinnerAndDropsStaleRows() {
        loggedIn()
        bid("40", "main", day(0), "MORNING STAR")
        val screens = listOf(launch(Bidhistory::class.java, "screen" to "2") to "Bid#-40",
            launch(Winninghistory::class.java, "screen" to "2") to "W1", launch(disawarwinhistory::class.java) to "Bid#-W5")
        // Every screen must show its rows before any refresh fails, so the failing refresh has
        // stale rows to drop.
        screens.forEach { (a, id) -> rows(a, id) }
        screens.forEach { failedRefreshes(it.first) }
    }

    @Test
    fun winningHistoryShowsWinsBetweenTwoDates() {
        loggedIn()
        val main = launch(Winninghistory::class.java, "screen" to "2")
        assertTrue(rows(main, "W1")[0].let { it.contains("950 Points") && it.contains("Winning points (MORNING STAR)") })
        search(main, day(3), day(1))
        // Searching from 3 to 1 days back leaves only W2, dated two days ago.
        assertTrue(rows(main, "W2")[0].let { it.contains("95 Points") && it.contains(day(2).toString()) })

        val star = launch(Winninghistory::class.java, "screen" to "1")
        assertTrue(rows(star, "W3")[0].contains("1500 Points"))

        val desawar = launch(disawarwinhistory::class.java)
        assertTrue(rows(desawar, "Bid#-W5")[0].contains("DESAWAR (Jodi Digit)"))
        search(desawar, day(3), day(1))
        assertTrue(rows(desawar, "Bid#-W6")[0].contains("GALI (Left Digit)"))
    }
}
