/*
 * Layout to inflate for a panel, with the screen types it serves and the single display
 * orientation it applies to. The layout is read as a layout resource id.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.control

import androidx.annotation.LayoutRes
import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType

class ControlPanelConfigElement(@LayoutRes val layoutRes: Int,
                                val screenTypes: ArrayList<ScreenType>,
                                val displayOrientation: DisplayOrientation)
