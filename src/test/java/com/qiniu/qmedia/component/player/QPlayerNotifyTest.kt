/*
 * Checks that notifies entering QPlayerContext from the native side reach listeners registered on
 * its control handler. Each test builds a context, initializes the control handler with the
 * application context and adds a listener. The test then calls the JNI object's private
 * onNotifyFromNative by reflection with a notify id and a Bundle of parameters. Listeners are
 * invoked only after the main looper is idled, so delivery goes through posted work.
 */
package com.qiniu.qmedia.component.player

import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QPlayerNotifyTest {

    /** Delivers a notify as the native side does. */
    private fun notifyFromNative(context: QPlayerContext, id: QPlayerNotify, params: Bundle) {
        // mQPlayerJNI and onNotifyFromNative are both private, so both are reached by reflection.
        // The notify is passed as its integer value, just as the native side does.
        val jni = QPlayerContext::class.java.getDeclaredField("mQPlayerJNI").apply { isAccessible = true }.get(context)
        jni.javaClass.getDeclaredMethod("onNotifyFromNative", Int::class.java, Bundle::class.java)
            .apply { isAccessible = true }.invoke(jni, id.value, params)
    }

    /** A notify from the native side reaches the quality listener with its old and new quality. */
    @Test
    fun qualitySwitchReportsOldAndNewQuality() {
        val context = QPlayerContext(QLogLevel.LOG_DEBUG, "")
        val control = context.playerControlHandler
        control.init(ApplicationProvider.getApplicationContext())
        val seen = ArrayList<Pair<Int, Int>>()
        control.addPlayerQualityListener(object : QIPlayerQualityListener {
            override fun onQualitySwitchRetryLater(userType: String, urlType: QURLType, newQuality: Int) {}
            override fun onQualitySwitchStart(userType: String, urlType: QURLType, newQuality: Int, oldQuality: Int) {
                seen.add(Pair(oldQuality, newQuality))
            }
            override fun onQualitySwitchComplete(userType: String, urlType: QURLType, newQuality: Int, oldQuality: Int) {
                seen.add(Pair(oldQuality, newQuality))
            }
            override fun onQualitySwitchFailed(userType: String, urlType: QURLType, newQuality: Int, oldQuality: Int) {}
            override fun onQualitySwitchCanceled(userType: String, urlType: QURLType, newQuality: Int, oldQuality: Int) {}
        })
        // Both notifies carry the same bundle. The expected two pairs show that switch-start
        // reaches onQualitySwitchStart and render-quality-changed reaches onQualitySwitchComplete,
        // each reporting old 720 and new 1080.
        for (id in listOf(QPlayerNotify.NOTIFY_INPUT_STREAM_QUALITY_SWITCH_START, QPlayerNotify.NOTIFY_VIDEO_RENDER_QUALITY_CHANGED)) {
            notifyFromNative(context, id, Bundle().apply {
                putString("user_type", "")
                putInt("url_type", QURLType.QAUDIO_AND_VIDEO.value)
                putInt("old_quality", 720)
                putInt("new_quality", 1080)
                putInt("quality_serial", 1)
            })
        }
        // The listeners run from posted work, so seen stays empty until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(Pair(720, 1080), Pair(720, 1080)), seen)
        // After the completion notify, the handler's current quality for this user and URL type is
        // the new value, 1080.
        assertEquals(1080, control.getCurrentQuality("", QURLType.QAUDIO_AND_VIDEO))
    }

    /** Audio frames from the native side reach a listener added through the control handler. */
    @Test
    fun audioFramesReachAnAddedListener() {
        val context = QPlayerContext(QLogLevel.LOG_DEBUG, "")
        val control = context.playerControlHandler
        control.init(ApplicationProvider.getApplicationContext())
        val frames = ArrayList<Pair<Int, Int>>()
        control.addPlayerAudioDataListener(object : QIPlayerAudioDataListener {
            override fun onAudioData(sampleRate: Int, format: QIPlayerAudioDataListener.QSampleFormat, channelNum: Int,
                                     channelLayout: QIPlayerAudioDataListener.QChannelLayout, data: ByteArray) {
                frames.add(Pair(sampleRate, data.size))
            }
        })
        // The bundle carries only a sample rate and a 4-byte buffer. The listener records those
        // two, giving (44100, 4).
        notifyFromNative(context, QPlayerNotify.NOTIFY_AUDIO_RENDER_DATA, Bundle().apply {
            putInt("sample_rate", 44100)
            putByteArray("data", ByteArray(4))
        })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(Pair(44100, 4)), frames)
    }
}
