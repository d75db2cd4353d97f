/*
 * Shows referred users in a RecyclerView, one referrallist row per ReferralModel with the user's
 * name and insert date. The list given to the constructor is kept as Referralmodel, which both
 * onBindViewHolder and getItemCount read, so the row count matches its size at layout time.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.ReferralModel
import com.Ixsafen.dreamstarmaster.R

class ReferralAdapter(val context: Context, list: ArrayList<ReferralModel>): RecyclerView.Adapter<ReferralAdapter.ViewHolder>()  {
    private var onItemClickListener: ItemClickListener?=null
    val Referralmodel=list



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.referrallist, parent, false)
            return ViewHolder(view)
        }

        /**
         * Binding sets only the two texts and attaches no click handler, so the listener stored by
         * setItemClickListener is not called from here.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.username.text=Referralmodel[position].user_name
            holder.insertdate.text=Referralmodel[position].insert_date

        }


        override fun getItemCount(): Int {
            return Referralmodel.size
        }


    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener= clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id:String, gamename:String)
    }

    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {
        var username:TextView=itemView.findViewById(R.id.userkaname)
        var insertdate:TextView=itemView.findViewById(R.id.insertdate)


    }

}
