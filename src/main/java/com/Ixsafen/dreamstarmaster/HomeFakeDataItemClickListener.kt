/*
 * Handles a category tap by opening Showdatafake with the category id under the "tips_id" extra
 * and a fade transition. The Home activity starts the screen.
 */
package com.Ixsafen.dreamstarmaster

import android.content.Intent
import android.view.View

import com.Ixsafen.dreamstarmaster.Adapter.PaperCategory1Adapter

class HomeFakeDataItemClickListener(private val home: Home) : PaperCategory1Adapter.ItemClickListener {
    override fun onItemClick(view: View, category_id1: String, categoryname: String) {
        val intent = Intent(home, Showdatafake::class.java)
        intent.putExtra("tips_id", category_id1)
        home.startActivity(intent)
        home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }
}
