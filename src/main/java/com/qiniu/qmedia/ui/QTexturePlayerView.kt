/*
 * Hosts a player's render surface inside a FrameLayout. Every constructor chains to the
 * three-argument one, which first builds a QPlayerContext and then adds a full-size, centered
 * QTextureRenderView. Both handler properties read through to that one context, so callers control
 * playback and rendering for whatever this view shows.
 */
package com.qiniu.qmedia.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qiniu.qmedia.component.player.QLogLevel
import com.qiniu.qmedia.component.player.QPlayerContext
import com.qiniu.qmedia.component.player.QPlayerControlHandler
import com.qiniu.qmedia.component.player.QPlayerRenderHandler
import com.qiniu.qmedia.render.screen.QTextureRenderView

/**
 * @Description: 播放器渲染视图
 */
class QTexturePlayerView : FrameLayout {

    private val mPlayerContext: QPlayerContext

    private lateinit var mQTextureRenderView: QTextureRenderView

    private fun initRenderView() {
        mQTextureRenderView = QTextureRenderView(context)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        )
        mQTextureRenderView.layoutParams = layoutParams
        // Needs mPlayerContext already assigned, which is why the constructor creates the context
        // before calling initRenderView.
        mQTextureRenderView.attachRenderHandler(mPlayerContext.playerRenderHandler)

        this.addView(mQTextureRenderView)
    }

    internal val playerControlHandler : QPlayerControlHandler
        get() = mPlayerContext.playerControlHandler


    val playerRenderHandler : QPlayerRenderHandler
        get() = mPlayerContext.playerRenderHandler

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // getExternalFilesDir can return null, and in that case an empty path string is passed.
        mPlayerContext = QPlayerContext(QLogLevel.LOG_DEBUG, context.getExternalFilesDir(null)?.path ?:"")
        initRenderView()
    }




}
