/* ErrorCallback — LoadSir page state "Error" (layout layout_error); a click on it reloads. */
package com.minevik.hosekeeper.view.empty

import com.kingja.loadsir.callback.Callback
import com.minevik.manager315.R

class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error
}
