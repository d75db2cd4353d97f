/*
 * Supplies a ViewPager with three fixed pages and builds a fresh fragment for each request; only
 * the current page is resumed.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.Ixsafen.dreamstarmaster.Fragment.AllFragment
import com.Ixsafen.dreamstarmaster.Fragment.InFragment
import com.Ixsafen.dreamstarmaster.Fragment.OutFragment

/**
 * Wallet's transaction tabs: All, In and Out, in that order.
 */
class TrasactionslistAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Positions above 1 all map to OutFragment; getCount keeps positions within 0..2, and
        // getPageTitle must list the titles in the same order.
        return when (position) {
            0 -> AllFragment()
            1 -> InFragment()
            else -> OutFragment()
        }
    }

    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "All"
            1 -> "In"
            else -> "Out"
        }
    }
}
