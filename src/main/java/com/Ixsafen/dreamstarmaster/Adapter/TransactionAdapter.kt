/*
 * Binds transaction records to list rows, showing the note, date and transaction_id, and styles
 * the amount from two status codes. amount_status picks the text colour and transaction_type picks
 * a sign prefix. A tap on a row passes its transaction_id and amount_status to the listener given
 * through setItemClickListener; when none has been set, the tap does nothing.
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

import com.Ixsafen.dreamstarmaster.Model.TransactionModel
import com.Ixsafen.dreamstarmaster.R

class TransactionAdapter(val context: Context, val result: ArrayList<TransactionModel>) :
    RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.transactionlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.tvtitle.text =result.get(position).transaction_note
        holder.tvdate.text =result.get(position).insert_date
        holder.tvwith.text =result.get(position).transaction_id

        // "1" gives green and "2" red, while "3" and every other value give blue; each branch sets
        // a colour so a recycled row never keeps the colour of the record it showed before.
        if(result.get(position).amount_status .equals("1")) {
            holder.tvamount.setTextColor(context.getResources().getColor(R.color.green))
        }else if(result.get(position).amount_status .equals("2")){
            holder.tvamount.setTextColor(context.getResources().getColor(R.color.red))
        }else if(result.get(position).amount_status .equals("3")){
            holder.tvamount.setTextColor(context.getResources().getColor(R.color.blue))
        } else{
            holder.tvamount.setTextColor(context.getResources().getColor(R.color.blue))
        }

        // For an amount of "250", type "1" shows "+ 250", type "2" shows "- 250", and any other
        // type shows "250" unchanged.
        if(result.get(position).transaction_type .equals("1")) {
            holder.tvamount.text ="+ "+ result.get(position).amount

        } else if(result.get(position).transaction_type .equals("2")){
            holder.tvamount.text ="- "+result.get(position).amount

        } else {
            holder.tvamount.text =result.get(position).amount
        }

        // The listener is checked when the tap happens rather than at bind time, so it can be set
        // after rows are already on screen.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result.get(position).transaction_id,result.get(position).amount_status)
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
         * The second argument, named category_id, receives the row's transaction_id from this
         * adapter.
         */
        fun onItemClick(view: View, category_id: String,status: String)
    }
}
