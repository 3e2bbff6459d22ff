package com.minevik.housekeeper.video

/**
 * Names of the player services an environment asks for; type is the service owner's name.
 */
enum class ServiceOwnerType(val type: String) {
    PLAYER_CONTROL_PANEL_CONTATINER_VISIBLE_SERVICE("control_panel_container_visible"),
    PLAYER_TOAST_SERVICE("toast"),
    PLAYER_BUFFERING_SERVICE("buffering"),
    PLAYER_NETWORK_SERVICE("network"),
    PLAYER_PANORAMA_TOUCH_SERVICE("panorama_touch"),
    PLAYER_SHOOT_VIDEO_SERVICE("shoot_video"),
    PLAYER_VOLUME_SERVICE("volume"),
    PLAYER_SUBTITLE_SERVICE("subtitle")
}
