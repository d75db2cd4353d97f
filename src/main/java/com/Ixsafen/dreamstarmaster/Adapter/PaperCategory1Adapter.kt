/*
 * Shows paper categories as cards in a RecyclerView, each with a name, a date and an icon loaded
 * by Glide. onCreateViewHolder inflates papercategorylist, and the ViewHolder resolves the card,
 * the texts and the image once. onBindViewHolder fills them for each position and attaches a tap
 * handler to the card. A tap reports the category's id and name to the listener set through
 * setItemClickListener and is ignored while none is set.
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

import com.Ixsafen.dreamstarmaster.Model.PaperCategoryModel
import com.Ixsafen.dreamstarmaster.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class PaperCategory1Adapter(val context: Context, val result:List<PaperCategoryModel>): RecyclerView.Adapter<PaperCategory1Adapter.ViewHolder>()  {
    private var onItemClickListener:ItemClickListener?=null
    internal var row_index= -1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.papercategorylist, parent, false)
            return ViewHolder(view)
        }


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvcategory.text=result[position].category_name
            holder.time.text=result[position].insert_date
            // Glide is tied to the image view's context and uses DiskCacheStrategy.ALL, so both
            // the fetched source and the transformed results may be stored on disk and reused when
            // the row is rebound or scrolled back into view.
            Glide.with(holder.imgjob.context)
                .load(result[position].category_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgjob)

            holder.rl.setOnClickListener {
                onItemClickListener?.onItemClick(holder.rl,result[position].category_id,result[position].category_name)
            }

        }


        override fun getItemCount(): Int {
            return result.size
        }


    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener= clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id:String, category_name:String)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout:LinearLayout
        var time:TextView=itemView.findViewById(R.id.time)
        var rl:CardView=itemView.findViewById(R.id.selectcategoryid)
        var tvcategory:TextView=itemView.findViewById(R.id.categoryname)
        var imgjob:ImageView=itemView.findViewById(R.id.image)

    }


    }
