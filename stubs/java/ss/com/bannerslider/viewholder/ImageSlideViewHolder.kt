// Stand-in for BannerSlider's ImageSlideViewHolder (ss.com.bannerslider), written from the app's calls, not the library's code.
package ss.com.bannerslider.viewholder

import android.widget.ImageView
import ss.com.bannerslider.Slider

class ImageSlideViewHolder(val imageView: ImageView) {
    /** Loads the slide's image through the service given to Slider.init. */
    fun bindImageSlide(imageUrl: String) {
        Slider.imageLoadingService?.loadImage(imageUrl, imageView)
    }
}
