/*
 * Builds and wires one player instance from a core config: it creates the QPlayerContext, the
 * service and environment managers, the video switcher and, when both an activity and a root
 * container are given, the screen handler and the optional view layers. The constructor first sets
 * up layers, then configures the control and render handlers, and then subscribes to the
 * switcher's playable-params stream. Each emitted params object must pass the environment
 * manager's check before it is played, handed to the screen handler and used to switch the control
 * panel on the main thread. The layers and the screen handler stay null when the activity or root
 * container is missing, so every use of them goes through safe calls. release() frees the
 * containers and ends the subscription.
 */
package com.qiniu.qplayer2ext.commonplayer

import android.content.Context
import com.qiniu.qmedia.component.player.QPlayerContext
import com.qiniu.qplayer2ext.common.rxjava3.ObservableFlowableSubscriberBuilder
import com.qiniu.qplayer2ext.common.rxjava3.into
import com.qiniu.qplayer2ext.commonplayer.controller.CommonPlayerVideoSwitcher
import com.qiniu.qplayer2ext.commonplayer.controller.ICommonPlayerVideoSwitcher
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayerDataSource
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation
import com.qiniu.qplayer2ext.commonplayer.enviroment.CommonPlayerEnviromentManager
import com.qiniu.qplayer2ext.commonplayer.layer.PlayerRootLayer
import com.qiniu.qplayer2ext.commonplayer.layer.control.PlayerControlPanelContainer
import com.qiniu.qplayer2ext.commonplayer.layer.function.PlayerFunctionContainer
import com.qiniu.qplayer2ext.commonplayer.layer.gesture.PlayerGestureLayer
import com.qiniu.qplayer2ext.commonplayer.layer.render.PlayerRenderLayer
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToastContainer
import com.qiniu.qplayer2ext.commonplayer.screen.CommonPlayerScreenHandler
import com.qiniu.qplayer2ext.commonplayer.screen.ICommonPlayerScreenChangedListener
import com.qiniu.qplayer2ext.commonplayer.screen.ICommonPlayerScreenHandler
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType
import com.qiniu.qplayer2ext.commonplayer.service.CommonPlayerEnvironmentServiceManager
import com.qiniu.qplayer2ext.commonplayer.service.ICommonPlayerEnvironmentServiceManager
import com.qiniu.qplayer2ext.commonplayer.service.PlayerServiceManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The three type parameters are passed unchanged to the switcher, the containers, the environment
 * service manager and the binder interfaces, so all of them share one set of params types.
 */
