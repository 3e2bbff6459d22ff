/*
 * Loads the player's native libraries at most once per process. With no directory, it loads the
 * core library by name from the default library path. With a directory, it loads a fixed set of
 * .so files by absolute path.
 */
package com.qiniu.qmedia.component.player

import android.annotation.SuppressLint
import android.util.Log

object QPlayerSoLoader {

    /**
     * Set only after every load in a branch returns, so if a load throws, a later call starts over
     * from the first library; once set, later calls do nothing, even with a different path.
     */
    private var mIsLoaded: Boolean = false

    /**
     * SO文件动态加载逻辑块
     */
    @SuppressLint("SdCardPath", "UnsafeDynamicallyLoadedCode")
    fun load(soPath: String?) {
        if (soPath == null) {
            if (!mIsLoaded) {
                System.loadLibrary("qplayer2-core")
                mIsLoaded = true
            }
        } else {
            if (!mIsLoaded) {
                Log.d("QPlayerSoLoader", "path=" + soPath)
                // '/' is appended to soPath before each file name, and the files are loaded in
                // this fixed order, ending with the core library.
                System.load(soPath + "/libjpeg.so")
                System.load(soPath + "/libturbojpeg.so")
                System.load(soPath + "/libcrypto.1.1.so")
                System.load(soPath + "/libssl.1.1.so")
                System.load(soPath + "/libcurl.so")
                System.load(soPath + "/libsrt.so")
                System.load(soPath + "/libavutil.so")
                System.load(soPath + "/libavcodec.so")
                System.load(soPath + "/libavformat.so")
                System.load(soPath + "/libswresample.so")
                System.load(soPath + "/libsoundtouch.so")
                System.load(soPath + "/libqplayer2-core.so")
                mIsLoaded = true
            }
        }
    }
}
