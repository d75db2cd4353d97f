/*
 * Supplies a ViewPager with two fixed pages and creates a new LoginFragment or SignupFragment
 * whenever the pager asks for one. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible
 * page is resumed.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.Ixsafen.dreamstarmaster.Fragment.LoginFragment
import com.Ixsafen.dreamstarmaster.Fragment.SignupFragment

/**
 * The two tabs of MainActivity: page 0 is Login, page 1 Signup.
 */
class LoginAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Every position other than 0 yields Signup; getCount limits the pager to positions 0 and
        // 1, and the titles must keep the same order.
        return if (position == 0) LoginFragment() else SignupFragment()
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) "Login" else "Signup"
    }
}
