/*
 * Gathers player settings through a chained builder, checks them once in build(), and freezes them
 * into an immutable CommonPlayerCoreConfig held by CommonPlayerConfig. Each Builder setter, enable
 * or add call changes one field and returns the same builder, so calls can be chained in any
 * order. No check runs until build(). build() rejects a missing data source, context or
 * environment, and rejects UI flags that have no activity and root container. The three HashMaps
 * are passed to the core config by reference, so anything added through the builder after build()
 * also shows up in the built config.
 */
package com.qiniu.qplayer2ext.commonplayer

import android.content.Context
import android.view.ViewGroup

import androidx.activity.ComponentActivity

import com.qiniu.qmedia.component.player.QLogLevel
import com.qiniu.qmedia.component.player.QPlayerSetting
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayerDataSource
import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams
import com.qiniu.qplayer2ext.commonplayer.enviroment.ICommonPlayerEnvironment
import com.qiniu.qplayer2ext.commonplayer.layer.control.ControlPanelConfig
import com.qiniu.qplayer2ext.commonplayer.screen.ICommonPlayerScreenChangedListener
import com.qiniu.qplayer2ext.commonplayer.service.IPlayerServiceOwner

import java.util.HashMap

/**
 * Only holds the finished core config. It is normally created by Builder.build(), after the
 * builder's checks have passed.
 */
class CommonPlayerConfig<T1, T2: ILogicProvider, T3: CommonPlayableParams, T4: CommonVideoParams> constructor(playerCoreConfig: CommonPlayerCoreConfig<T2, T3, T4>) {

    /**
     * Selected through Builder.enableScreenRender. The builder's default, SURFACE_VIEW, is still
     * copied into the config when rendering is never enabled.
     */
    enum class ScreenRenderType {
        TEXTURE_VIEW,
        SURFACE_VIEW
    }

    /**
     * Builder.build fills every field by position, so the argument order there must match this
     * declaration order. The Boolean flags sit next to each other, so swapping two of them would
     * still compile but mix up their meanings.
     */
    data class CommonPlayerCoreConfig<T2: ILogicProvider, T3: CommonPlayableParams, T4:CommonVideoParams> (
        val activity:                           ComponentActivity? = null,
        val context:                            Context,
        val controlContainerConfig:             HashMap<String, ControlPanelConfig>,
        val enviroments:                        HashMap<String, ICommonPlayerEnvironment<T2, T3, T4>>,
        val serviceOwners:                      HashMap<String, IPlayerServiceOwner<T2, T3, T4>>,
        val playerDataSource:                   CommonPlayerDataSource<T3, T4>,
        val logicProvider:                      T2?,
        val commonPlayerScreenChangedListener:  ICommonPlayerScreenChangedListener?,
        val rootContainer:                      ViewGroup?,
        val screenRenderEnable:                 Boolean,
        val controlPanelEnable:                 Boolean,
        val functionWidgetEnable:               Boolean,
        val gestureEnable:                      Boolean,
        val toastEnable:                        Boolean,
        val screenRenderType:                   ScreenRenderType,
        val decodeType:                         QPlayerSetting.QPlayerDecoder,
        val seekMode:                           QPlayerSetting.QPlayerSeek,
        val startAction:                        QPlayerSetting.QPlayerStart,
        val renderRatio:                        QPlayerSetting.QPlayerRenderRatio,
        val blindType:                          QPlayerSetting.QPlayerBlind,
        val speed:                              Float,
        val seiEnable:                          Boolean,
        val subtitleEnable:                     Boolean,
        val logLevel:                           QLogLevel,
        val authorId:                           String,
        val soPath:                             String?
    )
    /**
     * Assigned once in init from the constructor argument and never replaced.
     */
    val playerCoreConfig: CommonPlayerCoreConfig<T2, T3, T4>

    init {
        this.playerCoreConfig = playerCoreConfig
    }

    /**
     * All five UI flags start false, so a builder given only a context, a data source and one
     * environment produces a config with no UI.
     */
    class Builder<T1, T2: ILogicProvider, T3: CommonPlayableParams, T4: CommonVideoParams> constructor() {

