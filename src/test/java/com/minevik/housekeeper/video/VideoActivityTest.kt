package com.minevik.housekeeper.video

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.minevik.manager315.R
import com.qiniu.qmedia.component.player.QPlayerState
import com.qiniu.qmedia.render.screen.QSurfaceRenderView
import com.qiniu.qplayer2ext.commonplayer.CommonPlayerCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    @Test
    fun playsTheUrlThroughThePlayerAndReleasesItOnClose() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), VideoActivity::class.java)
            .putExtra("url", "rtmp://127.0.0.1/live/1")
        val controller = Robolectric.buildActivity(VideoActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        val core = activity.commonPlayer.javaClass.getDeclaredField("mPlayerCore")
            .apply { isAccessible = true }.get(activity.commonPlayer) as CommonPlayerCore<*, *, *>
        val control = core.mPlayerContext.playerControlHandler
        assertEquals(QPlayerState.PLAYING, control.currentPlayerState)

        // the layers are children of the video container: render at the bottom, toast on top
        val container = activity.findViewById<ViewGroup>(R.id.videoContainer)
        assertTrue(hasView(container) { it is QSurfaceRenderView })
        assertEquals(core.playerToastContainer!!.view, container.getChildAt(container.childCount - 1))

        // the wake lock is held while the screen is open and let go when it closes
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertNotNull(wakeLock)
        assertTrue(wakeLock.isHeld)

        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(QPlayerState.END, control.currentPlayerState)
        assertFalse(wakeLock.isHeld)
    }

    private fun hasView(group: ViewGroup, match: (android.view.View) -> Boolean): Boolean {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (match(child) || (child is ViewGroup && hasView(child, match))) return true
        }
        return false
    }
}
