/*
 * Opens the information, enquiry, referral and support screens the way a user reaches them from
 * Home, then checks what each loads from the stub server and what it stores there. open logs in,
 * waits for Home's list, taps a view and builds the activity from the started intent, after
 * checking the intent targets the expected class. The rule tests at the end feed blank input or an
 * unknown user id and expect the server's message with nothing stored.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.Ixsafen.dreamstarmaster.networkcall.CommonUrl
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The information, enquiry, referral and support screens reached from Home, and their rules. */
class InfoTest : AppTest() {
    private val state get() = StubServer.state

    /** Logs in, lets Home load, taps [id] on Home (or its drawer) and opens the screen it started. */
    private fun <T : Activity> open(cls: Class<T>, id: Int): T {
        loggedIn()
        val h = launch(Home::class.java)
        assertTrue(waitFor { h.findViewById<RecyclerView>(R.id.rvfundhistory).adapter != null })
        h.findViewById<View>(id).performClick()
        val i = nextStarted(h)!!
        assertEquals(cls.name, i.component?.className)
        return Robolectric.buildActivity(cls, i).setup().get()
    }

    /**
     * Texts of the rows of the list with this id.
     */
    private fun rows(a: Activity, id: Int) = rows(a.findViewById(id))
    /**
     * Sets the field's text and then taps the given button.
     */
    private fun type(a: Activity, id: Int, s: String, button: Int) {
        a.findViewById<EditText>(id).setText(s)
        a.findViewById<View>(button).performClick()
    }

    @Test
    fun notificationsListed() {
        val n = open(Notification::class.java, R.id.imgnoti)
        assertTrue(waitFor { rows(n, R.id.rvfundhistory).any { it.contains("Welcome! Results are updated every day.") } })
    }

    @Test
    fun noticesListedAndWhatsAppOpened() {
        val n = open(Notice::class.java, R.id.tvnotices)
        assertTrue(waitFor { rows(n, R.id.rvfundhistory).any { it.contains("Deposits") && it.contains("Deposits are added after the admin checks them.") } })
        n.findViewById<View>(R.id.fabwhatapp).performClick()
        val i = nextStarted(n)!!
        assertEquals("com.whatsapp/com.whatsapp.Conversation", i.component?.flattenToString())
        assertEquals("9000000001@s.whatsapp.net", i.getStringExtra("jid"))
    }

    @Test
    fun gameRatesShown() {
        val g = open(Gamerates::class.java, R.id.tvrates)
        val ids = listOf(R.id.tvsinglevalue, R.id.tvjodivalue, R.id.tvsinglepana, R.id.tvdoublevalue, R.id.tvtriplepana, R.id.tvhalfsangam, R.id.tvfullsangam)
        // Waits on the Full Sangam text, then compares all seven ids, in list order, with their
        // expected ranges.
        assertTrue(waitFor { text(g, R.id.tvfullsangam) == "10 - 100000" })
        assertEquals(listOf("10 - 95", "10 - 950", "10 - 1400", "10 - 2800", "10 - 7000", "10 - 10000", "10 - 100000"), ids.map { text(g, it) })
    }

    @Test
    fun howToPlayShowsContentAndVideoLink() {
        val h = open(Howtoplay::class.java, R.id.tvplay)
        val video = "http://127.0.0.1:$port/video"
        assertTrue(waitFor { text(h, R.id.tvlink) == video })
        assertEquals("Pick a market, choose a game type, enter your digits and points, then submit.",
            shadowOf(h.findViewById<WebView>(R.id.tvjobcontent1)).lastLoadDataWithBaseURL?.data)
        h.findViewById<View>(R.id.tvlink).performClick()
        assertEquals(Intent.ACTION_VIEW to video, nextStarted(h)!!.let { it.action to it.dataString })
    }

    @Test
    fun howToPlayLinkOpensNothingWhileEmpty() {
        // With an unserved base URL the content call fails, so the link keeps no address and
        // tapping it starts nothing.
        CommonUrl.BASE_URL = "http://127.0.0.1:$port/missing/"
        val h = launch(Howtoplay::class.java)
        assertTrue(waitFor { toast() != null })
        h.findViewById<View>(R.id.tvlink).performClick()
        assertNull(nextStarted(h))
    }