        /**
         * Keyed by the name passed to addEnviroment. A second environment under the same name
         * replaces the first. build() requires at least one entry.
         */
        private val mEnviroments: HashMap<String, ICommonPlayerEnvironment<T2, T3, T4>> = hashMapOf()
        /**
         * Keyed by owner.getName(), so two owners that report the same name keep only the later
         * one.
         */
        private val mServiceOwners: HashMap<String, IPlayerServiceOwner<T2, T3, T4>> = hashMapOf()
        private var mContext: Context? = null
        /**
         * May be reset to null by build() when no UI flag is on, even if setRootUIContanier
         * supplied it.
         */
        private var mActivity: ComponentActivity? = null
        private var mRootContainer: ViewGroup? = null
        private var mScreenRenderEnable: Boolean = false
        private var mCommonPlayerScreenChangedListener: ICommonPlayerScreenChangedListener? = null
        private val mControlPanelConfig: HashMap<String, ControlPanelConfig> = hashMapOf()
        private var mControlPanelEnable: Boolean = false
        private var mFunctionWidgetEnable: Boolean = false
        private var mGestureEnable: Boolean = false
        private var mToastEnable: Boolean = false
        private var mScreenRenderType: ScreenRenderType = ScreenRenderType.SURFACE_VIEW
        private var mLogicProvider: T2? = null
        private var mCommonPlayerDataSource: CommonPlayerDataSource<T3, T4>? = null
        /**
         * These player defaults are copied unchanged into the config unless a matching setter
         * overrides them.
         */
        private var mDecodeType: QPlayerSetting.QPlayerDecoder = QPlayerSetting.QPlayerDecoder.QPLAYER_DECODER_SETTING_AUTO
        private var mSeekMode: QPlayerSetting.QPlayerSeek = QPlayerSetting.QPlayerSeek.QPLAYER_SEEK_SETTING_NORMAL
        private var mStartAction: QPlayerSetting.QPlayerStart = QPlayerSetting.QPlayerStart.QPLAYER_START_SETTING_PLAYING
        private var mRenderRatio: QPlayerSetting.QPlayerRenderRatio = QPlayerSetting.QPlayerRenderRatio.QPLAYER_RATIO_SETTING_AUTO
        private var mBlindType: QPlayerSetting.QPlayerBlind = QPlayerSetting.QPlayerBlind.QPLAYER_BLIND_SETTING_NONE
        private var mLogLevel: QLogLevel = QLogLevel.LOG_VERBOSE
        private var mSEIEnable: Boolean = false
        private var mSubtitleEnable: Boolean = false
        /**
         * No range check is done here or in build(). For example, setSpeed(0f) reaches the config
         * as 0f.
         */
        private var mSpeed: Float = 1.0f
        private var mAuthorId: String = ""
        /**
         * Stays null unless setSoPath is called. build() passes it through without any check.
         */
        private var mSoPath: String? = null

        fun addControlPanel(controlContainerConfig: ControlPanelConfig): Builder<T1, T2, T3, T4> {
            // Stored under the config's own name, so adding a panel whose name is already present
            // overwrites the earlier one.
            mControlPanelConfig[controlContainerConfig.name] = controlContainerConfig
            return this;
        }

        fun addEnviroment(name: String, enviroment: ICommonPlayerEnvironment<T2, T3, T4>): Builder<T1, T2, T3, T4> {
            mEnviroments[name] = enviroment
            return this
        }

        fun addServiceOwner(owner: IPlayerServiceOwner<T2, T3, T4>): Builder<T1, T2, T3, T4> {
            // The key comes from the owner itself, not from the caller.
            mServiceOwners[owner.getName()] = owner
            return this
        }

