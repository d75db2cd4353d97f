/*
 * Read-only rows from bitformlist1 showing a disawarbidModel list's open digit, close digit and
 * points. DashboradForm passes its own bid list here for the confirm dialog, so the rows show that
 * list as it stands when the dialog is built. Nothing in this adapter modifies the list or reacts
 * to taps.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.disawarbidModel
import com.Ixsafen.dreamstarmaster.R

/**
 * The bid rows of the confirm dialog, without a remove control. mode "2" also shows the close digit.
 */
class Disawarbid1Adapter(val context: Context, val result: ArrayList<disawarbidModel>, val mode: String) :
    RecyclerView.Adapter<Disawarbid1Adapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bitformlist1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvdigit.text = result[position].digits
        holder.tvclosedigit.text = result[position].digitsclose
        // Visibility is set in both branches on every bind, so recycled rows always follow mode.
        // Any mode other than "2", such as the "1" used by forms without a close list, hides the
        // close digit.
        holder.tvclosedigit.visibility = if (mode == "2") View.VISIBLE else View.GONE
        holder.tvpoints.text = result[position].points
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvdigit = itemView.findViewById(R.id.tvdigit) as TextView
        var tvclosedigit = itemView.findViewById(R.id.tvclosedigit) as TextView
        var tvpoints = itemView.findViewById(R.id.tvpoints) as TextView
    }
}
