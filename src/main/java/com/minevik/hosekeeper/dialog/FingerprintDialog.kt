/* FingerprintDialog — asks for the login password before fingerprint login is switched on; a click dismisses unless its listener returns false. */
package com.minevik.hosekeeper.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.minevik.hosekeeper.databinding.DialogFingerprintBinding

/**
 * Dialog with a password field whose confirm and cancel buttons each close it unless the
 * registered listener returns false; when no listener is set, both buttons simply close it.
 */
class FingerprintDialog(context: Context) : Dialog(context) {
    private val binding = DialogFingerprintBinding.inflate(LayoutInflater.from(context))
    /**
     * Gets the password text as typed; returning false keeps the dialog open for another attempt.
     */
    private var onSubmit: ((String) -> Boolean)? = null
    private var onCancel: (() -> Boolean)? = null

    init {
        setContentView(binding.root)
        binding.btnConfirm.setOnClickListener {
            // With no listener the result is null, which is also != false, so the dialog closes.
            if (onSubmit?.invoke(binding.etPassword.text.toString()) != false) dismiss()
        }
        binding.btnCancel.setOnClickListener {
            if (onCancel?.invoke() != false) dismiss()
        }
    }

    fun setOnPasswordSubmit(listener: (String) -> Boolean): FingerprintDialog = apply { onSubmit = listener }

    fun setOnCancelClick(listener: () -> Boolean): FingerprintDialog = apply { onCancel = listener }
}
