/*
 * Gives the player core a logic provider holding the hosting VideoActivity.
 */
package app.player

import com.minevik.housekeeper.video.VideoActivity
import com.qiniu.qplayer2ext.commonplayer.ILogicProvider

class PlayerLogicProvider(
    val mActivity: VideoActivity
) : ILogicProvider
