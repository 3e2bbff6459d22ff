/*
 * Reacts to the player's screen type changes for one activity and its video container. Half screen
 * resets ScreenSettings, turns the status bar black and finishes the activity. Any other screen
 * type hides the status bar, stretches the container to fill its parent, raises its elevation and
 * makes the status bar transparent.
 */
package app.player

import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.qiniu.qplayer2ext.commonplayer.screen.ICommonPlayerScreenChangedListener
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType

@Suppress("OverridingDeprecatedMember")
class ScreenChangeListener(
    val mActivity: ComponentActivity,
    val mVideoContainer: ViewGroup
) : ICommonPlayerScreenChangedListener {

    fun elevateContainer() {
        // Elevation 100 draws the container above sibling views with lower elevation once it fills
        // the parent.
        ViewCompat.setElevation(mVideoContainer, 100f)
    }

    fun setStatusBarColor(color: Int) {
        mActivity.window.statusBarColor = color
    }

    override fun onScreenTypeChanged(screenType: ScreenType) {
        // Leaving full screen ends the activity itself, not just the layout, so nothing restores
        // the container size afterwards.
        if (screenType == ScreenType.HALF_SCREEN) {
            ScreenSettings.update(1.0f)
            setStatusBarColor(color = Color.BLACK)
            mActivity.finish()
        } else {
            // Below API 30 the legacy fullscreen window flag is used. From API 30 the window's
            // insets controller hides the status bars, and the hide is skipped if the controller
            // is null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                mActivity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            } else {
                val controller = mActivity.window.insetsController
                controller?.hide(WindowInsetsCompat.Type.statusBars())
            }
            // Both dimensions are set on the existing params object, which does not by itself
            // trigger a new layout pass, so requestLayout below is needed for the size to apply.
            mVideoContainer.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            mVideoContainer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            println("========212121212121")
            mVideoContainer.requestLayout()
            elevateContainer()
            setStatusBarColor(color = Color.TRANSPARENT)
        }
    }
}
