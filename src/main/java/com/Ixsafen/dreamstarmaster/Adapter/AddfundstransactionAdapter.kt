/*
 * Binds a list of AddfundsModel deposit requests to rows inflated from addfundslist, one row per
 * entry and in list order. onBindViewHolder fills the text fields and colours the status from
 * fund_status. A tap on a row's layout reports the bound position to the listener given through
 * setItemClickListener. Until a listener is set, taps do nothing.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.AddfundsModel
import com.Ixsafen.dreamstarmaster.R

/**
 * Deposit rows of AddFunds: request number, amount, date and status.
 */
class AddfundstransactionAdapter(val context: Context, val result: ArrayList<AddfundsModel>) :
    RecyclerView.Adapter<AddfundstransactionAdapter.ViewHolder>() {
    /**
     * Stays null until setItemClickListener runs, and the safe call in the row click turns taps
     * into no-ops until then.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.addfundslist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvnumber.text = result[position].tx_request_number
        // The amount is shown exactly as received with a suffix, so "500" reads "500 Points"; no
        // number formatting is applied.
        holder.tvamount.text = result[position].amount + " Points"
        holder.tvdate.text = result[position].insert_date
        // Same mapping as the fund request history: "0" Pending, "1" Rejected, anything else Approved.
        if (result[position].fund_status == "0") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.blue))
            holder.tvstatus.text = "Pending"
        } else if (result[position].fund_status == "1") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.red))
            holder.tvstatus.text = "Rejected"
        } else {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.green))
            holder.tvstatus.text = "Approved"
        }
        holder.rl.setOnClickListener {
            // Reports the position captured when the row was bound, which matches the list index
            // only while the list is unchanged since that bind.
            onItemClickListener?.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each cast requires addfundslist to contain a view of this id and type; here rl must be a
         * RelativeLayout.
         */
        var rl = itemView.findViewById(R.id.rl) as RelativeLayout
        var tvnumber = itemView.findViewById(R.id.tvnumber) as TextView
        var tvamount = itemView.findViewById(R.id.tvamount) as TextView
        var tvdate = itemView.findViewById(R.id.tvdate) as TextView
        var tvstatus = itemView.findViewById(R.id.tvstatus) as TextView
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
