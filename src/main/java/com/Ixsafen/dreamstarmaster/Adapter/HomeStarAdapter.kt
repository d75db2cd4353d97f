/*
 * Binds HomeModel starline markets to homestarlist rows, showing the name, open time, result and a
 * coloured message. rvstatus is fixed for the life of the adapter, so showing or hiding the
 * messages of all rows needs a new adapter. No click listener is attached here.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.HomeModel
import com.Ixsafen.dreamstarmaster.R

/**
 * Starline market rows. A row tap is handled by StarlineGame's touch listener, so nothing here
 * opens a screen. rvstatus "0" hides the row message, as in HomeAdapter.
 */
class HomeStarAdapter(
    val context: Context,
    val result: ArrayList<HomeModel>,
    val rvstatus: String
) : RecyclerView.Adapter<HomeStarAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.homestarlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].game_name
        holder.tvopentime.text = result[position].open_time
        // An empty result shows the "***-*" placeholder.
        holder.tvresult.text = if (result[position].open_result == "") "***-*" else result[position].open_result
        holder.tvmsg.text = result[position].msg
        // INVISIBLE keeps the message's space in the row, so rows keep the same layout whichever
        // rvstatus is passed; only "0" hides the message and every other value shows it.
        holder.tvmsg.visibility = if (rvstatus == "0") View.INVISIBLE else View.VISIBLE
        // msg_status "1" shows the message in green, anything else in red.
        if (result[position].msg_status == "1") {
            // Both branches set a colour on each bind, so a recycled row never keeps the colour of
            // its previous market.
            holder.tvmsg.setTextColor(context.resources.getColor(R.color.greenhome))
        } else {
            holder.tvmsg.setTextColor(context.resources.getColor(R.color.homered))
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvtitle = itemView.findViewById(R.id.tvtitle) as TextView
        var tvopentime = itemView.findViewById(R.id.tvopentime) as TextView
        var tvresult = itemView.findViewById(R.id.tvresult) as TextView
        var tvmsg = itemView.findViewById(R.id.tvmsg) as TextView
    }
}
