/*
 * Starts Splash from the manifest's launcher intent and reads which screen it starts: with no
 * login, logged in, and logged in with the pin flag set. Each call to routeFromSplash builds a new
 * Splash, so one test can route twice after changing prefs.
 */
package com.Ixsafen.dreamstarmaster

import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Splash routes by the stored login state; MainActivity shows the Login and Signup tabs. */
class LaunchTest : AppTest() {
    private fun routeFromSplash(): String? {
        // The launcher entry of the manifest, as the home screen starts it.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(Splash::class.java.name, launcher.component!!.className)
        val splash = Robolectric.buildActivity(Splash::class.java, launcher).setup().get()
        Thread.sleep(3300)
        waitFor { splash.isFinishing }
        // Null when Splash starts nothing.
        return nextStarted(splash)?.component?.className
    }

    @Test
    fun noUserGoesToLoginAndSignupTabs() {
        assertEquals(MainActivity::class.java.name, routeFromSplash())
        val tabs = launch(MainActivity::class.java).findViewById<TabLayout>(R.id.tabs)
        // Tab titles are read in tab order.
        assertEquals(listOf("Login", "Signup"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun userGoesHomeAndPinUserToSecurityPin() {
        loggedIn()
        assertEquals(Home::class.java.name, routeFromSplash())
        // With pinenter set to 1, the same logged-in user is sent to SecurityPin instead of Home.
        prefs.edit().putString("pinenter", "1").commit()
        assertEquals(SecurityPin::class.java.name, routeFromSplash())
    }
}
