package com.minevik.hosekeeper.helper

import android.os.Handler
import android.os.Looper

/**
 * One-shot timer on the main thread: start() runs onStart and calls onTick once after intervalMs;
 * restart(intervalMs) drops a pending tick and schedules a new one; stop() drops it.
 */
class PollJob(
    private var intervalMs: Long,
    private val onStart: () -> Unit,
    private val onTick: () -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { onTick() }

    fun start() {
        onStart()
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, intervalMs)
    }

    fun restart(intervalMs: Long) {
        this.intervalMs = intervalMs
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, intervalMs)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
