/*
 * Builds a player data source with exactly one video item. That item's playable list holds one
 * landscape stream for the given URL. The stream is assembled by a media model builder and wrapped
 * in CommonPlayableParams before the data source builder is finalized.
 */
package app.player

import com.qiniu.qmedia.component.player.QMediaModelBuilder
import com.qiniu.qmedia.component.player.QURLType
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayableParams
import com.qiniu.qplayer2ext.commonplayer.data.CommonPlayerDataSource
import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation
import media.VideoItem

object DataSourceFactory {
    /**
     * Builds one video with a single playable stream for url.
     */
    fun buildDataSource(url: String): CommonPlayerDataSource<CommonPlayableParams, VideoItem> {
        // addVideo inside the run block adds entries to this builder, and build at the end
        // produces the data source from what was added.
        val dataSourceBuilder = CommonPlayerDataSource.DataSourceBuilder<CommonPlayableParams, VideoItem>()
        run {
            val mediaModelBuilder = QMediaModelBuilder()

            // The stream is registered as combined audio and video, with the url passed through
            // unchanged.
            mediaModelBuilder.addStreamElement(
                "",
                QURLType.QAUDIO_AND_VIDEO,
                960,
                url,
                true
            )

            val videoTitle = "在线直播"
            val videoId = 696848144L
            // The title and id are fixed, so every data source from this factory carries the same
            // VideoItem whatever url is given.
            val videoItem = VideoItem(videoTitle, videoId)

            // The list holds one CommonPlayableParams whose "Long" argument matches
            // PlayerEnvironment.name.
            dataSourceBuilder.addVideo(
                videoItem,
                arrayListOf(
                    CommonPlayableParams(
                        mediaModelBuilder.build(true),
                        "normal",
                        DisplayOrientation.LANDSCAPE,
                        "Long",
                        0
                    ),
                )
            )
        }

        return dataSourceBuilder.build()
    }
}
