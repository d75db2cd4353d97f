/*
 * Shows winning history entries as list rows, with the amount in points, the winning date, the
 * note and the request number. A tap on a row hands its wining_date to the listener given through
 * setItemClickListener. When no listener is set, taps are ignored.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.WinningHistoryModel
import com.Ixsafen.dreamstarmaster.R

class WinningHistoryAdapter(val context: Context, val result: ArrayList<WinningHistoryModel>) :
    RecyclerView.Adapter<WinningHistoryAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.winningresquesthistorylist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The amount string is shown with a suffix added, so "150" becomes "150 Points".
        holder.tvamount.text = result.get(position).amount+" Points"
        holder.tvdate.text =result.get(position).wining_date
        holder.tvtitle.text =result.get(position).transaction_note
        holder.tvwith.text =result.get(position).tx_request_number
        // The listener is looked up when the tap happens, so one set after binding still receives
        // clicks.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result.get(position).wining_date)
            }
        }

    }

    override fun getItemCount() = result.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvwith: TextView = itemView.findViewById(R.id.tvwith)

    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        /**
         * The second argument, named category_id, receives the entry's wining_date from this
         * adapter.
         */
        fun onItemClick(view: View, category_id: String)
    }
}
