/*
 * Lists questions in a RecyclerView, one questionlist row per QuestionModel holding only its title
 * text. onBindViewHolder sets the title and makes that text view itself the tap target. A tap
 * passes the question's ques_id to the listener registered with setItemClickListener, and with no
 * listener, taps are ignored.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.QuestionModel
import com.Ixsafen.dreamstarmaster.R

class QuestionAdapter(val context: Context, val result:ArrayList<QuestionModel>):
    RecyclerView.Adapter<QuestionAdapter.ViewHolder>()  {
    private var onItemClickListener:ItemClickListener?=null




        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.questionlist, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvtext.text= result[position].ques_title
            // The click handler sits on the text view rather than the whole row, so only taps that
            // land on the title reach the listener.
            holder.tvtext.setOnClickListener {
                onItemClickListener?.onItemClick(holder.tvtext,result[position].ques_id)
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

        var tvtext:TextView=itemView.findViewById(R.id.tvtext)

    }



}
