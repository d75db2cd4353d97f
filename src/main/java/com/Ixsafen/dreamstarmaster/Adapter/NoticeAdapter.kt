/*
 * Renders notices in a RecyclerView, one noticelist row per NoticeModel showing its title, message
 * and date. Rows are inflated in onCreateViewHolder, and their views are resolved once in the
 * ViewHolder. onBindViewHolder fills them for each position and routes a tap on the row container
 * to the listener given through setItemClickListener. With no listener set, taps are ignored, and
 * an empty list shows no rows.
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

import com.Ixsafen.dreamstarmaster.Model.NoticeModel
import com.Ixsafen.dreamstarmaster.R

class NoticeAdapter(val context: Context, val result:ArrayList<NoticeModel>): RecyclerView.Adapter<NoticeAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener?=null



        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.noticelist, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvtitle.text= result[position].notice_title
            holder.tvmsg.text= result[position].notice_msg
            holder.tvdate.text= result[position].notice_date
            holder.rl.setOnClickListener {
                // The listener receives the tapped entry's notice_title as its string argument,
                // even though that parameter is named category_id.
                onItemClickListener?.onItemClick(holder.rl,result[position].notice_title)
            }

        }


        override fun getItemCount(): Int {
            return result.size
        }


    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener= clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id:String)
    }

    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout:LinearLayout
        var tvdate:TextView=itemView.findViewById(R.id.tvdate)
        var tvtitle:TextView=itemView.findViewById(R.id.tvtitle)
        var tvmsg:TextView=itemView.findViewById(R.id.tvmsg)
        var rl:RelativeLayout=itemView.findViewById(R.id.rl)
    }



}
