/*
 * Plays one video whose URL comes in the "url" intent extra, using the Qiniu CommonPlayer.
 * onCreate sets the layout, keeps the screen on, takes a wake lock, finds the container and then
 * builds the player. The layout must be set first because the player builder looks up
 * R.id.videoContainer in it. The player, data source and wake lock are lateinit fields filled
 * during setup and used again in onDestroy, so calling any of them before onCreate finishes
 * throws.
 */
package com.minevik.housekeeper.video

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.player.DataSourceFactory
import app.player.PlayerEnvironment
import app.player.PlayerLogicProvider
import app.player.ScreenChangeListener
import com.minevik.housekeeper.activity.MainActivity
import com.minevik.manager315.R
import com.qiniu.qmedia.component.player.QPlayerSetting
import com.qiniu.qplayer2ext.commonplayer.CommonPlayer
import com.qiniu.qplayer2ext.commonplayer.CommonPlayerConfig
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayerDataSource
import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation
import com.qiniu.qplayer2ext.commonplayer.layer.control.ControlPanelConfig
import com.qiniu.qplayer2ext.commonplayer.layer.control.ControlPanelConfigElement
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType
import media.VideoItem

class VideoActivity : AppCompatActivity() {
    lateinit var commonPlayer: CommonPlayer<Any, PlayerLogicProvider, CommonPlayableParams, VideoItem>
    lateinit var containerView: FrameLayout
    lateinit var playerDataSource: CommonPlayerDataSource<CommonPlayableParams, VideoItem>

    lateinit var wakeLock: PowerManager.WakeLock

    fun initWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running even if the screen turns off, which the window
        // flag set in onCreate does not cover.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "keep_player_activate")
        // With reference counting off, a single release() in onDestroy frees the lock no matter
        // how often acquire() ran, and acquire() has no timeout, so the lock is held until then.
        wakeLock.setReferenceCounted(false)
        wakeLock.acquire()
    }

    fun initPlayer() {
        // A missing extra is turned into an empty string by orEmpty before it reaches the factory,
        // so buildDataSource never receives null.
        val url = intent.getStringExtra("url")
        playerDataSource =
            DataSourceFactory.buildDataSource(url.orEmpty())

        // The "normal" panel picks its layout by screen type: the half-screen layout for
        // HALF_SCREEN, and the full-screen layout for both FULL_SCREEN and REVERSE_FULL_SCREEN,
        // all in landscape.
        val config = CommonPlayerConfig.Builder<Any, PlayerLogicProvider, CommonPlayableParams, VideoItem>()
            // 注册控制层Layer/UI
            .addControlPanel(
                ControlPanelConfig(
                    "normal",
                    arrayListOf(
                        ControlPanelConfigElement(
                            R.layout.control_panel_halfscreen_landscape_normal,
                            arrayListOf(ScreenType.HALF_SCREEN),
                            DisplayOrientation.LANDSCAPE
                        ),

                        // 全屏界面
                        ControlPanelConfigElement(
                            R.layout.control_panel_fullscreen_landscape_normal,
                            arrayListOf(ScreenType.FULL_SCREEN, ScreenType.REVERSE_FULL_SCREEN),
                            DisplayOrientation.LANDSCAPE
                        )

                    )
                )
            )
            .addEnviroment("Long", PlayerEnvironment())
            // 播放界面屏幕变化监听
            .setCommonPlayerScreenChangedListener(
                ScreenChangeListener(
                    this,
                    findViewById(R.id.videoContainer)
                )
            )

            // 注册播放器逻辑控制
            .setLogicProvider(PlayerLogicProvider(this))

            // 设置播放器数据源
            .setPlayerDataSource(playerDataSource)
            .setContext(this)

            // 配置播放器容器
            .setRootUIContanier(this, findViewById(R.id.videoContainer))

            // UI和功能
            .enableControlPanel()
            .enableFunctionWidget()

            // 手势支持
            .enableGesture()

            // Toast支持
            .enableToast()

            // 底层播放器渲染容器类型
            .enableScreenRender(CommonPlayerConfig.ScreenRenderType.SURFACE_VIEW)

            // 底层播放器解码类型
            .setDecodeType(QPlayerSetting.QPlayerDecoder.QPLAYER_DECODER_SETTING_AUTO) // 软解硬解
            .setSeekMode(QPlayerSetting.QPlayerSeek.QPLAYER_SEEK_SETTING_NORMAL) // seek模式
            .setBlindType(QPlayerSetting.QPlayerBlind.QPLAYER_BLIND_SETTING_NONE) // blind模式
            .setRenderRatio(QPlayerSetting.QPlayerRenderRatio.QPLAYER_RATIO_SETTING_AUTO) // 渲染拉升模式

            // 完成
            .build()

        // Right after construction, the first entry of the data source's video list is switched in
        // by id to start playback; an empty list makes the [0] lookup throw.
        this.commonPlayer = CommonPlayer(config)

        // 目前切换视频由CommonPlayer处理,于player有绑定关系
        playerDataSource.getVideoParamsList()[0].let { commonPlayer.getPlayerVideoSwitcher().switchVideo(it.id) }
    }

    fun initContainer() {
        this.containerView = findViewById(R.id.videoContainer)
    }

    fun releaseWakeLock() {
        this.wakeLock.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        // This keeps the display on only while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initWakeLock()
        initContainer()
        initPlayer()
    }

    override fun onDestroy() {
        // Teardown releases the wake lock, tells MainActivity's channel to close if an instance
        // exists, and releases the player before super.onDestroy runs.
        releaseWakeLock()
        // Reports "close" to Dart on the channel that opened this screen; skipped when there is no
        // MainActivity.
        MainActivity.getInstance()?.bme7nChannel?.invokeMethod("close", "")
        this.commonPlayer.release()
        super.onDestroy()
    }
}
