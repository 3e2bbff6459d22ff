/*
 * A button opens a cancelable fingerprint prompt built by FingerprintHelper, with a description
 * asking the user to verify to turn on fingerprint login. Success shows a toast. The error
 * callback receives the code and message but does nothing with them.
 */
package com.minevik.hosekeeper.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.minevik.hosekeeper.databinding.ActivityTestBinding
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.fingerprint.FingerprintHelper
import com.minevik.hosekeeper.utils.ToastUtils

class TestActivity : AppCompatActivity() {
    private val binding by ViewBindingProperty(ActivityTestBinding::class.java,this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.button.setOnClickListener {
            val promptInfoBuilder = FingerprintHelper.createPrompt(this)
            promptInfoBuilder.setCancelable(true)
            promptInfoBuilder.setDescription("验证指纹以开启指纹登录")
            // The first lambda runs on success and the second on error. Only the first has any
            // effect here.
            FingerprintHelper.authenticate(
                promptInfoBuilder,
                { result ->
                    ToastUtils.show(this, "指纹登录开启成功")
                },
                { errorCode, errorMsg ->
                }
            )
        }

    }
}