class CommonPlayerCore<
        T2 : ILogicProvider,
        T3 : CommonPlayableParams,
        T4 : CommonVideoParams
        >(
    coreConfig: CommonPlayerConfig.CommonPlayerCoreConfig<T2, T3, T4>
) : ICommonPlayerCoreBinderProxy<T2, T3, T4> {

    // 渲染根布局图层
    private var playerRootLayer: PlayerRootLayer? = null
    // 渲染图层
    private var playerRenderLayer: PlayerRenderLayer? = null
    // 手势图层
    var playerGestureLayer: PlayerGestureLayer? = null
        private set
    // 吐司信息容器
    var playerToastContainer: PlayerToastContainer? = null
        private set
    // 功能图层
    var playerFunctionWidgetContainer: PlayerFunctionContainer<T2, T3, T4>? = null
        private set
    // 控制面板
    var playerControlPanelContainer: PlayerControlPanelContainer<T2, T3, T4>? = null
        private set

    // 播放器管理类
    val mPlayerContext: QPlayerContext = QPlayerContext(
        coreConfig.logLevel,
        coreConfig.activity?.getExternalFilesDir(null)?.path ?: "",
        coreConfig.authorId,
        coreConfig.soPath)

    // Null when the config has no activity; the same null check in initLayers then leaves every
    // view layer unbuilt.
    val mAndroidContext: Context? = coreConfig.activity

    // 播放器服务管理
    private val playerServiceManager = PlayerServiceManager(this)

    // 播放器环境服务管理
    private val playerEnviromentServiceManager =
        CommonPlayerEnvironmentServiceManager(playerServiceManager, coreConfig.serviceOwners)

    // 环境管理
    private val commonPlayerEnviromentManager =
        CommonPlayerEnviromentManager(coreConfig.enviroments, playerEnviromentServiceManager, this)

    // 播放核心控制器 Provider
    val logicProvider: T2? = coreConfig.logicProvider

    // 点播相关控制器
    val mCommonPlayerVideoSwitcher: CommonPlayerVideoSwitcher<T3, T4> = CommonPlayerVideoSwitcher(coreConfig.playerDataSource)

    // 管理rxjava的订阅事件变量
    private val mCompositeDisposable = CompositeDisposable()

    // 播放器数据源
    val playerDataSource: CommonPlayerDataSource<T3, T4> = coreConfig.playerDataSource

    // 播放器屏幕管理
    private var mCommonPlayerScreenHandler: CommonPlayerScreenHandler<T3, T4>? = null

    // Exposes the screen handler only through its interface and is null whenever initLayers
    // returned early.
    val commonPlayerScreenHandler: ICommonPlayerScreenHandler?
        get() = mCommonPlayerScreenHandler

    // Property initializers above run before this block, so the context, switcher and disposable
    // already exist; initLayers runs before the subscription so the screen handler and control
    // panel are in place when the first params arrive.
    init {
        initLayers(coreConfig)
        initPlayerContext(coreConfig)
        initCommonPlayerController()
    }

    // Returns the manager built from the shared PlayerServiceManager and the config's service
    // owners, typed as its interface.
    fun getPlayerEnviromentServiceManager(): ICommonPlayerEnvironmentServiceManager<T2, T3, T4> {
        return playerEnviromentServiceManager
    }

    /**
     * 初始化 common player 下的视频控制器
     */
    private fun initCommonPlayerController() {
        // 设置广播监听
        mPlayerContext.playerControlHandler.addPlayerStateChangeListener(mCommonPlayerVideoSwitcher)
        // The switcher is registered as a player state listener first; its subject's emissions are
        // then moved to the Android main thread because the handling below changes layers.
        val playableParamsObservable = mCommonPlayerVideoSwitcher.getSwitchPlayableParamsSubject()
            .observeOn(AndroidSchedulers.mainThread())
        val builder = ObservableFlowableSubscriberBuilder<T3, Any>()
        // Only when onBeforePlayableParamsChange returns true is the media played from startPos,
        // the screen handler updated and the panel switched; for example, if it returns false, the
        // current media and panel stay as they are, and without a screen handler the panel is
        // switched using ScreenType.NONE.
        builder.onNext { playableParams ->
            if (commonPlayerEnviromentManager.onBeforePlayableParamsChange(
                    playableParams, mCommonPlayerVideoSwitcher.switchVideoParams)) {
                // 播放
                mPlayerContext.playerControlHandler
                    .playMediaModel(playableParams.mediaModel, playableParams.startPos)
                // 修改 screenType
                mCommonPlayerScreenHandler?.onPlayableParamsChanged(playableParams)
                // 切换控制面板
                playerControlPanelContainer?.switchTo(
                    playableParams.controlPanelType,
                    mCommonPlayerScreenHandler?.getCurrentScreenType() ?: ScreenType.NONE,
                    playableParams.displayOrientation
                )
            }
        }
        // An error ends the subscription without any handling here.
        builder.onError {}
        // Adding the disposable to mCompositeDisposable lets release() end this subscription.
        playableParamsObservable
            .subscribe(builder.onNext, builder.onError, builder.onComplete)
            .into(mCompositeDisposable)
    }

    /**
     * 初始化图层
     */
    private fun initLayers(coreConfig: CommonPlayerConfig.CommonPlayerCoreConfig<T2, T3, T4>) {
        // Without an activity or a root container, no screen handler, listener or layer is
        // created, so all of them stay null.
        if (coreConfig.activity == null || coreConfig.rootContainer == null) {
            return
        }

        playerRootLayer = PlayerRootLayer(coreConfig.rootContainer)
        // 初始化屏幕控制
        mCommonPlayerScreenHandler = CommonPlayerScreenHandler(coreConfig.activity)
        if (coreConfig.commonPlayerScreenChangedListener != null) {
            mCommonPlayerScreenHandler?.addScreenChangedListener(coreConfig.commonPlayerScreenChangedListener)
        }

        // 视频开始播放时按当前 screenType 切换控制面板并刷新吐司
        mCommonPlayerVideoSwitcher.addVideoPlayEventListener(object : ICommonPlayerVideoSwitcher.ICommonVideoPlayEventListener<T3, T4> {
            // Runs when the switcher reports that params started; the update is skipped when no
            // current screen type is available.
            override fun onPlayableParamsStart(playableParams: T3, videoParams: T4) {
                val screenType = mCommonPlayerScreenHandler?.getCurrentScreenType()
                if (screenType != null) {
                    playerControlPanelContainer?.switchTo(playableParams.controlPanelType,
                        screenType,
                        playableParams.displayOrientation)
                    playerToastContainer?.refreshToast(screenType, playableParams.displayOrientation)
                }
            }
        })
        mCommonPlayerScreenHandler?.addScreenChangedListener(object : ICommonPlayerScreenChangedListener {
            override fun onScreenTypeChanged(screenType: ScreenType) {
                // Uses the switcher's current params, falling back to an empty panel type and
                // DisplayOrientation.NONE when currentPlayableParams is null.
                playerControlPanelContainer?.switchTo(mCommonPlayerVideoSwitcher.currentPlayableParams?.controlPanelType ?: "",
                    screenType, mCommonPlayerVideoSwitcher.currentPlayableParams?.displayOrientation ?: DisplayOrientation.NONE)
                playerToastContainer?.refreshToast(screenType, mCommonPlayerVideoSwitcher.currentPlayableParams?.displayOrientation ?: DisplayOrientation.NONE)
            }
        })

        // 初始化吐司信息容器
        if (coreConfig.toastEnable) {
            // Every layer is passed index 0 in the order toast, function, control panel, gesture,
            // render; if addLayer inserts at that index, the render layer ends up first and the
            // toast last.
            playerToastContainer =
                PlayerToastContainer(coreConfig.activity).also { playerToastContainer ->
                    playerRootLayer?.addLayer(playerToastContainer, 0)
                }
        }

        // 初始化功能图层
        if (coreConfig.functionWidgetEnable) {
            // The function container is given this core together with the activity, as is the
            // control panel below.
            playerFunctionWidgetContainer =
                PlayerFunctionContainer<T2, T3, T4>(
                    coreConfig.activity,
                    this@CommonPlayerCore).also { playerFunctionWidget ->
                    playerRootLayer?.addLayer(playerFunctionWidget, 0)
                }
        }

        // 初始化控制面板
        if (coreConfig.controlPanelEnable) {
            playerControlPanelContainer =
                PlayerControlPanelContainer<T2, T3, T4>(
                    coreConfig.controlContainerConfig,
                    coreConfig.activity,
                    this).also { playerControlPanelContainer ->
                    playerRootLayer?.addLayer(playerControlPanelContainer, 0)
                }
        }

        // 初始化手势图层
        if (coreConfig.gestureEnable) {
            playerGestureLayer =
                PlayerGestureLayer(
                    coreConfig.activity).also { playerGesture ->
                    playerRootLayer?.addLayer(playerGesture, 0)
                }
        }

        // 初始化渲染图层
        if (coreConfig.screenRenderEnable) {
            // The render layer gets the context's render handler, the same one whose ratio and
            // blind type initPlayerContext sets after this method.
            playerRenderLayer =
                PlayerRenderLayer(
                    coreConfig.activity,
                    mPlayerContext.playerRenderHandler,
                    coreConfig.screenRenderType).also { playerRender ->
                    playerRootLayer?.addLayer(playerRender, 0)
                }
        }
    }

    // init is called with the config's context before any setter; decode type, seek mode, start
    // action, speed, SEI and subtitle flags then go to the control handler, and ratio and blind
    // type to the render handler.
    private fun initPlayerContext(coreConfig: CommonPlayerConfig.CommonPlayerCoreConfig<T2, T3, T4>) {
        // config player
        val playerControlHandler = mPlayerContext.playerControlHandler
        playerControlHandler.init(coreConfig.context)
        playerControlHandler.setDecodeType(coreConfig.decodeType)
        playerControlHandler.setSeekMode(coreConfig.seekMode)
        playerControlHandler.setStartAction(coreConfig.startAction)
        playerControlHandler.setSpeed(coreConfig.speed)
        playerControlHandler.setSEIEnable(coreConfig.seiEnable)
        playerControlHandler.setSubtitleEnable(coreConfig.subtitleEnable)

        // config render
        val playerRenderHandler = mPlayerContext.playerRenderHandler
        playerRenderHandler.setRenderRatio(coreConfig.renderRatio)
        playerRenderHandler.setBlindType(coreConfig.blindType)
    }

    // Passes this core to the binder's bindPlayerCore, which is how outside code receives the
    // built core.
    override fun bindCommonPlayerCore(playerCoreBinder: ICommonPlayerCoreBinder<T2, T3, T4>) {
        playerCoreBinder.bindPlayerCore(this)
    }

    /**
     * 释放资源
     */
    fun release() {
        // Releases the function, control panel and toast containers, then disposes the params
        // subscription so no further switches reach the layers.
        playerFunctionWidgetContainer?.release()
        playerControlPanelContainer?.release()
        playerToastContainer?.release()
        mCompositeDisposable.dispose()
    }
}
