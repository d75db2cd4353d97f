/*
 * Displays notification entries in a RecyclerView, one row per NotificationModel.
 * onCreateViewHolder inflates a notificationlist row, and the ViewHolder looks up its views once.
 * onBindViewHolder then fills in the message and date for a position and wires a tap on the row
 * container to whatever listener setItemClickListener stored. Until a listener is set, taps do
 * nothing.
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

import com.Ixsafen.dreamstarmaster.Model.NotificationModel
import com.Ixsafen.dreamstarmaster.R

class NoticationAdapter(val context: Context,  val result:ArrayList<NotificationModel>): RecyclerView.Adapter<NoticationAdapter.ViewHolder>()  {
    /**
     * Null until setItemClickListener is called, and taps are ignored while it is null.
     */
    private var onItemClickListener:ItemClickListener?=null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.notificationlist, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvnumber.text= result[position].msg
            holder.tvdate.text= result[position].insert_date
            // A tap passes this entry's insert_date to the listener as its string argument, not
            // the message.
            holder.rl.setOnClickListener {
                onItemClickListener?.onItemClick(holder.rl,result[position].insert_date)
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
        var rl:RelativeLayout=itemView.findViewById(R.id.rl)
        var tvnumber:TextView=itemView.findViewById(R.id.tvnumber)
        var tvdate:TextView=itemView.findViewById(R.id.tvdate)
    }




}
