/*
 * Names the string keys under which values are stored in a player notification's Bundle, so
 * readers look them up through constants rather than literal text.
 */
package com.qiniu.qmedia.component.player

/**
 * Each constant's value is the literal Bundle key, and several keys differ from their constant
 * names, so look-ups must use value, not name.
 */
enum class QPlayerNotifyParamKeys(val value: String) {
    STREAM_DURATION("stream_duration"),
    CURRENT_RENDER_PROGRESS("current_progress"),
    FPS("fps"),
    DOWNLOAD_BIT("download_bits"),
    BUFFER_PROGRESS("buffer_progress"),
    BITE_RATE("bite_rate"),
    /**
     * QPlayerRenderHandler reads this key with getLong on NOTIFY_SCREEN_RENDER_FIRST_FRAME; a
     * missing key or a non-long entry yields 0.
     */
    SCREEN_RENDER_FIRST_FRAME_ELAPSED_TIME("screen_render_first_frame_time"),
    COMMAND_NAME("command_name"),
    PLAYER_STATE("player_state"),
    MEDIA_ITEM_STATE("media_item_state"),
    USER_TYPE("user_type"),
    URL_TYPE("url_type"),
    OLD_QUALITY("old_quality"),
    NEW_QUALITY("new_quality"),
    QUALITY_SERIAL("quality_serial"),
    QUALITY("quality"),
    NETWORK_ERROR("network_error"),
    CONNECT_RETRY_TIME("retry_time"),
    URL("url"),
    SPEED("speed"),
    DECODE_TYPE("decode_type"),
    CODEC_ID("codec_id"),
    SEI_DATA("sei_data"),
    AUTHENTICATION_ERROR_TYPE("authentication_error_type"),
    SHOOT_VIDEO_IMAGE("shoot_image"),
    SHOOT_VIDEO_WIDTH("shoot_width"),
    SHOOT_VIDEO_HEIGHT("shoot_height"),
    SHOOT_VIDEO_TYPE("shoot_type"),
    AUDIO_VOLUME("audio_volume"),
    VIDEO_WIDTH("video_width"),
    VIDEO_HEIGHT("video_height"),
    MUTE_STATE("mute_state"),
    SUBTITLE_TEXT("subtitle_text"),
    SUBTITLE_NAME("subtitle_name"),
    RESULT("result"),
    SAMPLE_RATE("sample_rate"),
    SAMPLE_FORMAT("sample_format"),
    CHANNEL_NUM("channel_num"),
    CHANNEL_LAYOUT("channel_layout"),
    DATA("data"),
    VIDEO_TYPE("video_type")
}
