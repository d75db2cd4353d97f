/*
 * Shows a list of DarwerListCourse items as expandable cards, each with a header and up to six
 * tappable rows that open other screens. onCreateViewHolder inflates item_faq_list1, and
 * ViewHolder looks up its child views once. onBindViewHolder fills the header, reveals and fills
 * each row whose text is non-empty, loads that row's image with Glide and wires up the click
 * handlers. Whether each card is expanded is kept per position in expandState: the expand listener
 * writes it and every bind reads it back, so a card keeps its state when scrolled away and back.
 * Row taps choose an Activity from the item's id1..id6 codes and start it from context.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.dreamstarmaster.AddFunds
import com.Ixsafen.dreamstarmaster.BankDetail
import com.Ixsafen.dreamstarmaster.Fundrequesthistory
import com.Ixsafen.dreamstarmaster.ManageAddress
import com.Ixsafen.dreamstarmaster.Model.DarwerListCourse
import com.Ixsafen.dreamstarmaster.R
import com.Ixsafen.dreamstarmaster.TransferPoints
import com.Ixsafen.dreamstarmaster.UpiPayment
import com.Ixsafen.dreamstarmaster.Wallet
import com.Ixsafen.dreamstarmaster.Winninghistory
import com.Ixsafen.dreamstarmaster.Withdrawfund
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.aakira.expandablelayout.ExpandableLayout
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import com.github.aakira.expandablelayout.Utils

class FAQRecyclertestAdapter(
    val context: Context,
    val result: List<DarwerListCourse>) : RecyclerView.Adapter<FAQRecyclertestAdapter.ViewHolder>() {
    /**
     * Maps each adapter position to its expanded flag. SparseBooleanArray returns false for a key
     * that was never written, so every card starts collapsed. Keys are positions, not items, so
     * the flags stay tied to indexes if the list changes.
     */
    private val expandState = SparseBooleanArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // With attachToRoot false, RecyclerView attaches the view itself, but the layout params
        // still come from parent.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_faq_list1, parent, false)
        return ViewHolder(v)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = result[position]


        // Row containers are only ever made visible here and never hidden again, so a reused
        // holder would keep rows from another item. Marking the holder non-recyclable stops
        // RecyclerView from putting it into its reuse pool.
        holder.setIsRecyclable(false)

        holder.question.setText(course.name)
        // Only the card at position 0 gets the wallet icon; every other position gets the other
        // icon.
        if (position==0){
            holder.imgicon.setImageResource(R.drawable.ic_account_balance_wallet_black_24dp)
        }else{
            holder.imgicon.setImageResource(R.drawable.ic_account_balance_black_24dp)
        }
        // A non-empty s1 reveals rl1, loads img1 and sets its label; an empty s1 leaves the row as
        // it was inflated. The same pattern repeats for s2..s6 with img2..img6, rl2..rl6 and their
        // matching labels.
        if (!course.s1.equals("")){
            // DiskCacheStrategy.ALL keeps both the fetched source and the decoded image on disk,
            // so binding the card again can load the image from disk.
            Glide
                .with(holder.img1!!.getContext())
                .load(result[position].img1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img1)
            holder.rl1!!.visibility=View.VISIBLE
            holder.tvdayS1!!.setText(course.s1)
        }
        if (!course.s2.equals("")){
            holder.rl2!!.visibility=View.VISIBLE
            Glide
                .with(holder.img2!!.getContext())
                .load(result[position].img2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img2)
            holder.tvdaym1!!.setText(course.s2)
        }
        if (!course.s3.equals("")){
            holder.rl3!!.visibility=View.VISIBLE
            Glide
                .with(holder.img3!!.getContext())
                .load(result[position].img3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img3)
            holder.tvdayt1!!.setText(course.s3)
        }
        if (!course.s4.equals("")){
            holder.rl4!!.visibility=View.VISIBLE
            Glide
                .with(holder.img4!!.getContext())
                .load(result[position].img4)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img4)
            holder.tvdayw1!!.setText(course.s4)
        }
        if (!course.s5.equals("")){
            Glide
                .with(holder.img5!!.getContext())
                .load(result[position].img5)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img5)
            holder.rl5!!.visibility=View.VISIBLE
            holder.tvdayth1!!.setText(course.s5)
        }
        if (!course.s6.equals("")){
            Glide
                .with(holder.img6!!.getContext())
                .load(result[position].img6)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img6)
            holder.rl6!!.visibility=View.VISIBLE
            holder.tvdayf1!!.setText(course.s6)
        }


        holder.expandableLayout.setInRecyclerView(true)
        holder.expandableLayout.setInterpolator(course.interpolator)
        // Restores the state saved by the listener below. This read, together with those writes,
        // is what carries the expanded state across binds.
        holder.expandableLayout.setExpanded(expandState[position])
        // Each open and each close spins the arrow with an animation and records the new state
        // under the position captured in this bind.
        holder.expandableLayout.setListener(object : ExpandableLayoutListenerAdapter() {
            override fun onPreOpen() {
                createRotateAnimator(holder.buttonLayout, 0f, 180f).start()
                expandState.put(position, true)
            }

            override fun onPreClose() {
                createRotateAnimator(holder.buttonLayout, 180f, 0f).start()
                expandState.put(position, false)
            }
        })
        // Sets the arrow angle directly, without animating, so a rebound card shows 180 degrees
        // when expanded and 0 when collapsed, the same angles the listener's animations end at.
        holder.buttonLayout.setRotation(if (expandState.get(position)) 180f else 0f)
        // The arrow and the header text toggle the same layout, and that toggle in turn triggers
        // the listener above.
        holder.buttonLayout.setOnClickListener {
            onClickButton(holder.expandableLayout)
        }
        holder.question.setOnClickListener {
            onClickButton(holder.expandableLayout)
        }
        // Dispatch on id1: "9" opens ManageAddress, "3" opens Wallet, and any other value does
        // nothing. The lambda reads result[position] using the position captured when the row was
        // bound.
        holder.tvdayS1.setOnClickListener { View ->
            Log.e("tvdayS1","     "+result[position].id1)
            if(result[position].id1.equals("9")){
                val intent = Intent(context, ManageAddress::class.java)
                context.startActivity(intent)
            }else if(result[position].id1.equals("3")){
                val intent = Intent(context, Wallet::class.java)
                context.startActivity(intent)
            }

        }
        // Dispatch on id2: "4" opens AddFunds, "10" opens BankDetail, and anything else is
        // ignored.
        holder.tvdaym1.setOnClickListener { View ->
            Log.e("tvdayS1","   wew  "+result[position].id1)
            if(result[position].id2.equals("4")){
                val intent = Intent(context, AddFunds::class.java)
                context.startActivity(intent)
            }else if(result[position].id2.equals("10")){
                val intent = Intent(context, BankDetail::class.java)
                context.startActivity(intent)
            }

        }
        // In rows three, four and five, the second code opens the same UpiPayment screen with
        // upi_type "1", "2" or "3" respectively. The first code opens a different screen in each
        // row: here, "5" opens Withdrawfund.
        holder.tvdayt1.setOnClickListener { View ->
            if(result[position].id3.equals("5")){
                val intent = Intent(context, Withdrawfund::class.java)
                context.startActivity(intent)
            }else if(result[position].id3.equals("11")){
                val intent = Intent(context, UpiPayment::class.java)
                intent.putExtra("upi_type","1")
                context.startActivity(intent)
            }
        }

        holder.tvdayw1.setOnClickListener { View ->
            if(result[position].id4.equals("6")){
                val intent = Intent(context, Fundrequesthistory::class.java)
                context.startActivity(intent)
            }else if(result[position].id4.equals("12")){
                val intent = Intent(context, UpiPayment::class.java)
                intent.putExtra("upi_type","2")
                context.startActivity(intent)
            }
        }

        // For id5, "7" opens Winninghistory with the extra screen set to "2".
        holder.tvdayth1.setOnClickListener { View ->
            if(result[position].id5.equals("7")){
                val intent = Intent(context, Winninghistory::class.java)
                intent.putExtra("screen","2")
                context.startActivity(intent)
            }else if(result[position].id5.equals("13")){
                val intent = Intent(context, UpiPayment::class.java)
                intent.putExtra("upi_type","3")
                context.startActivity(intent)
            }
        }

        // The sixth row has a single code: only "8" opens TransferPoints.
        holder.tvdayf1.setOnClickListener { View ->
            if(result[position].id6.equals("8")){
                val intent = Intent(context, TransferPoints::class.java)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Shared by the arrow and header click handlers.
     */
    private fun onClickButton(expandableLayout: ExpandableLayout) {
        expandableLayout.toggle()
    }
    /**
     * One card per list entry; an empty list shows no cards.
     */
    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Builds a 300 ms linear animation of the view's rotation property from `from` to `to`
     * degrees. The listener passes 0 to 180 on open and 180 to 0 on close, and the caller must
     * call start() itself.
     */
    fun createRotateAnimator(target: View, from: Float, to: Float): ObjectAnimator {
        val animator =
            ObjectAnimator.ofFloat(target, "rotation", from, to)
        animator.setDuration(300)
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR))
        return animator
    }

    /**
     * Looks up every child view once, when the holder is created, so binds don't repeat the
     * lookups. The inflated layout must contain each of these ids.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var img1: ImageView
        var img2: ImageView
        var img3: ImageView
        var img4: ImageView
        var img5: ImageView
        var img6: ImageView
        var question: TextView
        var tvdayS1: TextView
        var tvdaym1: TextView
        var tvdayt1: TextView
        var tvdayw1: TextView
        var tvdayth1: TextView
        var tvdayf1: TextView
        var imgicon: ImageView
        var buttonLayout: RelativeLayout
        var rl1: RelativeLayout
        var rl2: RelativeLayout
        var rl3: RelativeLayout
        var rl4: RelativeLayout
        var rl5: RelativeLayout
        var rl6: RelativeLayout
        var expandableLayout: ExpandableLinearLayout

        init {
            img1 = v.findViewById(R.id.img1)
            img2 = v.findViewById(R.id.img2)
            img3 = v.findViewById(R.id.img3)
            img4 = v.findViewById(R.id.img4)
            img5 = v.findViewById(R.id.img5)
            img6 = v.findViewById(R.id.img6)
            imgicon=v.findViewById(R.id.imgicon)
            rl1 = v.findViewById(R.id.rl1)
            rl2 = v.findViewById(R.id.rl2)
            rl3 = v.findViewById(R.id.rl3)
            rl4 = v.findViewById(R.id.rl4)
            rl5 = v.findViewById(R.id.rl5)
            rl6 = v.findViewById(R.id.rl6)
            question = v.findViewById(R.id.question)
            tvdayS1 = v.findViewById(R.id.tvdayS1)
            tvdaym1 = v.findViewById(R.id.tvdaym1)
            tvdayt1 = v.findViewById(R.id.tvdayt1)
            tvdayw1 = v.findViewById(R.id.tvdayw1)
            tvdayth1 = v.findViewById(R.id.tvdayth1)
            tvdayf1 = v.findViewById(R.id.tvdayf1)
            // The arrow container is looked up by the id button, not by its property name.
            buttonLayout = v.findViewById(R.id.button)
            expandableLayout = v.findViewById(R.id.expandableLayout)
        }
    }

}
