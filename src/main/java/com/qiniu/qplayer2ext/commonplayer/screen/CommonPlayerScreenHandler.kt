/*
 * Tracks whether the player is in half screen or full screen and, when the mode is switched, asks
 * HalfScreenAndFullScreenHandler to set the Activity orientation and then notifies the registered
 * listeners. It also acts as the gravity sensor's checker, deciding which sensed orientations may
 * rotate the screen from the current playable params' display orientation. onPlayableParamsChanged
 * must be called first: with no params, a switch only records the new type, and every sensed
 * orientation is rejected.
 */
package com.qiniu.qplayer2ext.commonplayer.screen

import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation
import com.qiniu.qplayer2ext.commonplayer.gravitysensor.GravitySensorHandler
import com.qiniu.qplayer2ext.commonplayer.gravitysensor.IGravitySensorChecker

internal class CommonPlayerScreenHandler<T3: CommonPlayableParams,
        T4: CommonVideoParams>(
    private val mActivity: ComponentActivity
): ICommonPlayerScreenHandler, IGravitySensorChecker {
    private var mCurrentPlayableParams: T3? = null
    private val mHalfScreenAndFullScreenHandler = HalfScreenAndFullScreenHandler(mActivity)
    /**
     * This class also implements IGravitySensorChecker and is handed to GravitySensorHandler here,
     * so isGravityOrientationEnable below answers that handler.
     */
    private val mGravitySensorHandler = GravitySensorHandler(this, mActivity, this)
    /**
     * Starts in half screen, which matches the portrait orientation that
     * HalfScreenAndFullScreenHandler requests for half screen.
     */
    private var mCurrentScreenType: ScreenType = ScreenType.HALF_SCREEN
    private val mScreenChangedListeners = ArrayList<ICommonPlayerScreenChangedListener>()
    override fun addScreenChangedListener(listener: ICommonPlayerScreenChangedListener) {
        mScreenChangedListeners.add(listener)
    }

    override fun removeScreenChangedListener(listener: ICommonPlayerScreenChangedListener) {
        mScreenChangedListeners.remove(listener)
    }

    fun removeAllScreenChangedListeners() {
        mScreenChangedListeners.clear()
    }

    /**
     * 根据传入的 orientation 来判断此时重力感应是否可用(即是否需要进行横竖屏切换)
     */
    override fun isGravityOrientationEnable(orientation: Int): Boolean {
        // Portrait is always allowed once params exist. Either landscape direction is allowed only
        // for a LANDSCAPE video. Reverse portrait is allowed only for a VERTICAL video already in
        // full screen, so a vertical video in half screen returns false. Any other orientation
        // value, or null params, falls through to false.
        mCurrentPlayableParams?.let {
            when(orientation) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> return true
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> return it.displayOrientation == DisplayOrientation.LANDSCAPE
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> return it.displayOrientation == DisplayOrientation.LANDSCAPE
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> return mCurrentScreenType == ScreenType.FULL_SCREEN && it.displayOrientation == DisplayOrientation.VERTICAL
            }
        }
        return false
    }

    override fun getCurrentScreenType(): ScreenType {
        return mCurrentScreenType
    }

    override fun switchScreenType(screenType: ScreenType) {
        // The type is stored before the params check, so getCurrentScreenType reports the
        // requested mode even when no params are set and the orientation and listeners were left
        // alone.
        mCurrentScreenType = screenType
        mCurrentPlayableParams?.let {
            mHalfScreenAndFullScreenHandler.switchScreen(screenType, it.displayOrientation)
            // Listeners run after the orientation request, in the order they were added.
            mScreenChangedListeners.forEach {
                it.onScreenTypeChanged(mCurrentScreenType)
            }
        }
    }

    internal fun onPlayableParamsChanged(playableParams: T3) {
        // Only stores the params: the orientation is not reapplied until the next switchScreenType
        // call.
        mCurrentPlayableParams = playableParams
    }
}
