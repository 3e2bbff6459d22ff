/* ProgressDialog — a 0..100 download progress bar with its "n%" text (layout dialog_progress). */
package com.minevik.hosekeeper.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.minevik.hosekeeper.databinding.DialogProgressBinding

/**
 * Not cancelable, so the back button and outside taps leave it showing; only dismiss() closes it.
 */
class ProgressDialog(context: Context) : Dialog(context) {
    private val binding = DialogProgressBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setCancelable(false)
    }

    fun setProgress(percent: Int) {
        // Out-of-range values are clamped: 130 shows 100% and -5 shows 0%.
        val value = percent.coerceIn(0, 100)
        binding.progressBar.progress = value
        binding.progressText.text = "$value%"
    }
}
