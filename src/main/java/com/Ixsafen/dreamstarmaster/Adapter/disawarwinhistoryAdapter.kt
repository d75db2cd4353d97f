/*
 * Binds a list of win-history records into rows of the winningresquesthistorylist layout. Each row
 * shows the amount with " Points", the game name with its pana in parentheses, the winning date
 * and the request number after "Bid#-". A caller registers one listener through
 * setItemClickListener, and a tap on a row's RelativeLayout passes that row's winning date to it.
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

import com.Ixsafen.dreamstarmaster.Model.disawarwinhistoryModel
import com.Ixsafen.dreamstarmaster.R

/**
 * Rows are read from result by index, so the owner must notify the adapter after changing the
 * list.
 */
class  disawarwinhistoryAdapter(val context: Context, val  result: ArrayList<disawarwinhistoryModel>) : RecyclerView.Adapter<disawarwinhistoryAdapter.ViewHolder>() {

    private var  onItemClickListener: ItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvwith: TextView = itemView.findViewById(R.id.tvwith)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.winningresquesthistorylist, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // For example, an amount of "250" is shown as "250 Points", and game "A" with pana "123"
        // is shown as "A (123)".
        holder.tvamount!!.text = result[position].amount+" Points"
        holder.tvtitle!!.text = result[position].game_name+" ("+result[position].pana+")"
        holder.tvdate!!.text = result[position].wining_date
        holder.tvwith!!.text = "Bid#-"+result[position].tx_request_number

        // The listener is looked up at tap time, so a listener set after binding still gets taps;
        // before one is set, taps do nothing.
        holder.rl.setOnClickListener() {
            if (onItemClickListener == null) {
                return@setOnClickListener
            }
            // The second argument carries the winning date, whatever the parameter is called.
            onItemClickListener!!.onItemClick(
                holder.rl,
                result[position].wining_date

            )
        }


    }

    override fun getItemCount(): Int {
        return result.size
    }

    interface ItemClickListener {


        fun onItemClick(view: View?,category_id: String?)

    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setItemClickListener(clickListener: disawarwinhistoryAdapter.ItemClickListener) {
        onItemClickListener = clickListener
    }
}
