/* BaseDialog — base of the app's dialogs: on the first show() it sets getRootView() as the content view and calls bindCancelButton(). */
package com.minevik.hosekeeper.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StyleRes

abstract class BaseDialog(context: Context, @StyleRes theme: Int) : Dialog(context, theme) {

    abstract fun getRootView(): View

    open fun bindCancelButton() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getRootView())
        bindCancelButton()
    }
}
