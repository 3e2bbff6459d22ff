/*
 * Wraps raw AAC frames in ADTS framing for a single audio track. Each frame gets a 7-byte header
 * built from the sample rate, channel count and profile passed to the constructor. addTrack may
 * run once and only before start. start and stop flip the flag that writeSample checks. packSample
 * reads only those constructor values and no track or started state.
 */
package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

class AdtsContainer(
    private val sampleRate: Int,
    private val channelCount: Int,
    private val profile: Int
) : ContainerWriter {
    private var started = false
    private var trackIndex = -1

    override val writesOwnHeader: Boolean get() = true

    /**
     * Hands out index 0 for the only track; a second call throws IllegalStateException.
     */
    override fun addTrack(mediaFormat: MediaFormat): Int {
        check(!started) { "Container already started" }
        check(trackIndex < 0) { "Track already added" }
        trackIndex = 0
        return 0
    }

    override fun start() {
        check(!started) { "Container already started" }
        started = true
    }

    /**
     * Drains the buffer up to its limit into a copy, and the header's length comes from that
     * copy's size.
     */
    override fun packSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo): ByteArray {
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        val header = buildAdtsHeader(data.size)
        return header + data
    }

    override fun writeSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        check(started) { "Container not started" }
        check(this.trackIndex >= 0) { "No track has been added" }
        check(this.trackIndex == trackIndex) { "Invalid track: $trackIndex" }
    }

    override fun release() {
        if (started) stop()
    }

    fun stop() {
        check(started) { "Container not started" }
        started = false
    }

    // 7-byte ADTS header (no CRC) for a raw AAC frame of the given length
    fun buildAdtsHeader(frameLen: Int): ByteArray {
        val freqIdx = sampleRateIndex(sampleRate)
        val profileIndex = profile - 1

        // The length field counts the header too, so a 100-byte frame gives 107.
        val totalLength = frameLen + 7
        val header = ByteArray(7)

        header[0] = 0xFF.toByte()
        header[1] = 0xF9.toByte()
        // Profile 2 gives profileIndex 1, shifted into the top two bits (64). The top bit of the
        // 3-bit channel count ends this byte.
        header[2] = (
            (profileIndex shl 6) +
            (freqIdx shl 2) +
            (channelCount shr 2)
        ).toByte()
        // The 13-bit length is spread over bytes 3 to 5. For 107, byte 3 gets 107 shr 11 = 0, byte
        // 4 gets 13, and byte 5 gets 3 shl 5 plus 0x1F = 127.
        header[3] = (((channelCount and 3) shl 6) + (totalLength shr 11)).toByte()
        header[4] = ((totalLength and 0x7FF) shr 3).toByte()
        header[5] = (((totalLength and 7) shl 5) + 0x1F).toByte()
        header[6] = 0xFC.toByte()
        return header
    }

    /**
     * A rate's position in this table is the index written into the header, e.g. 44100 gives 4.
     */
    private val sampleRates = intArrayOf(
        96000, 88200, 64000, 48000, 44100, 32000,
        24000, 22050, 16000, 12000, 11025, 8000
    )

    /**
     * Returns -1 for a rate that is not in the table.
     */
    fun sampleRateIndex(rate: Int): Int = sampleRates.indexOf(rate)
}
