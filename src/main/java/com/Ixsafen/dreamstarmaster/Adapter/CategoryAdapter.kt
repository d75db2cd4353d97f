/*
 * Shows CategoryModel entries as rows with a name and an icon loaded through Glide and cached on
 * disk. A tap on a row's layout is forwarded, with that row's category_id, to the listener
 * registered through setItemClickListener. This adapter keeps no selection highlight.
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

import com.Ixsafen.dreamstarmaster.Model.CategoryModel
import com.Ixsafen.dreamstarmaster.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class CategoryAdapter(
    val context: Context,
    val result: List<CategoryModel>
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    /**
     * Starts at -1, a value that matches no list position.
     */
    internal var row_index: Int = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout
        var tvcategory: TextView
        var imgjob: ImageView

        init {
            rl = itemView.findViewById(R.id.rl)
            tvcategory = itemView.findViewById(R.id.tvcategory)
            imgjob = itemView.findViewById(R.id.imgjob)
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself. The parent is
     * still passed so the layout params from categorylist apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.categorylist, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].category_name
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk. When a
        // recycled row is bound to the same category again, the icon comes from cache instead of
        // the network.
        Glide.with(holder.imgjob.context)
            .load(result[position].category_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgjob)
        // Taps made before setItemClickListener is called are ignored. Each bind replaces the
        // previous click handler, so a recycled row reports its current category.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].category_id)
            }
        }

    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

}
