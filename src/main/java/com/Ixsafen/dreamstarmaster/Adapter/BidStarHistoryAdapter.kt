/*
 * Reuses BidHistoryAdapter's layout and binding for starline bids, then hides the session and
 * close-digit views after each bind.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.View

import com.Ixsafen.dreamstarmaster.Model.BidHistoryModel

/**
 * Starline bid rows: BidHistoryAdapter's rows without session and close digits (starline has one draw per game).
 */
class BidStarHistoryAdapter(context: Context, result: ArrayList<BidHistoryModel>) : BidHistoryAdapter(context, result) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // This must come after super's bind, which fills these views. Because every row from this
        // adapter hides them, recycled holders stay consistent.
        holder.tvsession.visibility = View.GONE
        holder.tvclosedigits.visibility = View.GONE
    }

    /**
     * Declares no members of its own, so an implementation is accepted wherever
     * BidHistoryAdapter.ItemClickListener is expected.
     */
    interface ItemClickListener : BidHistoryAdapter.ItemClickListener
}
