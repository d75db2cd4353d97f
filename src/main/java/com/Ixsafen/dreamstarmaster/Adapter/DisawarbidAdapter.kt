/*
 * Editable bid rows from bitformlist2 over a list that DashboradForm also holds and reads. Binding
 * fills the digits, close digit and points. The remove icon reports the row's points, removes the
 * entry from that same list in place and redraws every row. As a result, the form's list shrinks
 * together with the display.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.disawarbidModel
import com.Ixsafen.dreamstarmaster.R

/**
 * The pending bid rows of the bid form. mode "2" also shows the close digit. The remove control
 * first reports the row's points to the listener, then removes the row from the shared list.
 */
class DisawarbidAdapter(val context: Context, val result: ArrayList<disawarbidModel>, val mode: String) :
    RecyclerView.Adapter<DisawarbidAdapter.ViewHolder>() {
    /**
     * Null until setItemClickListener is called; until then a removal still happens but nobody is
     * told about its points.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bitformlist2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvdigit.text = result[position].digits
        holder.tvclosedigit.text = result[position].digitsclose
        holder.tvclosedigit.visibility = if (mode == "2") View.VISIBLE else View.GONE
        holder.tvpoints.text = result[position].points
        holder.closebid.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, because earlier
            // removals shift indexes: after row 0 of three is removed, the former row 1 sits at 0.
            val pos = holder.adapterPosition
            // The listener runs before removeAt, so during the callback the list still holds the
            // row; DashboradForm relies on this order when it checks for size 1.
            onItemClickListener?.onItemClick(holder.closebid, result[pos].points)
            result.removeAt(pos)
            // Redraws every row, so the rows after the removed one are rebound at their new
            // positions.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvdigit = itemView.findViewById(R.id.tvdigit) as TextView
        var tvclosedigit = itemView.findViewById(R.id.tvclosedigit) as TextView
        var tvpoints = itemView.findViewById(R.id.tvpoints) as TextView
        var closebid = itemView.findViewById(R.id.closebid) as ImageView
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        /**
         * category_id receives the removed row's points.
         */
        fun onItemClick(view: View, category_id: String)
    }
}
