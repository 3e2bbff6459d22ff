/*
 * Adapts MediaMuxer to ContainerWriter, creating the muxer on the first addTrack. The started and
 * stopped flags make calls after stop no-ops. With needsCsd, a format is accepted only once it has
 * csd-0 or setCodecConfig has run. Stored config bytes are then added to formats that lack csd-0.
 * The order runs one way: addTrack, start, writeSample, then release, which stops and frees the
 * muxer.
 */
package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer

class MuxerContainer(
    private val path: String,
    private val needsCsd: Boolean,
    private val outputFormat: Int
) : ContainerWriter {
    private var muxer: MediaMuxer? = null
    private var started = false
    private var stopped = false
    private var csdReceived = false
    private var codecSpecificData: ByteArray? = null

    override fun acceptsFormat(format: MediaFormat): Boolean {
        if (!needsCsd) return true
        return format.containsKey("csd-0") || csdReceived
    }

    override fun setCodecConfig(csd: ByteArray?) {
        if (!needsCsd) return
        csdReceived = true
        codecSpecificData = csd
    }

    override fun addTrack(mediaFormat: MediaFormat): Int {
        // Returns -1 instead of throwing once started or stopped.
        if (started || stopped) return -1
        if (muxer == null) {
            muxer = MediaMuxer(path, outputFormat)
        }
        if (needsCsd && !mediaFormat.containsKey("csd-0")) {
            val csd = codecSpecificData
            if (csd != null) {
                mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(csd))
            }
        }
        return muxer!!.addTrack(mediaFormat)
    }

    override fun start() {
        if (started || stopped) return
        started = true
        muxer?.start()
    }

    override fun writeSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        if (!started || stopped) return
        muxer?.writeSampleData(trackIndex, buffer, info)
    }

    override fun release() {
        // The muxer is released even when its stop throws (no sample was written).
        try {
            stopMuxer()
        } finally {
            muxer?.release()
            muxer = null
        }
    }

    fun stopMuxer() {
        // The flags flip before muxer stop, so a stop that throws still leaves the writer stopped
        // and later calls no-ops.
        if (started && !stopped) {
            started = false
            stopped = true
            muxer?.stop()
        }
    }
}
