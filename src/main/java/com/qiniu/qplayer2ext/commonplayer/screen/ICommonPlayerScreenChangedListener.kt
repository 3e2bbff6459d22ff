/*
 * CommonPlayerScreenHandler calls this with the new type after each switch made while playable
 * params are set.
 */
package com.qiniu.qplayer2ext.commonplayer.screen

interface ICommonPlayerScreenChangedListener {
    fun onScreenTypeChanged(screenType: ScreenType)
}
