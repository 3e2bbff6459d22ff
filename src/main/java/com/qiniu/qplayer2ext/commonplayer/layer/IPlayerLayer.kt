/*
 * Contract for anything that can be stacked as a player layer: it supplies one view.
 */
package com.qiniu.qplayer2ext.commonplayer.layer

import android.view.View

interface IPlayerLayer {
    val view: View
}
