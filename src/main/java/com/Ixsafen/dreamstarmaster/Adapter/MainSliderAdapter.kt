/*
 * Feeds the banner slider one image slide per entry of imagelist. Binding hands the string at that
 * position to bindImageSlide, and the count comes straight from the list's size.
 */
package com.Ixsafen.dreamstarmaster.Adapter

import android.content.Context
import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

/**
 * One image slide per URL in the list, loaded by the service given to Slider.init.
 */
class MainSliderAdapter(val context: Context, val imagelist: ArrayList<String>) : SliderAdapter() {

    override fun getItemCount(): Int {
        return imagelist.size
    }

    override fun onBindImageSlide(position: Int, imageSlideViewHolder: ImageSlideViewHolder) {
        imageSlideViewHolder.bindImageSlide(imagelist[position])
    }
}
