/*
 * Adds and removes a layer's view in the supplied container, inserting it at a given child index.
 */
package com.qiniu.qplayer2ext.commonplayer.layer

import android.view.ViewGroup

class PlayerRootLayer (private val mContainer: ViewGroup) {

    fun addLayer(layer: IPlayerLayer, index: Int) {
        mContainer.addView(layer.view, index)
    }

    fun removeLayer(layer: IPlayerLayer) {
        mContainer.removeView(layer.view)
    }
}
