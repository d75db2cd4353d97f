// Stand-in for BannerSlider's ImageLoadingService (ss.com.bannerslider), written from the app's calls, not the library's code.
package ss.com.bannerslider

import android.widget.ImageView

interface ImageLoadingService {
    fun loadImage(url: String, imageView: ImageView)
}
