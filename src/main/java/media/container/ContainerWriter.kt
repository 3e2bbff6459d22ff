/*
 * Sets what an output container must do for an encoder loop. The defaults accept every format,
 * ignore codec config and write no header. packSample throws unless a writer overrides it.
 */
package media.container

import android.media.MediaCodec
import android.media.MediaFormat
import java.io.RandomAccessFile
import java.nio.ByteBuffer

interface ContainerWriter {
    val writesOwnHeader: Boolean
        get() = false

    fun acceptsFormat(format: MediaFormat): Boolean = true

    fun setCodecConfig(csd: ByteArray?) {}

    fun addTrack(mediaFormat: MediaFormat): Int

    fun packSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo): ByteArray {
        throw NotImplementedError()
    }

    fun start()

    fun writeSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo)

    fun release()

    /**
     * Truncates an existing file to zero length and returns it open for reading and writing.
     */
    fun createOutputFile(path: String): RandomAccessFile {
        val ras = RandomAccessFile(path, "rw")
        ras.setLength(0)
        return ras
    }
}
