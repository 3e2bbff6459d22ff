package com.qiniu.qplayer2ext.commonplayer.layer.gesture

/**
 * 横向滚动监听
 */
interface HorizontalScrollListener {
    /**
     * 开始进度变化
     */
    fun onScrollStart()

    /**
     * 进度变化
     * @param progress 进度，< 0 表示快退，> 0 表示快进
     * @param point 事件位置
     */
    fun onScroll(progress: Float, point: Pair<Float, Float>)

    /**
     * 进度结束，触摸手松开最终时
     * @param progress 进度，< 0 表示快退，> 0 表示快进
     * @param point 事件位置
     */
    fun onScrollStop(progress: Float, point: Pair<Float, Float>)

    /**
     * 触控取消
     */
    fun onCancel()
}
