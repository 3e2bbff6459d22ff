/*
 * Combines the scale, plain gesture and rotate listener interfaces into one type, so a single
 * object can serve all three detectors that PlayerGestureView builds from it.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.qiniu.qplayer2ext.commonplayer.layer.gesture.detector.RotateGestureDetector

/**
 * 双指缩放、旋转、移动画面的手势监听；onResizableGestureStart/End 包住一次双指手势
 */
interface IOnResizableGestureListener : ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.OnGestureListener, RotateGestureDetector.OnRotateGestureListener {
    fun onResizableGestureStart(event: MotionEvent)
    fun onResizableGestureEnd(event: MotionEvent)
}
