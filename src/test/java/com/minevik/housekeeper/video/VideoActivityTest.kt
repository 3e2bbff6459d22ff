/*
 * Runs VideoActivity under Robolectric against the Qiniu player extension. It checks playback
 * state, layer order, wake-lock handling, function-widget mounting and gravity-driven screen
 * switching. Most tests start the activity with a fixed RTMP intent, then idle the main looper so
 * posted player work runs. They reach the private player core through reflection. Plain, Dialog
 * and Retained are minimal widgets whose tags are their class names, so the container treats each
 * as a distinct widget.
 */
package com.minevik.housekeeper.video

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.animation.Transformation
import androidx.test.core.app.ApplicationProvider
import app.player.PlayerLogicProvider
import com.minevik.manager315.R
import com.qiniu.qmedia.component.player.QPlayerState
import com.qiniu.qmedia.render.screen.QSurfaceRenderView
import com.qiniu.qplayer2ext.commonplayer.CommonPlayerCore
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.gravitysensor.GravitySensorHandler
import com.qiniu.qplayer2ext.commonplayer.layer.function.BaseFunctionWidget
import com.qiniu.qplayer2ext.commonplayer.layer.function.FunctionWidgetConfig
import com.qiniu.qplayer2ext.commonplayer.layer.function.FunctionWidgetLayoutParams
import com.qiniu.qplayer2ext.commonplayer.layer.function.FunctionWidgetLayoutParams.FunctionType
import com.qiniu.qplayer2ext.commonplayer.layer.function.PlayerFunctionContainer.FunctionWidgetToken.WidgetChangedListener
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType
import media.VideoItem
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
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    @Test
    fun playsTheUrlThroughThePlayerAndReleasesItOnClose() {
        val controller = Robolectric.buildActivity(VideoActivity::class.java, intent).setup()
        // The player starts through posted work, so the looper must drain before the state reads
        // PLAYING.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()

        val core = core(activity)
        val control = core.mPlayerContext.playerControlHandler
        assertEquals(QPlayerState.PLAYING, control.currentPlayerState)

        // the layers are children of the video container: render at the bottom, toast on top
        val container = activity.findViewById<ViewGroup>(R.id.videoContainer)
        // hasView searches the container's whole subtree, so the render view may be nested at any
        // depth.
        assertTrue(hasView(container) { it is QSurfaceRenderView })
        // The last child draws on top, so the toast layer must be the container's final child.
        assertEquals(core.playerToastContainer!!.view, container.getChildAt(container.childCount - 1))

        // the wake lock is held while the screen is open and let go when it closes
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertNotNull(wakeLock)
        assertTrue(wakeLock.isHeld)

        controller.pause().stop().destroy()
        // Idling after destroy lets posted release work finish, which moves the state to END and
        // releases the wake lock.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(QPlayerState.END, control.currentPlayerState)
        assertFalse(wakeLock.isHeld)
    }

    /**
     * Declared after the first test, but property initializers run when the instance is built, so
     * the intent exists before any test method runs.
     */
    private val intent = Intent(ApplicationProvider.getApplicationContext(), VideoActivity::class.java)
        .putExtra("url", "rtmp://127.0.0.1/live/1")

    /**
     * mPlayerCore is private, so it is read by reflection. The generic cast is unchecked because
     * type arguments are erased at run time.
     */
    private fun core(activity: VideoActivity) = activity.commonPlayer.javaClass.getDeclaredField("mPlayerCore")
        .apply { isAccessible = true }.get(activity.commonPlayer) as CommonPlayerCore<PlayerLogicProvider, CommonPlayableParams, VideoItem>

    private fun started(): VideoActivity {
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    open class Plain(context: Context) : BaseFunctionWidget<PlayerLogicProvider, CommonPlayableParams, VideoItem>(context) {
        override fun createContentView(context: Context) = View(context)
        /**
         * Each subclass gets its own simple name as its tag, so the container keeps Plain, Dialog
         * and Retained apart.
         */
        override fun getTag() = javaClass.simpleName
        override fun onWidgetShow() {}
        override fun onWidgetDismiss() {}
        override fun onRelease() {}
        override fun onConfigurationChanged(configuration: BaseFunctionWidget.Configuration) {}
        override fun bindPlayerCore(playerCore: CommonPlayerCore<PlayerLogicProvider, CommonPlayableParams, VideoItem>) {}
    }
    class Dialog(context: Context) : Plain(context)
    class Retained(context: Context) : Plain(context) {
        /**
         * Retained differs from Plain only by this config flag. The removal test below uses it as
         * the widget that stays kept after hiding.
         */
        override fun getFunctionWidgetConfig() = FunctionWidgetConfig(flag = 0x10)
    }

    /** A widget fading out across a layout change is unmounted once, so a dialog stays on top. */
    @Test
    fun widgetFadingOutDuringALayoutChangeKeepsTheDialogOnTop() {
        val widgets = core(started()).playerFunctionWidgetContainer!!
        val render = widgets.view as ViewGroup
        // Every widget is 100 by 100 and centered. Only the function type varies between calls.
        fun params(type: FunctionType) = FunctionWidgetLayoutParams(100, 100)
            .apply { functionType = type; layoutType = FunctionWidgetLayoutParams.LayoutAlignType.CENTER }
        widgets.showWidget(Dialog::class.java, params(FunctionType.DIALOG))
        val dialogView = render.getChildAt(render.childCount - 1)
        val plain = widgets.showWidget(Plain::class.java, params(FunctionType.NORMAL))!!
        // Idling for a second lets the show animations finish before the view order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The test expects the normal widget two positions below the dialog, beneath it in drawing
        // order.
        val plainView = render.getChildAt(render.indexOfChild(dialogView) - 2)
        widgets.hideWidget(plain)
        val fadeOut = plainView.animation
        // the layout changes while the widget fades out, then the fade ends
        render.layout(0, 0, render.width + 10, render.height)
        shadowOf(Looper.getMainLooper()).idle()
        fadeOut.getTransformation(0, Transformation())
        // Driving the animation by hand from time 0 to 10,000 ms takes it past its end. The
        // following idle then runs whatever its end posts.
        fadeOut.getTransformation(10_000, Transformation())
        shadowOf(Looper.getMainLooper()).idle()

        widgets.showWidget(Plain::class.java, params(FunctionType.NORMAL))
        // The dialog must still be the top child after another normal widget is mounted.
        assertEquals(dialogView, render.getChildAt(render.childCount - 1))
    }

    /** Removing a kept widget while it is hidden releases it. */
    @Test
    fun removingAHiddenKeptWidgetReleasesIt() {
        val widgets = core(started()).playerFunctionWidgetContainer!!
        val token = widgets.showWidget(Retained::class.java)!!
        widgets.hideWidget(token)
        var removed = false
        // The listener is attached only after hiding, so removed can become true only through
        // removeWidget, not through the hide.
        token.widgetChangedListener = object : WidgetChangedListener {
            override fun onRemoved() { removed = true }
        }

        widgets.removeWidget(token)
        assertTrue(removed)
    }

    /** With gravity switching on, tilting to landscape and back upright switches the screen type. */
    @Test
    fun tiltSwitchesTheScreenOnceGravitySwitchingIsOn() {
        // The controller is built without setup, so the sensor and the auto-rotate setting exist
        // before the activity's onCreate reads them.
        val controller = Robolectric.buildActivity(VideoActivity::class.java, intent)
        val sensors = controller.get().getSystemService(SensorManager::class.java)
        // Adds an accelerometer to the shadow SensorManager, so getDefaultSensor below finds one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        Settings.System.putInt(controller.get().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        controller.setup()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = core(controller.get()).commonPlayerScreenHandler!!
        (screen.javaClass.getDeclaredField("mGravitySensorHandler").apply { isAccessible = true }
            .get(screen) as GravitySensorHandler).setGravitySensorEnable(true)
        val accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Each event carries x and y gravity with z at 0, sent to every registered listener.
        fun tilt(x: Float, y: Float) = shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, y, 0f)).build())

        tilt(9.8f, 0f) // right side up
        assertEquals(ScreenType.FULL_SCREEN, screen.getCurrentScreenType())
        tilt(0f, 9.8f) // upright, with system auto-rotate on
        assertEquals(ScreenType.HALF_SCREEN, screen.getCurrentScreenType())
    }

    /**
     * Depth-first search that returns true on the first match, descending into nested ViewGroups.
     */
    private fun hasView(group: ViewGroup, match: (android.view.View) -> Boolean): Boolean {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (match(child) || (child is ViewGroup && hasView(child, match))) return true
        }
        return false
    }
}
