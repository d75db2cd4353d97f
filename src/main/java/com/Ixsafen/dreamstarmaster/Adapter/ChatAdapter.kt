/*
 * Shows ChatMessage entries in chatlist rows, placing each message by setting its container's
 * gravity and filling in the text and date. The adapter reads the caller's list directly and has
 * no click handling. Chatroom owns the list and notifies the adapter after each change.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Ixsafen.dreamstarmaster.Model.ChatMessage
import com.Ixsafen.dreamstarmaster.R

/** One row per message; the user's own messages (reply_type "1") sit on the right. */
class ChatAdapter(val result: ArrayList<ChatMessage>) : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Gravity is set on every bind in both directions, because a recycled holder would
        // otherwise keep the side of the message it showed before; any reply_type other than "1"
        // goes to the start side.
        holder.ll.gravity = if (result[position].reply_type == "1") Gravity.END else Gravity.START
        holder.tvmessage.text = result[position].reply
        holder.tvdate.text = result[position].insert_date
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ll: LinearLayout = itemView.findViewById(R.id.ll)
        var tvmessage: TextView = itemView.findViewById(R.id.tvmessage)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
    }
}
