package media

import com.qiniu.qplayer2ext.commonplayer.data.CommonVideoParams

/**
 * One video of the player's data source: its title and its id.
 */
class VideoItem(val title: String, id: Long) : CommonVideoParams(id)
