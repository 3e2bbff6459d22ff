/* LoadingCallback — LoadSir page state "Loading" (layout layout_loading); a click on it does not reload. */
package com.minevik.hosekeeper.view.empty

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.minevik.manager315.R

class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading

    override fun onReloadEvent(context: Context, view: View): Boolean = true
}
