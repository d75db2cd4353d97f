/*
 * Base class for the app's Robolectric tests. Before each test it points the app's two base URLs
 * at StubServer on its port, resets StubServer, drops Material's static Snackbar manager and
 * creates the Picasso provider; after each test, callsDone drains the network calls. Network
 * answers arrive on the main looper, so waitFor keeps idling that looper until a condition holds.
 * started, snackbarSays and says build on waitFor to catch what a call produced. launch and open
 * build activities, tap and typePin act on views, and rows and texts read what lists and screens
 * show.
 */
package com.Ixsafen.dreamstarmaster

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import com.Ixsafen.dreamstarmaster.Fragment.LoginFragment
import com.Ixsafen.dreamstarmaster.geton_upi.GetOnUpiClient
import com.Ixsafen.dreamstarmaster.networkcall.AppUtils
import com.Ixsafen.dreamstarmaster.networkcall.CommonUrl
import com.goodiebag.pinview.Pinview
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import stubserver.StubServer
import java.time.Duration

/** Runs the app's screens in Robolectric against the API stand-in, started once on a free port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The init block runs when this class is first loaded, before any test or Retrofit call.
     */
    companion object {
        init {
            // Robolectric is the app's Android here: Retrofit (and OkHttp) read this to take the host for Android,
            // so callbacks arrive on the main looper as on a device.
            System.setProperty("java.vm.name", "Dalvik")
            // A spinner's setSelection then fires its listener as on a device (with the row's view, after layout).
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
        }
        /**
         * StubServer.start(0) takes a free port; lazy starts the server on first use, and every
         * later read reuses that port.
         */
        val port: Int by lazy { StubServer.start(0) }
    }

    /**
     * A getter, so each read returns the current test's application.
     */
    val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * "MyPrf" is the preferences file that the app's screens read and write; it is a getter so it
     * follows the current application.
     */
    val prefs: SharedPreferences get() = context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

    @Before
    fun pointAtStandIn() {
        // Both the app's API client and GetOnUpiClient are sent to StubServer.
        CommonUrl.BASE_URL = "http://127.0.0.1:$port/"
        GetOnUpiClient.BASE_URL = "http://127.0.0.1:$port/"
        // State changed by an earlier test starts over here.
        StubServer.reset()
        // Material keeps the showing Snackbar in a static manager whose timeout died with the last test's looper.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        // A device creates the manifest's providers before the app starts; Robolectric only on demand.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.Ixsafen.dreamstarmaster.com.squareup.picasso")
    }

    /** Stores the demo user as a login does. */
    fun loggedIn() {
        // users[0] is the demo user.
        val u = StubServer.state.users[0]
        // commit writes synchronously, so a screen launched straight after reads these values.
        prefs.edit().putString("user_id", u.get("user_id").asString).putString("user_name", u.get("user_name").asString)
            .putString("mobile", u.get("mobile").asString).putString("security_pin", u.get("security_pin").asString).commit()
    }

    /**
     * Extras are strings only; setup runs create, start and resume and makes the activity visible.
     */
    fun <T : Activity> launch(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(context, cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Lets calls in flight come back to the main looper until [done] holds (or 10 s pass). */
    fun waitFor(done: () -> Boolean): Boolean {
        // The limit is wall-clock time because calls run on OkHttp's own threads, and idle only
        // runs what has already been posted.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // A short sleep gives those threads time to answer before the next idle.
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each intent is returned only once.
     */
    fun nextStarted(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    /**
     * The latest toast's text, or null when none was shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The text of the Snackbar shown in [a], if any. */
    fun snackbar(a: Activity): String? =
        texts(a.window.decorView).firstOrNull { it.id == com.google.android.material.R.id.snackbar_text }?.text?.toString()

    /**
     * Depth-first walk that collects every TextView, including subclasses such as EditText and
     * Button, in child order.
     */
    fun texts(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Robolectric's Activity.getCurrentFocus reads a field of its own: give it the view that holds the focus. */
    fun <T : Activity> focused(a: T): T = a.also { shadowOf(it).setCurrentFocus(it.window.decorView.findFocus()) }

    /** Waits for [a] to show a Snackbar saying [text] (any, if null), letting fake time pass so an earlier one makes way. */
    fun snackbarSays(a: Activity, text: String?) = waitFor {
        // When the wanted Snackbar isn't showing yet, 50 ms of fake time passes, so an earlier
        // Snackbar's timeout can fire and let the next one show.
        if (snackbar(a) != null && (text == null || snackbar(a) == text)) true
        else { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); false }
    }

    /**
     * On failure the expected message is the assertion's text.
     */
    fun sees(a: Activity, msg: String) = assertTrue(msg, snackbarSays(a, msg))

    /** Lets the previous Snackbar time out, does [act], and returns the Snackbar [a] then shows. */
    fun says(a: Activity, act: () -> Unit): String? {
        // 5 s of fake time outlasts a Snackbar left over from an earlier step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        act()
        // Any Snackbar will do here; the result is null if none shows within 10 s.
        snackbarSays(a, null)
        return snackbar(a)
    }

    /** The next activity [a] starts, once a call has come back. */
    fun started(a: Activity): Intent? {
        var i: Intent? = null
        // waitFor's result is ignored; i stays null when nothing started within 10 s.
        waitFor { i = nextStarted(a); i != null }
        return i
    }

    @Suppress("UNCHECKED_CAST")
    fun open(i: Intent?): Activity =
        Robolectric.buildActivity(Class.forName(i!!.component!!.className) as Class<Activity>, i).setup().get()

    /** MainActivity on tab [page] (0 Login, 1 Signup) and that tab's fragment view. */
    fun tab(page: Int): Pair<MainActivity, View> {
        val main = launch(MainActivity::class.java)
        // Setting the page and then idling lets the pager attach that page's fragment.
        main.viewPager.currentItem = page
        shadowOf(Looper.getMainLooper()).idle()
        // Page 0 takes the first LoginFragment and any other page takes the first fragment that
        // isn't one, so page 1 relies on the pager holding just the two.
        return main to main.supportFragmentManager.fragments.first { (it is LoginFragment) == (page == 0) }.requireView()
    }

    /** Taps [b]; Robolectric's current focus is set to the window's, as a device reports it (the screens hide the keyboard). */
    fun tap(a: Activity, b: View) {
        focused(a)
        b.performClick()
    }

    fun typePin(a: Activity, code: String) {
        val p = a.findViewById<Pinview>(R.id.pinview)
        // The Pinview holds one EditText per digit; each character goes into the child at its own
        // index.
        code.forEachIndexed { i, c -> (p.getChildAt(i) as EditText).setText(c.toString()) }
    }

    /** Types digits (and close digits) and points into a bid form and taps Next. */
    fun entry(form: Activity, digits: String, points: String, close: String = "") {
        // The digit fields get their text set directly, not through a dropdown pick.
        form.findViewById<TextView>(R.id.auto_complete_text_view).text = digits
        form.findViewById<TextView>(R.id.autocompleteclose).text = close
        form.findViewById<EditText>(R.id.edtcode).setText(points)
        form.findViewById<View>(R.id.btnnext).performClick()
    }

    /** The next activity [a] started with class [cls], skipping any other. */
    fun started(a: Activity, cls: Class<*>): Intent? {
        // Intents of other classes are taken off the queue and dropped; the result is null when
        // none match.
        var i = nextStarted(a)
        while (i != null && i.component?.className != cls.name) i = nextStarted(a)
        return i
    }

    /** Each list item as its row shows it (bound by the list's own adapter: rows below the screen are never laid out). */
    @Suppress("UNCHECKED_CAST")
    fun rows(rv: RecyclerView): List<String> {
        // A list with no adapter gives an empty result.
        val ad = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return emptyList()
        return (0 until ad.itemCount).map { i ->
            texts(ad.createViewHolder(rv, ad.getItemViewType(i)).also { ad.bindViewHolder(it, i) }.itemView).joinToString(" ") { it.text }
        }
    }

    fun pull(a: Activity): SwipeRefreshLayout = pull(a.window.decorView)

    /** Pulls [v]'s list down as a user does: the spinner shows and the refresh listener runs. */
    fun pull(v: View): SwipeRefreshLayout = v.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).also {
        // Setting isRefreshing shows the spinner as a real pull would; the listener sits in a
        // private field, so it is read by reflection and called directly.
        it.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(it) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Pulls [a]'s [list] while every call fails (404), then while offline: each time the spinner stops and no stale row stays. */
    fun failedRefreshes(a: Activity, list: Int = R.id.rvfundhistory) {
        // StubServer doesn't serve this path, so every call answers 404.
        CommonUrl.BASE_URL = "http://127.0.0.1:$port/missing/"
        val srl = pull(a)
        // The spinner must stop and the list must hold no rows.
        assertTrue(waitFor { !srl.isRefreshing && a.findViewById<RecyclerView>(list).childCount == 0 })
        // A null active network makes the app see no connection.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        pull(a)
        assertTrue(waitFor { !srl.isRefreshing })
    }

    /** Waits until no API call is in flight, then runs the callbacks they posted (after each test, so none lands in the next). */
    @After
    fun callsDone() {
        // Returns without waiting if AppUtils never built a Retrofit during the test.
        val retrofit = AppUtils::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.get(AppUtils) as Retrofit? ?: return
        val http = retrofit.callFactory() as OkHttpClient
        // The dispatcher's count of running calls must reach zero.
        assertTrue(waitFor { http.dispatcher.runningCallsCount() == 0 })
        // The final idle delivers the callbacks that the finished calls posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Substring match across every TextView on the screen.
     */
    fun shown(a: Activity, text: String) = texts(a.window.decorView).any { it.text.toString().contains(text) }
}
