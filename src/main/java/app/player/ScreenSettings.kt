package app.player

/**
 * The picture scale of the video screen; leaving full screen resets it to 1.0.
 */
object ScreenSettings {
    var scale: Float = 1.0f
        private set

    fun update(scale: Float) {
        this.scale = scale
    }
}
