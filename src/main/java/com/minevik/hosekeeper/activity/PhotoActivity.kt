/*
 * Shows a swipeable full-screen gallery of image URLs read from preferences, opening at the stored
 * position with a current/total counter. Each page is an ImageProgressView built on demand by
 * pagerAdapter, which also remembers the PhotoView of the page in front. Every touch goes first to
 * DragCloseHelper, whose canDrag check reads that remembered view's zoom scale and the pager's
 * scroll state. A finished dismiss gesture calls onBackPressed, and the helper's show and hide
 * callbacks toggle the back arrow.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.databinding.LayoutPhotoViewBinding
import com.minevik.hosekeeper.view.ImageProgressView
import com.minevik.manager315.R
import com.github.chrisbanes.photoview.PhotoView
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.DragCloseHelper
import com.minevik.hosekeeper.utils.KeyboardUtil

/**
 * 查看图片
 */
class PhotoActivity : BaseActivity() {
    private var dragCloseHelper: DragCloseHelper? = null
    /**
     * Both values come from the preference delegate; an empty list gives a pager with no pages
     * and, with position 0, a counter of 1/0.
     */
    private var imageUrls by preference("img", ArrayList<String>())
    private var position by preference("position", 0)
    /**
     * True while the pager is dragging or settling, set from onPageScrollStateChanged and read by
     * canDrag.
     */
    private var isScrolling = false

    private val binding by ViewBindingProperty(LayoutPhotoViewBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 23 the layout is drawn behind the status bar and the translucent flag is
        // cleared, while older versions use the translucent status flag; either way the bar is
        // then made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.layout_photo_view)
        hideActionBar()
        initListener()
        initView()
        updateCounter(position)

        val margin = binding.backArrow.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the back arrow below the status bar, since the content is laid out underneath it.
        margin.topMargin = KeyboardUtil.getStatusBarHeight()
    }

    override fun initListener() {
        super.initListener()
        binding.backArrow.setOnClickListener { onBackPressed() }
    }

    override fun initView() {
        super.initView()
        binding.topBar.background.alpha = 0xff
        binding.photoPager.adapter = pagerAdapter
        // Set after the adapter is attached so the stored index refers to one of its pages.
        binding.photoPager.currentItem = position
        binding.photoPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateCounter(position)
            }
            override fun onPageScrollStateChanged(state: Int) {
                isScrolling = state != ViewPager.SCROLL_STATE_IDLE
            }
        })

        dragCloseHelper = DragCloseHelper(this).apply {
            setZoomable(false)
            attach(binding.topBar, binding.photoPager)
            setListener(object : DragCloseHelper.Listener {
                override fun onShow() { binding.backArrow.visibility = View.VISIBLE }
                override fun onHide() { binding.backArrow.visibility = View.GONE }
                override fun onDismiss(zoomMode: Boolean) { onBackPressed() }
                override fun onDrag(offset: Float) {}
                // True when no PhotoView is in front, the pager is moving, the scale differs from
                // 1 by more than 0.01, or reading it throws; for example scale 1.5 gives true, and
                // scale 1.0 with the pager idle gives false.
                override fun canDrag(): Boolean {
                    return try {
                        val photoView = pagerAdapter.currentView as? PhotoView
                        val scale = photoView?.scale ?: return true
                        isScrolling || (scale < 0.99 || scale > 1.01)
                    } catch (e: Exception) {
                        true
                    }
                }
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCounter(position: Int) {
        // Converts the zero-based index to one-based, so index 0 of 5 images shows 1/5.
        binding.photoTitle.text = "${position + 1}/${imageUrls.size}"
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When the helper consumes the event, normal dispatch to the pager and its views is
        // skipped.
        dragCloseHelper?.let { if (it.handleTouch(ev)) return true }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Created as a property initializer, so it already exists when onCreate reaches initView even
     * though it is declared later.
     */
    private val pagerAdapter = object : PagerAdapter() {
        var currentView: View? = null
            private set

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so comparing the view with
            // that key is enough.
            return view == obj
        }

        override fun getCount(): Int {
            // Reads the delegated list on each call, so the page count matches the size shown in
            // the counter.
            return imageUrls.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageProgressView(this@PhotoActivity).apply {
                viewBinding.photoView.setAdjustViewBounds(true)
                loadImage(imageUrls[position])
                setCardElevation(0f)
                setCardBackgroundColor(Color.TRANSPARENT)
            }
            container.addView(imageView)
            return imageView
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            // Tracks the PhotoView inside the page in front so canDrag reads that page's scale;
            // any other object type sets it to null.
            currentView = (obj as? ImageProgressView)?.viewBinding?.photoView
            super.setPrimaryItem(container, position, obj)
        }
    }
}
