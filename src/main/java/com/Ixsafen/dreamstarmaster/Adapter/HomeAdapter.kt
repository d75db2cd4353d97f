/*
 * Binds a list of HomeModel game entries to rows of the homelist layout inside a RecyclerView.
 * Each row shows the game name, its open and close times, a status message colored by msg_status,
 * and ten one-character cells built from open_result and close_result, with "*" standing in for
 * parts not yet present. The rvstatus value, fixed at construction, applies to every row: it
 * controls whether the message and play icon are visible and whether the action button responds.
 * The calendar icon opens WebViewActivity with the game's chart URL, and the action button either
 * opens Dashboard for the game or vibrates and shakes the row.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Dashboard
import com.Ixsafen.dreamstarmaster.Model.HomeModel
import com.Ixsafen.dreamstarmaster.R
import com.Ixsafen.dreamstarmaster.WebViewActivity
import com.romainpiel.shimmer.Shimmer
import com.romainpiel.shimmer.ShimmerTextView

import java.util.ArrayList

/**
 * result is read by index on each bind and in getItemCount, so its size and order decide the rows.
 * rvstatus is only ever compared with "0".
 */
class HomeAdapter(
    val context: Context,
    val result: ArrayList<HomeModel>,
    val rvstatus: String

) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homelist, parent, false)

        return ViewHolder(view)
    }

    /**
     * Every bind sets each piece of row state again (visibility, text, color, enabled flag,
     * animation and listeners), because a recycled holder still carries the previous row's
     * settings.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

         holder.tvtitle.setText(result[position].game_name)
         holder.tvopentime.setText("Open: " + result[position].open_time)
         holder.tvclosetime.setText("Close: " + result[position].close_time)
        if (rvstatus=="0")
        {
            holder.tvmsg.visibility=View.INVISIBLE
            holder.imgplay.visibility=View.INVISIBLE
        }
         else{
            holder.imgplay.visibility=View.VISIBLE
            holder.tvmsg.visibility=View.VISIBLE
        }
         holder.tvmsg.setText(result[position].msg)
        // A msg_status of "1" enables the button and colors the message green. Any other value,
        // including an empty one, disables the button and colors the message red.
        if (result[position].msg_status=="1")
        {
            holder.imgbtn.isEnabled = true
            holder.tvmsg.setTextColor(holder.imgbtn.resources.getColor(R.color.greenhome))
        }
        else
        {
            holder.imgbtn.isEnabled = false
            holder.tvmsg.setTextColor(holder.imgbtn.resources.getColor(R.color.homered))
        }

        // A new Shimmer is created on every bind and runs its effect on both the title and the
        // message.
        var  shimmer =  Shimmer()
        shimmer.start(holder.tvmsg)
        shimmer.start(holder.tvtitle)

        // The ten cells follow a fixed pattern: cells 3 and 6 always hold "-", and each of the
        // other eight comes from a result string or falls back to "*". An empty string is the only
        // sign that a result is missing. Any non-empty result must be at least five characters
        // long, or substring throws.
        if(result[position].open_result==""&&result[position].close_result=="")
        {
            holder.tvstar.setText("*")
            holder.tvstar1.setText("*")
            holder.tvstar2.setText("*")
            holder.tvstar3.setText("-")
            holder.tvstar4.setText("*")
            holder.tvstar5.setText("*")
            holder.tvstar6.setText("-")
            holder.tvstar7.setText("*")
            holder.tvstar8.setText("*")
            holder.tvstar9.setText("*")
        }
        else if(result[position].open_result!=""&&result[position].close_result!="")
        {
            // From open_result, indices 0, 1, 2 and 4 fill cells 0 to 2 and cell 4, and index 3 is
            // skipped. From close_result, index 0 fills cell 5 and indices 2 to 4 fill cells 7 to
            // 9, and index 1 is skipped. For example, open "12345" with close "67890" shows 1 2 3
            // - 5 6 - 8 9 0.
            holder.tvstar.setText(result[position].open_result.substring(0,1))
            holder.tvstar1.setText(result[position].open_result.substring(1,2))
            holder.tvstar2.setText(result[position].open_result.substring(2,3))
            holder.tvstar3.setText("-")
            holder.tvstar4.setText(result[position].open_result.substring(4,5))
            holder.tvstar5.setText(result[position].close_result.substring(0,1))
             holder.tvstar6.setText("-")
            holder.tvstar7.setText(result[position].close_result.substring(2,3))
            holder.tvstar8.setText(result[position].close_result.substring(3,4))
            holder.tvstar9.setText(result[position].close_result.substring(4,5))
        }
        else if(result[position].open_result!="")
        {
            // Only open_result is non-empty here, so the open cells are filled as above and the
            // close cells stay "*".
            holder.tvstar.setText(result[position].open_result.substring(0,1))
            holder.tvstar1.setText(result[position].open_result.substring(1,2))
            holder.tvstar2.setText(result[position].open_result.substring(2,3))
            holder.tvstar3.setText("-")
            holder.tvstar4.setText(result[position].open_result.substring(4,5))
            holder.tvstar5.setText("*")
            holder.tvstar6.setText("-")
            holder.tvstar7.setText("*")
            holder.tvstar8.setText("*")
            holder.tvstar9.setText("*")
        }
        else
        {
            // This branch is reached when open_result is empty and close_result is not, so only
            // the close cells come from data.
            holder.tvstar.setText("*")
            holder.tvstar1.setText("*")
            holder.tvstar2.setText("*")
            holder.tvstar3.setText("-")
            holder.tvstar4.setText("*")
            holder.tvstar5.setText(result[position].close_result.substring(0,1))
            holder.tvstar6.setText("-")
            holder.tvstar7.setText(result[position].close_result.substring(2,3))
            holder.tvstar8.setText(result[position].close_result.substring(3,4))
            holder.tvstar9.setText(result[position].close_result.substring(4,5))
        }


        // The chart URL is passed under the "id" extra, and position is captured at the time the
        // row is bound.
        holder.tvcalender.setOnClickListener {

            val i = Intent(context, WebViewActivity::class.java)

                i.putExtra("id",result[position].game_chart_url)

            context.startActivity(i)

        }
        // Only rows with msg_status "1" get the rotating button animation; a holder rebound to
        // another row loses it.
        if (result[position].msg_status=="1")
        {
            holder.imgbtn.animation=AnimationUtils.loadAnimation(context, R.anim.rotation)
        }
        else
        {
            holder.imgbtn.clearAnimation()
        }

        // While rvstatus is "0" this listener does nothing, even if the button is enabled.
        holder.imgbtn.setOnClickListener{
            if (rvstatus!="0")
            {
                if (result[position].msg_status=="1")
                {
                    // Dashboard receives game_name under "title" and game_id under "id".
                    val i = Intent(context, Dashboard::class.java)
                    i.putExtra("title",result[position].game_name)
                    i.putExtra("id",result[position].game_id)
                    context.startActivity(i)
                }
                else{
                    // VibrationEffect only exists from API 26 onward, so older devices use the
                    // plain vibrate(long) call with the same 500 ms duration.
                    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
// Vibrate for 500 milliseconds
                    if (Build.VERSION.SDK_INT >= 26) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        v.vibrate(500)
                    }

                    // The shake runs on the whole row layout rl1 rather than on the button.
                    val an =AnimationUtils.loadAnimation(context,
                        R.anim.shake)
                    holder.rl1.startAnimation(an)

                }
            }

        }


    }

    /**
     * One row is shown per entry in result, and an empty list shows no rows.
     */
    override fun getItemCount(): Int
    {
        return result.size
    }

    /**
     * The holder looks up all child views once, when it is created, so that binding only has to
     * set values on them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        lateinit var mainlayout: LinearLayout
        var  tvcalender: ImageView
        var  rl1: RelativeLayout
        var tvtitle: ShimmerTextView
        var  imgplay: ImageView
        var tvopentime: TextView
        var tvclosetime: TextView
        var tvmsg: ShimmerTextView
        var imgbtn: ImageView
        var tvstar: TextView
        var tvstar1: TextView
        var tvstar2: TextView
        var tvstar3: TextView
        var tvstar4: TextView
        var tvstar5: TextView
        var tvstar6: TextView
        var tvstar7: TextView
        var tvstar8: TextView
        var tvstar9: TextView

        init {
            tvcalender = itemView.findViewById(R.id.tvcalender)
            rl1 = itemView.findViewById(R.id.rl1)
            tvtitle = itemView.findViewById(R.id.tvtitle)
            imgplay = itemView.findViewById(R.id.imgplay)
            tvopentime = itemView.findViewById(R.id.tvopentime)
            tvclosetime = itemView.findViewById(R.id.tvclosetime)
            tvmsg = itemView.findViewById(R.id.tvmsg)
            imgbtn = itemView.findViewById(R.id.imgbtn)

            tvstar = itemView.findViewById(R.id.tvstar)
            tvstar1 = itemView.findViewById(R.id.tvstar1)
            tvstar2 = itemView.findViewById(R.id.tvstar2)
            tvstar3 = itemView.findViewById(R.id.tvstar3)
            tvstar4 = itemView.findViewById(R.id.tvstar4)
            tvstar5 = itemView.findViewById(R.id.tvstar5)
            tvstar6 = itemView.findViewById(R.id.tvstar6)
            tvstar7 = itemView.findViewById(R.id.tvstar7)
            tvstar8 = itemView.findViewById(R.id.tvstar8)
            tvstar9 = itemView.findViewById(R.id.tvstar9)
        }
    }

    /**
     * Stores the listener in onItemClickListener, replacing any listener set earlier.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    /**
     * Callback that receives the clicked view, a category id and a game name.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, gamename: String)
    }


}
