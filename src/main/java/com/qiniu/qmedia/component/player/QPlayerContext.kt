/*
 * Creates a single QPlayerJNI from the constructor arguments and gives it to both a control
 * handler and a render handler, so both drive the same native instance.
 */
package com.qiniu.qmedia.component.player

class QPlayerContext(
    logLevel: QLogLevel,
    localStorageDir: String,
    authorId: String = "",
    soPath: String? = null,
) {
    private val mQPlayerJNI: QPlayerJNI = QPlayerJNI(logLevel, localStorageDir, authorId, soPath)
    private val mPlayerControlHandler: QPlayerControlHandler = QPlayerControlHandler(mQPlayerJNI)
    private val mQPlayerRenderHandler = QPlayerRenderHandler(mQPlayerJNI)

    /**
     * Visible only inside the module.
     */
    internal val playerControlHandler: QPlayerControlHandler
        get() = mPlayerControlHandler

    val playerRenderHandler: QPlayerRenderHandler
        get() = mQPlayerRenderHandler
}
