/*
 * Binds ResultGalidesawar games into home-screen rows showing the game name, open and close times,
 * a message and two result digits. Each game's msgStatus drives both the look and the tap
 * response. At 1, the play button gets the rotation animation, and a tap opens the disawargames
 * activity with the game's title and id as extras. Any other value makes a tap vibrate for 500 ms
 * and shake the row instead.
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.Model.ResultGalidesawar
import com.Ixsafen.dreamstarmaster.R
import com.Ixsafen.dreamstarmaster.disawargames

class DisawarAdapter(
    val context: Context,
    val result: ArrayList<ResultGalidesawar>
) : RecyclerView.Adapter<DisawarAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null

    /**
     * Views are looked up once per inflated item, so rebinding only sets text, visibility and
     * animation.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var mainrelayhome: RelativeLayout
        var tvmsg: TextView
        var playrelay: RelativeLayout
        var tvstar: TextView
        var tvstar1: TextView
        var imgplay: ImageView
        var tvtitle: TextView
        var tvopentime: TextView
        var tvclosetime: TextView
        var imgbtn: RelativeLayout


        init {
            tvmsg = itemView.findViewById(R.id.tvmsg)
            playrelay = itemView.findViewById(R.id.rl1)
            tvstar = itemView.findViewById(R.id.tvstar)
            tvstar1 = itemView.findViewById(R.id.tvstar1)
            imgplay = itemView.findViewById(R.id.imgplay)
            tvtitle = itemView.findViewById(R.id.tvtitle)
            tvopentime = itemView.findViewById(R.id.tvopentime)
            tvclosetime = itemView.findViewById(R.id.tvclosetime)
            imgbtn = itemView.findViewById(R.id.rlplay)
        }
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, gamename: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.disawargameshome, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].gameName
        holder.tvopentime.text = "Open: " + result[position].openTime
        holder.tvclosetime.text = "Close: " + result[position].closeTime
        holder.tvmsg.text = result[position].msg
        // Only openResult supplies the two digits; closeResult only decides which branch runs. For
        // example, openResult "47" shows "4" and "7". An empty openResult always shows "*" and
        // "*".
        if (result[position].openResult.equals("") && result[position].closeResult.equals("")) {
            holder.tvstar.text = "*"
            holder.tvstar1.text = "*"
        } else if (!result[position].openResult.equals("") && !result[position].closeResult.equals(
                ""
            )
        ) {
            // substring(1, 2) requires openResult to hold at least two characters; a shorter value
            // throws StringIndexOutOfBoundsException.
            holder.tvstar.text = result[position].openResult.substring(0, 1)
            holder.tvstar1.text = result[position].openResult.substring(1, 2)
        } else if (result[position].openResult != "") {
            holder.tvstar.text = result[position].openResult.substring(0, 1)
            holder.tvstar1.text = result[position].openResult.substring(1, 2)
        } else {
            holder.tvstar.text = "*"
            holder.tvstar1.text = "*"
        }
        // Only msgStatus exactly 1 counts as playable; every other value takes the else path.
        if (result[position].msgStatus == 1) {
            holder.imgbtn.animation = AnimationUtils.loadAnimation(context, R.anim.rotation)
            holder.imgplay.visibility = View.VISIBLE
        } else {
            // clearAnimation is needed because a recycled holder may still carry the rotation from
            // a playable game bound to it earlier.
            holder.imgbtn.clearAnimation()
            holder.imgbtn.visibility = View.VISIBLE
            holder.imgplay.visibility = View.VISIBLE
        }
        // The check reads result[position] at tap time, so the tap follows the list's contents
        // when it happens.
        holder.playrelay.setOnClickListener {
            if (result[position].msgStatus == 1) {
                val intent = Intent(context, disawargames::class.java)
                intent.putExtra("title", result[position].gameName)
                intent.putExtra("id", result[position].gameId)
                context.startActivity(intent)
            } else {
                // Vibrating needs the VIBRATE permission in the manifest.
                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

                // Vibrate for 500 milliseconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(
                        VibrationEffect.createOneShot(
                            500,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                } else {
                    //deprecated in API 26
                    v.vibrate(500)
                }

                // The shake runs on the same row that was tapped, together with the vibration.
                val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.shake)
                holder.playrelay.startAnimation(animation)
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
