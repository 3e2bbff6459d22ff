/*
 * Checks two custom views under Robolectric: where WrapLayout places its children for right and
 * center gravity inside a fixed 130 px width, and which progress updates ImageProgressView
 * ignores. The wrap helper builds, measures and lays out a layout in one step, so the layout tests
 * only read child bounds afterwards. The image test sends progress through
 * ProgressManager.notifyProgress, keyed by URL, and reads the bar's value.
 */
package com.minevik.hosekeeper.view

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.minevik.hosekeeper.progress.ProgressManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's own views, laid out or loaded as a screen would. */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    /** A 130 px WrapLayout with 10/5/20/0 padding (100 px of content), a 10 px gap and 20 px high children. */
    private fun wrap(gravity: Int, vararg widths: Int) = WrapLayout(RuntimeEnvironment.getApplication(), null).apply {
        this.gravity = gravity
        horizontalSpace = 10
        setPadding(10, 5, 20, 0)
        widths.forEach { addView(View(context), ViewGroup.MarginLayoutParams(it, 20)) }
        // The height spec is UNSPECIFIED, so the measured height is whatever the rows need, and
        // layout then uses that measured size.
        measure(MeasureSpec.makeMeasureSpec(130, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    @Test
    fun wrapLayoutRightEndsAtTheRightPadding() {
        // With right gravity the 40 px child ends at 130 minus the 20 right padding, which is 110,
        // so its left edge is at 70.
        assertEquals(110, wrap(WrapLayout.RIGHT, 40).getChildAt(0).right)
    }

    @Test
    fun wrapLayoutCenterKeepsPaddingAndGapsAndWrapsAsMeasured() {
        // Two 30 px children fit in 100 px (30+10+30=70). The third would need 110, so it wraps to
        // a second row.
        val layout = wrap(WrapLayout.CENTER, 30, 30, 30)
        val (a, b, c) = (0..2).map { layout.getChildAt(it) }
        // Centering the 70 px row in 100 px leaves 15 on each side. That gives a.left = 10+15 =
        // 25, a.top equal to the 5 px top padding, and b.left = 25+30+10 = 65.
        assertEquals(listOf(25, 5, 65), listOf(a.left, a.top, b.left))
        // c sits alone on the second row, and its bottom must equal the measured height, so layout
        // stacks rows exactly as measure counted them.
        assertEquals(layout.measuredHeight, c.bottom)
    }

    @Test
    fun imageProgressViewDropsTheListenerOfAReplacedOrDetachedLoad() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageProgressView(activity).also { activity.setContentView(it) }
        val first = "http://127.0.0.1:9/first.png"
        val second = "http://127.0.0.1:9/second.png"
        view.loadImage(first)
        // The second load replaces the first, so progress for the first URL must leave the bar at
        // 0.
        view.loadImage(second)
        ProgressManager.notifyProgress(first, 50)
        assertEquals(0, view.binding.progressView.progress)
        // Replacing the content view detaches the image view. After that, progress for the
        // still-current second URL must also be ignored.
        activity.setContentView(View(activity))
        ProgressManager.notifyProgress(second, 70)
        assertEquals(0, view.binding.progressView.progress)
    }
}
