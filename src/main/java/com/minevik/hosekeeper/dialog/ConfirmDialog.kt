/* ConfirmDialog — title, message, cancel and confirm buttons (layout dialog_confirm); a click dismisses unless its listener returns false. */
package com.minevik.hosekeeper.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.minevik.hosekeeper.databinding.DialogConfirmBinding

/**
 * The binding is inflated and set as content in the constructor, so every config method works
 * before show().
 */
class ConfirmDialog(context: Context) : Dialog(context) {
    private val binding = DialogConfirmBinding.inflate(LayoutInflater.from(context))
    private var onCancel: (() -> Boolean)? = null
    private var onConfirm: (() -> Boolean)? = null

    init {
        setContentView(binding.root)
        // The window's own background is made transparent, so only the layout's background is
        // drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.btnCancel.setOnClickListener {
            // A null listener or one returning true dismisses the dialog; only false keeps it
            // open, for example while input is checked.
            if (onCancel?.invoke() != false) dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            if (onConfirm?.invoke() != false) dismiss()
        }
    }

    override fun show() {
        super.show()
        // The width is applied after super.show() and is 80% of the screen: 1080 px gives 864.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setTitleText(title: CharSequence?): ConfirmDialog = apply { binding.tvTitle.text = title }

    fun setMessageText(message: CharSequence?): ConfirmDialog = apply {
        binding.tvMessage.text = message
        // A null or empty message hides the message view.
        binding.tvMessage.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun configMessage(block: (TextView) -> Unit): ConfirmDialog = apply { block(binding.tvMessage) }

    fun configCancelButton(block: (TextView) -> Unit): ConfirmDialog = apply { block(binding.btnCancel) }

    fun configConfirmButton(block: (TextView) -> Unit): ConfirmDialog = apply { block(binding.btnConfirm) }

    fun setOnCancelClick(listener: () -> Boolean): ConfirmDialog = apply { onCancel = listener }

    fun setOnConfirmClick(listener: () -> Boolean): ConfirmDialog = apply { onConfirm = listener }

    fun setSingleButton(single: Boolean): ConfirmDialog = apply {
        // Only the cancel button is hidden; confirm stays.
        binding.btnCancel.visibility = if (single) View.GONE else View.VISIBLE
    }

    /**
     * One flag controls both the back key and a touch outside the dialog.
     */
    fun cancelable(cancelable: Boolean): ConfirmDialog = apply {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }
}
