/*
 * Shows a list of fund requests in a RecyclerView, one row per FundHistoryModel, with request
 * number, amount in points, date, and a coloured status label with an icon. onCreateViewHolder
 * inflates each row, ViewHolder looks up its views once, and onBindViewHolder fills them from
 * result by position. A listener given to setItemClickListener receives row taps along with the
 * request's fund_request_id; until one is set, taps do nothing.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.FundHistoryModel
import com.Ixsafen.dreamstarmaster.R

class FundHistoryAdapter(
    val context: Context, val result: ArrayList<FundHistoryModel>
) :
    RecyclerView.Adapter<FundHistoryAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FundHistoryAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.fundresquesthistorylist, parent, false)
        return FundHistoryAdapter.ViewHolder(view)
    }


    override fun onBindViewHolder(holder: FundHistoryAdapter.ViewHolder, position: Int) {

        // The amount string gets " Points" appended, so "500" shows as "500 Points".
        holder.tvnumber.text=result[position].request_number
        holder.tvamount.text=result[position].request_amount+ " Points"
        holder.tvdate.text=result[position].insert_date



        // Only "0" maps to Pending and "1" to Rejected; any other value, including an empty
        // string, falls through to Approved, so "2" shows green "Approved ".
        if (result[position].request_status == "0") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.blue))
            holder.tvstatus.text="Pending"
            holder.img.setImageResource(R.drawable.ic_access_time_black_24dp)

        } else if (result[position].request_status == "1") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.hometext))
            holder.tvstatus.text="Rejected"
            holder.img.setImageResource(R.drawable.close)
        } else {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.green))
            holder.tvstatus.text="Approved "
            holder.img.setImageResource(R.drawable.ic_check_black_24dp)

        }

        // The listener field is read at tap time, so a listener set after binding still gets the
        // tap; the id comes from the position captured at bind.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(holder.rl,result[position].fund_request_id)
        }



    }



    override fun getItemCount(): Int {
        return result.size
    }


    /**
     * Each findViewById runs once per holder, and a cast throws if the row layout's view type
     * differs.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var img = itemView.findViewById(R.id.img) as ImageView
        lateinit var mainlayout: LinearLayout
        var rl = itemView.findViewById(R.id.rl) as RelativeLayout
        var tvnumber = itemView.findViewById(R.id.tvnumber) as TextView
        var tvamount = itemView.findViewById(R.id.tvamount) as TextView
        var tvdate = itemView.findViewById(R.id.tvdate) as TextView
        var tvstatus = itemView.findViewById(R.id.tvstatus) as TextView

    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        this@FundHistoryAdapter.onItemClickListener = clickListener
    }


    interface ItemClickListener {
        fun onItemClick(view: View, category_id:String)

    }

}
