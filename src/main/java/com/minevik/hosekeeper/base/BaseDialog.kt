/*
 * BaseDialog — base of the app's dialogs. Members: constructor BaseDialog(context, @StyleRes theme);
 * abstract getRootView(): View (the content view); open bindCancelButton() (wires the cancel view).
 * Both run in onCreate (the first show()), after a subclass's own fields are initialised.
 */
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
