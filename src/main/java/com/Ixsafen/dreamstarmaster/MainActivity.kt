/*
 * Shows the entry screen: a LoginAdapter fills the ViewPager with pages, and the TabLayout is
 * bound to that pager so tabs and pages switch together.
 */
package com.Ixsafen.dreamstarmaster

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager
import com.Ixsafen.dreamstarmaster.Adapter.LoginAdapter
import com.google.android.material.tabs.TabLayout

class MainActivity : BaseActivity() {

    lateinit var signup: AppCompatButton
    lateinit var login: AppCompatButton
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    /**
     * The empty body with no super call means a back press on this screen does nothing.
     */
    override fun onBackPressed() {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        signup = findViewById(R.id.signup)
        login = findViewById(R.id.login)

        viewPager = findViewById(R.id.viewPager)
        val adapter = LoginAdapter(this, supportFragmentManager)
        viewPager.adapter = adapter

        tabLayout = findViewById(R.id.tabs)
        // Tab titles come from the pager's adapter, which is already set above.
        tabLayout.setupWithViewPager(viewPager)

    }

}