    @Test
    fun enquiryRefusesEmptyAndStoresSent() {
        val e = open(Enquiry::class.java, R.id.lvequiery)
        assertEquals("Demo User" to "9876543210", text(e, R.id.edtname) to text(e, R.id.edtmobile))
        type(e, R.id.edtenquiry, "", R.id.btnnext)
        // An empty field is refused by the screen itself with this wording; the spaces-only test
        // below gets the server's different wording.
        assertTrue(waitFor { snackbar(e) == "Please enter your enquiry message" })
        type(e, R.id.edtenquiry, "When are results declared?", R.id.btnnext)
        // Both conditions share one wait: the enquiry is stored on the server and the field has
        // been cleared.
        assertTrue(waitFor { state.enquiries.isNotEmpty() && text(e, R.id.edtenquiry).isEmpty() })
        assertTrue(waitFor { shown(e, "Your enquiry has been submitted") })
        val q = state.enquiries.single()
        // The stored enquiry carries user 1 and the profile's mobile, not just the typed text.
        assertEquals(listOf("1", "9876543210", "When are results declared?"), listOf("user_id", "mobile", "enquiry").map { q.get(it).asString })
    }

    @Test
    fun referralCodeSharedAndReferredUsersListed() {
        val r = open(Referapp::class.java, R.id.referbtn)
        assertEquals("DEMO01", text(r, R.id.tvcode))
        assertEquals("Share your code DEMO01 and earn points on every friend who joins.", text(r, R.id.tvcontent))
        r.findViewById<View>(R.id.btnshare).performClick()
        val s = nextStarted(r)!!
        assertEquals(Intent.ACTION_SEND to "Join with my referral code DEMO01: http://127.0.0.1:$port/app", s.action to s.getStringExtra(Intent.EXTRA_TEXT))
        // A user referred by user 1 is added only after the screen has opened, so the referrals
        // list must fetch it when it opens.
        state.users.add(JsonObject().apply {
            listOf("user_id" to "7", "user_name" to "Ravi Kumar", "mobile" to "9123456780", "referred_by" to "1", "insert_date" to "2026-01-05 10:00:00")
                .forEach { addProperty(it.first, it.second) }
        })
        r.findViewById<View>(R.id.btnreferrals).performClick()
        val m = Robolectric.buildActivity(My_Referrals::class.java, nextStarted(r)).setup().get()
        // Each row joins the name and the join time with a single space.
        assertTrue(waitFor { rows(m, R.id.rcvrefer) == listOf("Ravi Kumar 2026-01-05 10:00:00") })
    }

    @Test
    fun supportMessageSentAndListed() {
        val c = open(Chatroom::class.java, R.id.createFab)
        type(c, R.id.edtmessage, "My deposit is not added yet", R.id.btnsend)
        assertTrue(waitFor { rows(c, R.id.rcvchat).any { it.contains("My deposit is not added yet") } })
        assertEquals("", text(c, R.id.edtmessage))
        // The message is stored once, as the reply of user 1.
        assertEquals("1" to "My deposit is not added yet", state.chats.single().let { it.get("user_id").asString to it.get("reply").asString })
    }

    // Rules

    @Test
    fun blankEnquiryGetsTheServersMessage() {
        val e = open(Enquiry::class.java, R.id.lvequiery)
        type(e, R.id.edtenquiry, "   ", R.id.btnnext)
        // Spaces pass the screen's empty check, so the server refuses them with its own message,
        // and nothing is stored.
        assertTrue(waitFor { snackbar(e) == "Please enter your enquiry" })
        assertTrue(state.enquiries.isEmpty())
    }

    @Test
    fun chatRefusesEmptyMessagesAndShowsTheServersMessage() {
        val c = open(Chatroom::class.java, R.id.createFab)
        type(c, R.id.edtmessage, "   ", R.id.btnsend)
        assertTrue(waitFor { snackbar(c) == "Please enter your message" })
        assertTrue(state.chats.isEmpty())
        // An unknown user id, used by a freshly launched chat screen, gets the server's user
        // message and stores no chat.
        prefs.edit().putString("user_id", "999").commit()
        val other = launch(Chatroom::class.java)
        type(other, R.id.edtmessage, "Hello", R.id.btnsend)
        assertTrue(waitFor { snackbar(other) == "User not found" })
        assertTrue(state.chats.isEmpty())
    }

    @Test
    fun noReferralsShowsTheEmptyText() {
        loggedIn()
        val m = launch(My_Referrals::class.java)
        // With no referred users the empty text is shown and the list is hidden.
        assertTrue(waitFor { m.findViewById<View>(R.id.noferrraltxt).visibility == View.VISIBLE })
        assertEquals(View.GONE, m.findViewById<View>(R.id.rcvrefer).visibility)
    }
}
