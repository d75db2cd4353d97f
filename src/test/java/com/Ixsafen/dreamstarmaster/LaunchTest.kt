package com.Ixsafen.dreamstarmaster

import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 1: Splash routes by the stored login state; MainActivity shows the Login and Signup tabs. */
class LaunchTest : AppTest() {
    private fun routeFromSplash(): String? {
        val splash = launch(Splash::class.java)
        Thread.sleep(3300)
        waitFor { splash.isFinishing }
        return nextStarted(splash)?.component?.className
    }

    @Test
    fun noUserGoesToLoginAndSignupTabs() {
        assertEquals(MainActivity::class.java.name, routeFromSplash())
        val tabs = launch(MainActivity::class.java).findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Login", "Signup"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun userGoesHomeAndPinUserToSecurityPin() {
        loggedIn()
        assertEquals(Home::class.java.name, routeFromSplash())
        prefs.edit().putString("pinenter", "1").commit()
        assertEquals(SecurityPin::class.java.name, routeFromSplash())
    }
}
