package com.selrinor.record.record.bluetooth

import android.content.Context
import android.media.AudioDeviceInfo
import com.selrinor.record.record.model.RecordConfig
import listener.DoneListener

class BluetoothManager(private val context: Context) {
    private var receiver: BluetoothReceiver? = null

    fun start(config: RecordConfig, onDone: () -> Unit) {
        // Do not activate bluetooth state
        if (!config.isBluetoothRequired()) {
            onDone()
            return
        }

        // If a device is set and it is not a Bluetooth SCO device,
        // then we should not activate the bluetooth state
        if (config.device != null &&
            config.device?.type != AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        ) {
            stopReceiver()
            onDone()
            return
        }

        // BT receiver is already running.
        // We just ignore everything: done for the caller.
        if (receiver != null) {
            onDone()
            return
        } else {
            // Here onDone is deferred until the receiver reports completion or an error.
            receiver =
                BluetoothReceiver(context).also {
                    it.setDoneListener(DoneCallback(onDone))
                }
        }
    }

    fun stopReceiver() {
        receiver?.stop()
        receiver = null
    }

    private class DoneCallback(private val onDone: () -> Unit) : DoneListener {
        override fun onStart() {
        }

        override fun onComplete() {
            onDone()
        }

        /**
         * An error also signals done, so the caller always gets a callback.
         */
        override fun onError() {
            onDone()
        }
    }
}
