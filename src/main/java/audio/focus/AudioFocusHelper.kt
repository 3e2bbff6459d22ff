/*
 * Saves the device's audio settings, applies the audio side of a recording configuration, and
 * later undoes it. Call saveState before applyConfig so that restoreConfig has volumes, mode and
 * speakerphone state to put back. restoreConfig, given the same config, reverts only what that
 * config changed and always releases audio focus. requestFocus and abandonFocus share the stored
 * listener and request, so a release undoes the registration made by the last request.
 */
package audio.focus

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.selrinor.record.record.model.AudioInterruption
import com.selrinor.record.record.model.RecordConfig

/**
 * onFocusLoss fires for permanent, transient and duckable losses alike; onFocusGain receives the
 * interruption mode that was passed to requestFocus.
 */
class AudioFocusHelper(
    context: Context,
    val onFocusLoss: () -> Unit,
    val onFocusGain: (AudioInterruption) -> Unit
) {
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Both fields are kept so abandonFocus can release the same registration; focusRequest is only
     * set on API 26 and later.
     */
    var focusChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    var focusRequest: AudioFocusRequest? = null

    // Store states to restore later
    val savedVolumes = mutableMapOf<Int, Int>()
    /**
     * Stays 0 until saveState runs; restoreConfig writes it back only when the config set a
     * non-zero mode.
     */
    var savedMode = 0
    var savedSpeakerphoneOn = false

    /**
     * Each call builds a new listener and overwrites the stored listener and request.
     */
    fun requestFocus(audioInterruption: AudioInterruption) {
        focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                // Any focus code not listed here, such as a transient gain, falls through with no
                // action.
                AudioManager.AUDIOFOCUS_LOSS,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    onFocusLoss()
                }

                AudioManager.AUDIOFOCUS_GAIN -> {
                    onFocusGain(audioInterruption)
                }
            }
        }

        // From API 26 focus needs an AudioFocusRequest; with delayed gain accepted, focus can be
        // granted later through the listener, which runs on the main looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(
                    focusChangeListener!!,
                    Handler(Looper.getMainLooper())
                )
                .build()

            audioManager.requestAudioFocus(focusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    /**
     * Uses the release call that matches the API level; when nothing was requested, both null
     * checks turn it into a no-op.
     */
    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let {
                audioManager.abandonAudioFocusRequest(it)
                focusRequest = null
            }
        } else {
            @Suppress("DEPRECATION")
            focusChangeListener?.let {
                audioManager.abandonAudioFocus(it)
            }
        }
        focusChangeListener = null
    }

    /**
     * Clearing first keeps entries from an earlier save from surviving; every stream in
     * streamTypes is read, along with mode and speakerphone.
     */
    fun saveState() {
        savedVolumes.clear()
        streamTypes.forEach { stream ->
            savedVolumes[stream] = audioManager.getStreamVolume(stream)
        }
        savedMode = audioManager.mode
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn
    }

    /**
     * Each setting changes only when the config asks for it; an audioManagerMode of 0 leaves the
     * current mode as it is.
     */
    fun applyConfig(config: RecordConfig, isShared: Boolean) {
        // Audio focus is only requested when asked for and an interruption mode is set
        if (isShared && config.audioInterruption != AudioInterruption.NONE) {
            requestFocus(config.audioInterruption)
        }

        if (config.muteAudio) {
            setStreamsMuted(true)
        }

        if (config.audioManagerMode != 0) {
            audioManager.mode = config.audioManagerMode
        }

        if (config.speakerphone) {
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = true
        }
    }

    /**
     * Mirrors applyConfig flag by flag, so pass the same config; null only releases focus and
     * leaves volumes, mode and speakerphone untouched.
     */
    fun restoreConfig(config: RecordConfig?) {
        abandonFocus()

        config?.let {
            if (it.muteAudio) {
                setStreamsMuted(false) // Restores the saved volumes
            }

            if (it.audioManagerMode != 0) {
                audioManager.mode = savedMode
            }

            if (it.speakerphone) {
                @Suppress("DEPRECATION")
                audioManager.isSpeakerphoneOn = savedSpeakerphoneOn
            }
        }
    }

    /**
     * Unmuting writes back each stream's volume from saveState; a stream with no saved entry gets
     * the fallback value instead. Flags of 0 show no volume UI.
     */
    fun setStreamsMuted(mute: Boolean) {
        streamTypes.forEach { stream ->
            val volume = if (mute) -100 else savedVolumes[stream] ?: 100
            audioManager.setStreamVolume(stream, volume, 0)
        }
    }

    /**
     * Shared by saveState and setStreamsMuted, so the streams that are saved are the ones muted
     * and restored.
     */
    companion object {
        val streamTypes = arrayOf(
            AudioManager.STREAM_ALARM,
            AudioManager.STREAM_DTMF,
            AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_RING,
            AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_VOICE_CALL,
        )
    }
}
