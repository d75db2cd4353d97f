/*
 * Binds BidHistoryModel entries to bidhistorylist rows and puts a label in front of most fields,
 * so a session "Open" reads "Session: Open" and the id reads "Bid#-" followed by bid_tx_id. The
 * class is open, and BidStarHistoryAdapter runs this same binding and then hides the session and
 * close-digit views. Every field a subclass shows must therefore be filled here. Row taps go to
 * the listener set through setItemClickListener.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.BidHistoryModel
import com.Ixsafen.dreamstarmaster.R

/**
 * Main-market bid rows.
 */
open class BidHistoryAdapter(val context: Context, val result: ArrayList<BidHistoryModel>) :
    RecyclerView.Adapter<BidHistoryAdapter.ViewHolder>() {
    /**
     * Null until setItemClickListener is called; until then the safe call in the row click ignores
     * taps.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bidhistorylist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvgame.text = result[position].game_name
        holder.tvpana.text = result[position].pana
        holder.tvsession.text = "Session: " + result[position].session
        holder.tvclosedigits.text = "Close Digits: " + result[position].closedigits
        holder.tvdigits.text = "Digits: " + result[position].digits
        // Points are shown as the raw string with a suffix, e.g. "20" becomes "20 Points".
        holder.tvpoints.text = result[position].points + " Points"
        holder.tvbidid.text = "Bid#-" + result[position].bid_tx_id
        holder.tvdate.text = result[position].bid_date
        // Clicks do nothing until a listener is set; it receives the row's bid_tx_id.
        holder.rl.setOnClickListener {
            // result[position] is read at tap time, using the position captured when the row was
            // bound, and its bid_tx_id is passed on.
            onItemClickListener?.onItemClick(holder.rl, result[position].bid_tx_id)
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * In this layout rl is a LinearLayout, unlike the RelativeLayout row of the deposit list,
         * so the cast has to match bidhistorylist.
         */
        var rl = itemView.findViewById(R.id.rl) as LinearLayout
        var tvgame = itemView.findViewById(R.id.tvgame) as TextView
        var tvpana = itemView.findViewById(R.id.tvpana) as TextView
        var tvsession = itemView.findViewById(R.id.tvsession) as TextView
        var tvdigits = itemView.findViewById(R.id.tvdigits) as TextView
        var tvclosedigits = itemView.findViewById(R.id.tvclosedigits) as TextView
        var tvpoints = itemView.findViewById(R.id.tvpoints) as TextView
        var tvbidid = itemView.findViewById(R.id.tvbidid) as TextView
        var tvdate = itemView.findViewById(R.id.tvdate) as TextView
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        /**
         * category_id carries the tapped row's bid_tx_id.
         */
        fun onItemClick(view: View, category_id: String)
    }
}
