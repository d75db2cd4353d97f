/*
 * Adapts Picasso to the banner slider's image-loading interface, so each slider image is fetched
 * by its URL into its ImageView.
 */
package com.Ixsafen.dreamstarmaster.Utitly

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso
import ss.com.bannerslider.ImageLoadingService

/**
 * Loads the banner slider's images with Picasso.
 */
class PicassoImageLoadingService(context: Context) : ImageLoadingService {

    override fun loadImage(url: String, imageView: ImageView) {
        Picasso.get().load(url).into(imageView)
    }
}
