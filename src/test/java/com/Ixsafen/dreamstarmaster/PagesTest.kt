/*
 * Opens the screens that mostly show web content or categories and checks what they load. Charts
 * and the withdraw page are checked by the URL their WebView last loaded, and a tip by the data
 * loaded into it, both read through web. Categories come from a prefs entry set in the test, and
 * tapping a category card changes which sub-category cards the grid shows.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Ixsafen.dreamstarmaster.Adapter.PaperCategory1Adapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import stubserver.s

/** The market chart, tip detail, categories and withdraw-fund web page. */
class PagesTest : AppTest() {
    /**
     * Shadow of the screen's WebView, webView unless another id is given.
     */
    private fun web(a: Activity, id: Int = R.id.webView) = shadowOf(a.findViewById<WebView>(id))

    @Test
    fun marketChartFromHomeRow() {
        loggedIn()
        val home = launch(Home::class.java)
        val rv = home.findViewById<RecyclerView>(R.id.rvfundhistory)
        assertTrue(waitFor { rv.findViewHolderForAdapterPosition(0) != null })
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvcalender).performClick()
        val i = nextStarted(home)!!
        val chart = Robolectric.buildActivity(WebViewActivity::class.java, i).setup().get()
        // The chart shows the first market's own chart URL, taken from the tapped row.
        assertEquals(StubServer.state.markets[0].s("game_chart_url"), web(chart).lastLoadedUrl)
    }

    @Test
    fun tipDetail() {
        val tip = StubServer.state.seed.getAsJsonArray("tips")[0].asJsonObject
        // A user who may not bet gets the tips list on Home; a row opens its tip.
        loggedIn()
        StubServer.state.users[0].addProperty("betting_status", "0")
        val home = launch(Home::class.java)
        val rv = home.findViewById<RecyclerView>(R.id.rvfundhistory)
        assertTrue(waitFor { rv.adapter is PaperCategory1Adapter && rv.findViewHolderForAdapterPosition(0) != null })
        // With betting_status 0 the list uses the tips adapter, and the add and transfer labels
        // stay hidden.
        assertTrue(listOf(R.id.addLabelTextView, R.id.transferLabelTextView).none { home.findViewById<View>(it).isShown })
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.selectcategoryid).performClick()
        val i = nextStarted(home)!!
        // The row passes its tip's id as tips_id.
        assertEquals("1", i.getStringExtra("tips_id"))
        val a = Robolectric.buildActivity(Showdatafake::class.java, i).setup().get()
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tvtitle).text.toString() == tip.s("title") })
        assertEquals(tip.s("insert_date"), a.findViewById<TextView>(R.id.time).text.toString())
        // The description goes into the WebView as data, not as a URL.
        assertEquals(tip.s("description"), web(a, R.id.tvexamifno).lastLoadDataWithBaseURL.data)
    }

    /** Names of the sub-category cards the grid shows. */
    private fun subs(a: Activity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.recyclerview2)
        // Only attached children are read, and a card counts only when its selectcategoryid view
        // is visible, so hidden cards are left out.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.selectcategoryid).visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.categoryname).text.toString() }
    }

    @Test
    fun categoriesFilterSubCategories() {
        // Two categories and three sub-categories, of which Cricket and Tennis belong to category
        // 1.
        prefs.edit().putString("categoryresponse", """{"status":"true","msg":"",
            "category":[{"category_id":"1","category_name":"Sports","category_icon":""},{"category_id":"2","category_name":"Music","category_icon":""}],
            "sub_category":[{"sub_category_id":"1","category_id":"1","sub_category_name":"Cricket","sub_category_icon":""},
            {"sub_category_id":"2","category_id":"2","sub_category_name":"Guitar","sub_category_icon":""},
            {"sub_category_id":"3","category_id":"1","sub_category_name":"Tennis","sub_category_icon":""}]}""").commit()
        val a = launch(SelectCategory::class.java, "category_id" to "1")
        val cats = a.findViewById<RecyclerView>(R.id.recyclerview)
        // category_id 1 selects Sports first, so only its two sub-categories show, and both
        // category cards are laid out.
        assertTrue(waitFor { subs(a) == listOf("Cricket", "Tennis") && cats.childCount == 2 })
        assertEquals("Sports", cats.getChildAt(0).findViewById<TextView>(R.id.categoryname).text.toString())
        // The selected category's card shows the successclick1 marker.
        assertEquals(View.VISIBLE, cats.getChildAt(0).findViewById<View>(R.id.successclick1).visibility)
        cats.getChildAt(1).findViewById<View>(R.id.selectcategoryid).performClick()
        assertTrue(waitFor { subs(a) == listOf("Guitar") })
        // After tapping Music only Guitar remains, and the Music card now shows the marker.
        assertEquals(View.VISIBLE, cats.getChildAt(1).findViewById<View>(R.id.successclick1).visibility)
    }

    @Test
    fun withdrawFundPage() {
        val url = "http://127.0.0.1:$port/withdraw"
        // The page loads exactly the URL passed in charturl.
        assertEquals(url, web(launch(WebviewWithdrawFund::class.java, "charturl" to url)).lastLoadedUrl)
    }
}
