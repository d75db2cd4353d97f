// Stand-in for BannerSlider's Slider view (ss.com.bannerslider), written from the app's calls, not the library's code.
// Shows the adapter's slides one at a time and advances every `interval` ms on the main looper.
package ss.com.bannerslider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.event.OnSlideClickListener
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

class Slider(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * A single ImageView rebound per slide, so there is no swiping and no indicator, unlike the
     * library's slider.
     */
    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val ticker = Handler(Looper.getMainLooper())
    private val next = Runnable { advance() }
    private var adapter: SliderAdapter? = null
    private var interval = 0
    private var loop = true
    private var listener: OnSlideClickListener? = null
    private var current = 0

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        image.setOnClickListener { listener?.onSlideClick(current) }
    }

    fun setAdapter(adapter: SliderAdapter) {
        this.adapter = adapter
        setSelectedSlide(0)
    }

    fun setSelectedSlide(position: Int) {
        val a = adapter ?: return
        if (position !in 0 until a.getItemCount()) return
        current = position
        a.onBindImageSlide(position, ImageSlideViewHolder(image))
    }

    fun setInterval(interval: Int) {
        this.interval = interval
        ticker.removeCallbacks(next)
        if (interval > 0) ticker.postDelayed(next, interval.toLong())
    }

    fun setLoopSlides(loopSlides: Boolean) {
        loop = loopSlides
    }

    fun setOnSlideClickListener(listener: OnSlideClickListener) {
        this.listener = listener
    }

    private fun advance() {
        val count = adapter?.getItemCount() ?: 0
        val pos = if (current + 1 < count) current + 1 else if (loop) 0 else return
        setSelectedSlide(pos)
        ticker.postDelayed(next, interval.toLong())
    }

    companion object {
        internal var imageLoadingService: ImageLoadingService? = null

        @JvmStatic
        fun init(imageLoadingService: ImageLoadingService) {
            this.imageLoadingService = imageLoadingService
        }
    }
}
