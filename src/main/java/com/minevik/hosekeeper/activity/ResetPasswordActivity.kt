/*
 * Shows the password-change screen: onCreate inflates its layout and sets the action bar title to
 * 修改密码 through the base class, and the class adds nothing more.
 */
package com.minevik.hosekeeper.activity

import android.os.Bundle

import com.minevik.hosekeeper.delegate.ViewBindingProperty

import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.databinding.ActivityResetPasswordBinding
import com.minevik.manager315.R

class ResetPasswordActivity : BaseActivity() {

    private val binding by ViewBindingProperty(ActivityResetPasswordBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        initActionBar("修改密码")

    }
}
