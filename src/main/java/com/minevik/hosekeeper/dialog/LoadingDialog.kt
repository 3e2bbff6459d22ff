/*
 * A loading dialog that ignores outside touches and can be closed from its cancel button. Each
 * show sizes the window to its content and starts a five-second coroutine that updates that button
 * on the main thread. dismiss cancels the coroutine and makes the button visible again.
 */
package com.minevik.hosekeeper.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.minevik.hosekeeper.base.BaseDialog
import com.minevik.hosekeeper.databinding.DialogLoadingBinding
import com.minevik.manager315.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.updateVisible
import com.minevik.hosekeeper.utils.visible

class LoadingDialog constructor(context: Context) : BaseDialog(context, R.style.dialog) {
    private val binding = DialogLoadingBinding.inflate(layoutInflater)
    /**
     * Set by startVisibilityJob and cancelled in dismiss, so a pending five-second update is
     * dropped once the dialog closes.
     */
    private var job: Job?=null

    init {
        setCanceledOnTouchOutside(false)
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bindCancelButton() {
        binding.dialogCancel.visible()
        binding.dialogCancel.setOnClickListener {
            cancel()
        }
    }

    override fun dismiss() {
        super.dismiss()
        job?.cancel()
        binding.dialogCancel.visible()

    }

    fun cancelAfterDelay(delay: Long = 500) {
        // Nothing is scheduled when the dialog is not showing; the delay is in milliseconds.
        if (!isShowing) return
        // Posting through the button's view runs cancel on the UI thread after the delay.
        binding.dialogCancel.postDelayed({
            cancel()
        }, delay)

    }

    // After 5 seconds, let the cancel button follow whether the dialog is still showing
    fun startVisibilityJob() {
        // Each call replaces the stored reference, so dismiss can only cancel the most recent job.
        job = GlobalScope.launch {
            delay(5000)
            withContext(Dispatchers.Main) {
                binding.dialogCancel.updateVisible(isShowing)
            }
        }
    }

    override fun show() {
        super.show()
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        startVisibilityJob()

    }

}