        /**
         * Checks run in a fixed order: data source, then environments, then context, then the UI
         * requirements, then the control panel list. The first failure throws
         * IllegalArgumentException, and no config is produced.
         */
        fun build(): CommonPlayerConfig<T1, T2, T3, T4> {
            // The data source has no default, so setPlayerDataSource must be called before
            // build().
            if (mCommonPlayerDataSource == null) {
                throw IllegalArgumentException("playerDataSource could not is null")
            }
            if (mEnviroments.isEmpty()) {
                throw IllegalArgumentException("enviroments could not is empty")
            }
            // A context is needed even for a config with no UI.
            if (mContext == null) {
                throw IllegalArgumentException("context could not is empty")
            }
            // When all five flags are off, the activity is dropped but the root container is still
            // passed through. When any flag is on, both the activity and the root container must
            // be set, or else the else branch throws. For example, enableToast() without
            // setRootUIContanier fails here.
            if (!mScreenRenderEnable && !mControlPanelEnable && !mFunctionWidgetEnable && !mGestureEnable && !mToastEnable) {
                // 未开启任何UI能力
                mActivity = null
            } else if (mActivity != null && mRootContainer != null){
            } else {
                throw IllegalArgumentException("enable UI ability the context and root container can't set null")
            }
            // Only the control panel flag needs extra data. The widget, gesture, toast and render
            // flags are not checked beyond the container rule above.
            if (mControlPanelEnable && mControlPanelConfig.isEmpty()) {
                throw IllegalArgumentException("controlContainerConfig could not is empty")
            }
            // The not-null assertions below cannot fail, because the checks above already threw
            // for a null data source or context.
            val config: CommonPlayerCoreConfig<T2, T3, T4> =
                CommonPlayerCoreConfig(
                mActivity,
                mContext!!,
                mControlPanelConfig,
                mEnviroments,
                mServiceOwners,
                mCommonPlayerDataSource!!,
                mLogicProvider,
                mCommonPlayerScreenChangedListener,
                mRootContainer,
                mScreenRenderEnable,
                mControlPanelEnable,
                mFunctionWidgetEnable,
                mGestureEnable,
                mToastEnable,
                mScreenRenderType,
                mDecodeType,
                mSeekMode,
                mStartAction,
                mRenderRatio,
                mBlindType,
                mSpeed,
                mSEIEnable,
                mSubtitleEnable,
                mLogLevel,
                mAuthorId,
                mSoPath)
            // Builds a new wrapper on every call. Repeated build() calls share the same builder
            // maps.
            return CommonPlayerConfig(config)
        }

        /**
         * 开启控制面板
         */
        fun enableControlPanel(): Builder<T1, T2, T3, T4> {
            // At least one addControlPanel call is needed as well, or build() throws.
            mControlPanelEnable = true
            return this
        }

        /**
         * 开启功能性组件
         */
        fun enableFunctionWidget(): Builder<T1, T2, T3, T4> {
            // Turning this on also makes build() require setRootUIContanier.
            mFunctionWidgetEnable = true
            return this
        }

        /**
         * 开启手势
         */
        fun enableGesture(): Builder<T1, T2, T3, T4> {
            // Turning this on also makes build() require setRootUIContanier.
            mGestureEnable = true
            return this
        }

        /**
         * 开启渲染
         */
        fun enableScreenRender(type: ScreenRenderType): Builder<T1, T2, T3, T4> {
            // There is no matching disable call, so once a builder turns rendering on, it stays
            // on. Calling this again only changes the render type.
            mScreenRenderEnable = true
            mScreenRenderType = type
            return this
        }

        /**
         * 开启toast
         */
        fun enableToast(): Builder<T1, T2, T3, T4> {
            // Turning this on also makes build() require setRootUIContanier.
            mToastEnable = true
            return this
        }

        /**
         *  设置AuthorId
         *  authorId
         */
        fun setAuthorId(authorId: String): Builder<T1, T2, T3, T4> {
            // Passed through to the config without validation.
            mAuthorId = authorId
            return this
        }

        /**
         * 设置遮图模式
         * type 遮图模式
         */
        fun setBlindType(type: QPlayerSetting.QPlayerBlind): Builder<T1, T2, T3, T4> {
            // Replaces the default QPLAYER_BLIND_SETTING_NONE.
            mBlindType = type
            return this
        }

