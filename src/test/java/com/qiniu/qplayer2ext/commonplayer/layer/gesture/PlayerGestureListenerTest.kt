/*
 * Checks that PlayerGestureListener reports a drag's end as a fraction of distance measured from
 * the original down point, not from the last move. A real GestureDetector feeds it down and move
 * events. onUp is then called directly, because GestureDetector's OnGestureListener has no up
 * callback. The listener records only the progress passed to onScrollStop.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerGestureListenerTest {

    /** A horizontal drag over several steps stops at its distance from the down point. */
    @Test
    fun dragStopReportsTheDistanceFromTheDownPoint() {
        // With 1000 as the first size, the 300 px drag from 200 to 500 gives the expected 0.3.
        val listener = PlayerGestureListener(1000, 1000)
        var stop = Float.NaN
        listener.setTouchGestureListener(object : PlayerGestureView.OnTouchGestureListener {
            override fun onDown(event: MotionEvent) {}
            override fun onSingleTapConfirmed() = false
            override fun onDoubleTap(event: MotionEvent) = false
            override fun onLongPress(ev: MotionEvent) {}
            override fun onTouch(ev: MotionEvent) {}
            override fun onScroll(action: Int, progress: Float, pointerCount: Int, point: Pair<Float, Float>) {}
            override fun onScrollStart(action: Int, progress: Float, point: Pair<Float, Float>) {}
            override fun onScrollStop(action: Int, progress: Float, point: Pair<Float, Float>) { stop = progress }
            override fun onScrollCancel() {}
            override fun onTwoFingerDoubleTap() {}
        })
        val detector = GestureDetector(ApplicationProvider.getApplicationContext(), listener)
        // y stays at 500 and the down time at 0, so only x and the event time change.
        fun event(action: Int, x: Float, time: Long) = MotionEvent.obtain(0, time, action, x, 500f, 0)

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200f, 0))
        // Moves to 300, 400 and 500 at 10, 20 and 30 ms. The drag stops 300 px from the down point
        // and 100 px from the previous move.
        listOf(300f, 400f, 500f).forEachIndexed { i, x -> detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, x, 10L * (i + 1))) }
        listener.onUp(event(MotionEvent.ACTION_UP, 500f, 40))

        // A result of 0.3 rather than 0.1 shows that the distance is taken from the down point.
        assertEquals(0.3f, stop, 0.001f)
    }
}
