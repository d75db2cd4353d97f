/*
 * Runs the Home screen against the stub server: the update dialog built from version fields, the
 * wallet and market rows, pull to refresh, the language menu and the drawer's links. home logs in,
 * launches Home and holds until its market list has an adapter, which every test needs before it
 * taps anything. Values set on StubServer.state or in prefs before launch decide what Home loads
 * and shows.
 */
package com.Ixsafen.dreamstarmaster

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.StubServer

/** The Home dashboard, the language menu, and profile / contact / share / rate from the drawer. */
class HomeTest : AppTest() {
    /**
     * The link expected from the update button, from rating and inside the share text.
     */
    private val app get() = "http://127.0.0.1:$port/app"

    private fun home(): Home {
        loggedIn()
        val h = launch(Home::class.java)
        assertTrue(waitFor { h.findViewById<RecyclerView>(R.id.rvfundhistory).adapter != null })
        return h
    }


    @Test
    fun dashboardShowsWalletMarketsUpdateDialogAndRefreshes() {
        StubServer.state.app.addProperty("user_current_version", "1.1")
        // Current version 1.1 and countdown 0 are both put in place before launch, which this test
        // needs for the dialog to show on opening.
        prefs.edit().putString("countdown", "0").commit()
        val h = home()
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        assertTrue(texts(d.window!!.decorView).any { it.text.toString() == "A new version of the app is available." })
        d.findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals(Intent.ACTION_VIEW to app, nextStarted(h)!!.let { it.action to it.dataString })
        d.findViewById<View>(R.id.tvSkip).performClick()
        // Skip closes the dialog that the Update tap left in place.
        assertFalse(d.isShowing)

        assertEquals("1000", text(h, R.id.tvwallet))
        assertEquals("9000000001", text(h, R.id.tvmobile))
        // The support chat's button shows, with its word.
        assertTrue(h.findViewById<View>(R.id.createFab).isShown && text(h, R.id.createLabelTextView) == "Chat")
        val r = rows(h.findViewById(R.id.rvfundhistory))
        assertEquals(3, r.size)
        // Closed MORNING STAR shows its result digits, while open DAY STAR shows stars in place of
        // the digits.
        assertTrue(r[0], r[0].contains("MORNING STAR") && r[0].contains("1 2 3 - 6 8 - 4 5 9") && r[0].contains("Betting is closed for today"))
        assertTrue(r[1], r[1].contains("DAY STAR") && r[1].contains("* * * - * * - * * *") && r[1].contains("Betting is running now"))
        // Scrolled to the end, the last row's play button lies clear of the floating buttons.
        val list = h.findViewById<RecyclerView>(R.id.rvfundhistory)
        (list.parent.parent as View).scrollBy(0, 100000)
        // The view's y position in window coordinates.
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        val play = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.imgbtn)
        // The play button's bottom must not pass the top of the container around shareLayout.
        assertTrue(top(play) + play.height <= top(h.findViewById<View>(R.id.shareLayout).parent as View))

        StubServer.state.users[0].addProperty("wallet_amt", "1500")
        val srl = pull(h)
        assertTrue(srl.isRefreshing)
        // The spinner is on right after the pull and off only once the server's new 1500 is shown.
        assertTrue(waitFor { text(h, R.id.tvwallet) == "1500" && !srl.isRefreshing })
        // After the refresh the list still holds 3 rows, rebuilt rather than added to.
        assertEquals(3, rows(h.findViewById(R.id.rvfundhistory)).size)
    }

    @Test
    fun updateDialogComparesVersionsPartByPart() {
        // Installed 1.10 is above the minimum 1.9.1, so the update dialog can be skipped.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "1.10"
        StubServer.state.app.addProperty("user_current_version", "1.10.2")
        // Compared part by part as numbers, 1.10 is above 1.9.1 even though it sorts below as
        // text, so Skip stays visible.
        StubServer.state.app.addProperty("user_minimum_version", "1.9.1")
        prefs.edit().putString("countdown", "0").commit()
        home()
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing && d.findViewById<View>(R.id.tvSkip).visibility == View.VISIBLE)
    }

    @Test
    fun failedRefreshStopsTheSpinnerAndDropsStaleRows() = failedRefreshes(home())

    @Test
    fun popupMenuAppliesHindiThenEnglish() {
        fun pick(a: Home, item: Int): Home {
            a.findViewById<View>(R.id.imgmore).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
            assertTrue(a.isFinishing)
            val i = nextStarted(a)!!
            assertEquals(Home::class.java.name, i.component?.className)
            // Choosing a language finishes this Home, so a new Home is built from the started
            // intent to see the locale take effect.
            return Robolectric.buildActivity(Home::class.java, i).setup().get()
        }
        val hi = pick(home(), R.id.hindi)
        assertEquals("hi", prefs.getString("language", null))
        // The choice is both stored in prefs and applied to the new Home's configuration.
        assertEquals("hi", hi.resources.configuration.locales[0].language)
        val en = pick(hi, R.id.english)
        assertEquals("en", en.resources.configuration.locales[0].language)
    }

    @Test
    fun drawerOpensProfileContactShareAndRate() {
        val h = home()
        // The email is put in prefs after Home has loaded, and Profile then shows it.
        prefs.edit().putString("email", "demo@example.com").commit()
        fun tap(id: Int): Intent {
            h.findViewById<View>(id).performClick()
            return nextStarted(h)!!
        }
        val p = Robolectric.buildActivity(Profile::class.java, tap(R.id.tvmyprofile)).setup().get()
        assertEquals(listOf("Demo User", "9876543210", "demo@example.com"), listOf(R.id.tvname, R.id.tvmobile, R.id.tvemail).map { text(p, it) })

        val c = Robolectric.buildActivity(Contactus::class.java, tap(R.id.lvcontactus)).setup().get()
        val t = texts(c.window.decorView).map { it.text.toString() }
        // The number is read from the text that directly follows its label.
        assertEquals("9000000001", t[t.indexOf("Admin number") + 1])
        c.findViewById<View>(R.id.lvwhatapp).performClick()
        assertEquals("https://api.whatsapp.com/send?phone=9000000001", nextStarted(c)!!.dataString)

        val s = tap(R.id.tvshare)
        assertEquals(Intent.ACTION_SEND to "Play with me: $app", s.action to s.getStringExtra(Intent.EXTRA_TEXT))
        val r = tap(R.id.tvratespp)
        assertEquals(Intent.ACTION_VIEW to app, r.action to r.dataString)
    }

    @Test
    fun unknownUserGetsTheDashboardMessage() {
        loggedIn()
        // A user id the server does not know makes the dashboard call answer with the server's
        // message.
        prefs.edit().putString("user_id", "999").commit()
        val h = launch(Home::class.java)
        assertTrue(waitFor { snackbar(h) == "User not found" })
    }
}
