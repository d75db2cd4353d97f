/*
 * Receives home-adapter item clicks and does nothing with the view, id or name.
 */
package com.Ixsafen.dreamstarmaster

import android.view.View

import com.Ixsafen.dreamstarmaster.Adapter.HomeAdapter

class HomeDashboardItemClickListener : HomeAdapter.ItemClickListener {
    override fun onItemClick(view: View, category_id1: String, gamename: String) {
    }
}
