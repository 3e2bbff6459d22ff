/* EmptyCallback — LoadSir page state "Empty" (layout layout_empty); a click on it reloads. */
package com.minevik.hosekeeper.view.empty

import com.kingja.loadsir.callback.Callback
import com.minevik.manager315.R

class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_empty
}
