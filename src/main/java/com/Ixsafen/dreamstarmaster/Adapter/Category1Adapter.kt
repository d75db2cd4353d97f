/*
 * Binds a list of CategoryModel into selectable cards, each showing a name, an icon loaded through
 * Glide with disk caching, and a check image. The check is visible only on the row whose position
 * equals row_index. row_index starts from the categoryId passed in, and each tap moves it to the
 * tapped row. The tap then calls notifyDataSetChanged so that only one row stays checked. The
 * listener set through setItemClickListener receives the tapped card and its category_id before
 * the check moves.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.CategoryModel
import com.Ixsafen.dreamstarmaster.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class Category1Adapter(
    val context: Context,
    val result: List<CategoryModel>,
    val categoryId: String
) : RecyclerView.Adapter<Category1Adapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    /**
     * Position of the checked row. It is read on every bind and rewritten on every tap.
     */
    internal var row_index: Int = 0

    /**
     * toInt throws NumberFormatException if categoryId is not an integer. For example, "3" gives
     * row_index 2, so the third card starts checked.
     */
    init {
        // Category ids are 1-based, list positions 0-based
        row_index = categoryId.toInt() - 1
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        /**
         * This is the check mark shown or hidden in onBindViewHolder.
         */
        var imageView1: ImageView = itemView.findViewById(R.id.successclick1)
        var rl: CardView
        var tvcategory: TextView
        var imgjob: ImageView

        init {
            rl = itemView.findViewById(R.id.selectcategoryid)
            tvcategory = itemView.findViewById(R.id.categoryname)
            imgjob = itemView.findViewById(R.id.image)
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.selectcategorylist, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].category_name
        Glide.with(holder.imgjob.context)
            .load(result[position].category_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgjob)
        // A tap that arrives before any listener is set still moves the check.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].category_id)
            }
            // Every row must be rebound so the previously checked card hides its mark. Rebinding
            // only the new position would leave two checks visible.
            row_index = position
            notifyDataSetChanged()
        }
        // Both branches set visibility because holders are recycled. Otherwise a reused holder
        // could keep the check from another row. INVISIBLE keeps the icon's space, so the layout
        // does not shift.
        if (row_index == position) {
            holder.imageView1.visibility = View.VISIBLE
        } else {
            holder.imageView1.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

}
