/*
 * Lists sub categories in a RecyclerView but shows only those whose category_id equals the
 * categoryId passed in; other rows stay in the list and are collapsed. Tapping a visible card
 * stores its position in row_index and redraws every row, so the check image appears on that row
 * alone. The selection lives only in this adapter instance.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.SubCategoryModel
import com.Ixsafen.dreamstarmaster.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class SubCategoryAdapter(
    val context: Context,
    val result: ArrayList<SubCategoryModel>,
    val categoryId: String
) :
    RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    // Position of the selected sub category, -1 while nothing is selected
    internal var row_index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.selectcategorylist1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category_id = result.get(position).category_id
        // String equality decides visibility, e.g. with categoryId "5" an item whose category_id
        // is "5" is drawn while one with "7" is set to GONE and takes no space.
        if (categoryId.equals(category_id)) {
            Log.e("categoryId  ", categoryId + "    " + result.get(position).category_id)
            holder.tvcategory.setText(result.get(position).sub_category_name)
            holder.rl.visibility = View.VISIBLE
            Glide.with(holder.imgjob.context)
                .load(result.get(position).sub_category_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgjob)
            // Redrawing the whole list lets the row selected before lose its check image when the
            // new row gains it.
            holder.rl.setOnClickListener {
                row_index = position
                notifyDataSetChanged()
            }

        } else {
            holder.rl.visibility = View.GONE
        }
        // This runs for hidden rows as well, and both branches set the visibility because recycled
        // holders keep the last value given to them; INVISIBLE keeps the image's space so the card
        // does not shift.
        if (row_index == position) {
            holder.imageView1.visibility = View.VISIBLE
        } else {
            holder.imageView1.visibility = View.INVISIBLE
        }

    }

    /**
     * The count includes rows hidden by the category filter, since they are collapsed rather than
     * removed.
     */
    override fun getItemCount() = result.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var imageView1: ImageView = itemView.findViewById(R.id.successclick1)
        var rl: CardView = itemView.findViewById(R.id.selectcategoryid)
        var tvcategory: TextView = itemView.findViewById(R.id.categoryname)
        var imgjob: ImageView = itemView.findViewById(R.id.image)


    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
