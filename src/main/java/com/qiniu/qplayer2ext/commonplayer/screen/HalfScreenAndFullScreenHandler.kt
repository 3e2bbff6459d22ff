/*
 * Turns a screen type and a video display orientation into the Activity's requested orientation.
 * Half screen always means portrait. Full screen means portrait for VERTICAL videos and landscape
 * for LANDSCAPE videos. Any other type gets the reverse variant. A display orientation that is
 * neither leaves the orientation unchanged for every type except half screen.
 */
package com.qiniu.qplayer2ext.commonplayer.screen

import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation

internal class HalfScreenAndFullScreenHandler(
    private val mActivity: ComponentActivity
) {
    fun switchScreen(type: ScreenType, displayOrientation: DisplayOrientation) {
        // Half screen returns early, so the video's display orientation never matters here.
        if(type == ScreenType.HALF_SCREEN) {
            mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        if(displayOrientation == DisplayOrientation.VERTICAL) {
            //竖屏视频: 全屏保持竖屏
            if(type == ScreenType.FULL_SCREEN) {
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                //其他屏幕类型使用反向竖屏
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            }
        } else if(displayOrientation == DisplayOrientation.LANDSCAPE) {
            //横屏视频: 全屏切换到横屏
            if(type == ScreenType.FULL_SCREEN) {
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                //其他屏幕类型使用反向横屏
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        }
    }
}