        /**
         * 设置播放器屏幕变化监听
         * listener 监听
         */
        fun setCommonPlayerScreenChangedListener(listener: ICommonPlayerScreenChangedListener): Builder<T1, T2, T3, T4> {
            // Optional. If it is never set, the config carries null.
            mCommonPlayerScreenChangedListener = listener
            return this
        }

        /**
         * 设置全局Context
         */
        fun setContext(context: Context): Builder<T1, T2, T3, T4> {
            // The only setting build() requires besides the data source and an environment.
            mContext = context
            return this
        }

        /**
         * 设置所使用的解码模式
         * type 解码模式
         */
        fun setDecodeType(type: QPlayerSetting.QPlayerDecoder): Builder<T1, T2, T3, T4> {
            // Replaces the default QPLAYER_DECODER_SETTING_AUTO.
            mDecodeType = type
            return this
        }

        /**
         * 设置播放器日志等级
         * level 日志等级
         */
        fun setLogLevel(level: QLogLevel): Builder<T1, T2, T3, T4> {
            // Replaces the default LOG_VERBOSE.
            mLogLevel = level
            return this
        }

        /**
         *  设置logicprovider
         */
        fun setLogicProvider(logicProvider: T2?): Builder<T1, T2, T3, T4> {
            // Accepts null, so calling it with null clears a provider set earlier.
            mLogicProvider = logicProvider
            return this
        }

        /**
         * 设置播放数据源
         * playerDataSource 播放器数据源提供对象
         */
        fun setPlayerDataSource(playerDataSource: CommonPlayerDataSource<T3, T4>): Builder<T1, T2, T3, T4> {
            // A later call replaces the earlier source. Only the last one reaches the config.
            mCommonPlayerDataSource = playerDataSource
            return this;
        }

        /**
         * 设置所使用的渲染比例
         * ratio 渲染比例
         */
        fun setRenderRatio(ratio: QPlayerSetting.QPlayerRenderRatio): Builder<T1, T2, T3, T4> {
            // Replaces the default QPLAYER_RATIO_SETTING_AUTO.
            mRenderRatio = ratio
            return this
        }

        /**
         * 设置UI容器
         */
        fun setRootUIContanier(activity: ComponentActivity, rootContainer: ViewGroup): Builder<T1, T2, T3, T4> {
            // Sets both UI anchors together, which is what build() needs whenever any UI flag is
            // on.
            mRootContainer = rootContainer
            mActivity = activity
            return this
        }

        /**
         * 设置SEI使能状态
         * enable 使能状态
         */
        fun setSEIEnable(enable: Boolean): Builder<T1, T2, T3, T4> {
            // Unlike the enable calls, this takes a value, so SEI can be switched back off.
            mSEIEnable = enable
            return this
        }

        /**
         * 设置所使用的seek模式
         * mode seek模式
         */
        fun setSeekMode(mode: QPlayerSetting.QPlayerSeek): Builder<T1, T2, T3, T4> {
            // Replaces the default QPLAYER_SEEK_SETTING_NORMAL.
            mSeekMode = mode
            return this
        }

        /**
         * 设置需要加载到组件外部的so地址
         * soPath 地址
         */
        fun setSoPath(soPath: String): Builder<T1, T2, T3, T4> {
            // The parameter is non-null, so once this is called the path cannot be cleared back to
            // null.
            mSoPath = soPath
            return this
        }

        /**
         *  设置当前播放器播放速率
         *  speed 档位
         */
        fun setSpeed(speed: Float): Builder<T1, T2, T3, T4> {
            // The last value set wins. Any Float, including a negative one, is stored as given.
            mSpeed = speed
            return this
        }

        /**
         * 设置启动行为
         * action 启动行为
         */
        fun setStartAction(action: QPlayerSetting.QPlayerStart): Builder<T1, T2, T3, T4> {
            // Replaces the default QPLAYER_START_SETTING_PLAYING.
            mStartAction = action
            return this
        }

        /**
         * 设置字幕使能状态
         * enable 使能状态
         */
        fun setSubtitleEnable(enable: Boolean): Builder<T1, T2, T3, T4> {
            // Like setSEIEnable, this can turn subtitles back off as well as on.
            mSubtitleEnable = enable
            return this
        }
    }
}
