// Stand-in for BannerSlider's OnSlideClickListener (ss.com.bannerslider), written from the app's calls, not the library's code.
package ss.com.bannerslider.event

fun interface OnSlideClickListener {
    fun onSlideClick(position: Int)
}
