/*
 * Base for the app's screens, giving each subclass a main-thread coroutine scope, a LoadSir
 * service that swaps the content between loading, success, empty and error states, a custom
 * toolbar from initActionBar, and EventBus registration helpers. The LoadSir service is registered
 * lazily on the first show call, and its retry action shows loading and then calls onRetry. The
 * toolbar back button reaches onClick, which finishes the screen, and onDestroy cancels the
 * MainScope and lifecycleScope and dismisses the loading dialog.
 */
package com.minevik.hosekeeper.activity.base

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.dialog.LoadingDialog
import com.minevik.hosekeeper.utils.StatusBarUtils
import com.minevik.hosekeeper.view.empty.EmptyCallback
import com.minevik.hosekeeper.view.empty.ErrorCallback
import com.minevik.hosekeeper.view.empty.LoadingCallback
import com.minevik.manager315.R
import com.minevik.hosekeeper.databinding.ToolbarBinding
import org.greenrobot.eventbus.EventBus
import com.minevik.hosekeeper.utils.visibility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.LoadService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.minevik.hosekeeper.utils.LoadSirExt

open class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope(), View.OnClickListener {

    /**
     * Registered only on first access, so a screen that never calls a show method is never
     * wrapped; the retry lambda can use loadService because it runs after the lazy value exists.
     */
    private val loadService: LoadService<*> by lazy {
        LoadSir.getDefault().register(this) {
            loadService.showCallback(LoadingCallback::class.java)
            onRetry()
        }
    }

    val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * Set only inside initActionBar; reading these earlier throws because they are lateinit.
     */
    lateinit var rightImg: ImageView

    lateinit var rightTxt: TextView

    lateinit var rightLayout: LinearLayout

    private lateinit var toolbarBinding: ToolbarBinding

    fun registerEventBus() {
        // The check keeps a second call from registering the same subscriber twice, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    fun showLoading() {
        loadService.showCallback(LoadingCallback::class.java)
    }

    fun showSuccess() {
        LoadSirExt.showSuccess(loadService, 0L)
    }

    fun showEmpty() {
        LoadSirExt.showCallback(loadService, EmptyCallback::class.java)
    }

    /**重新加载回调 */
    open fun onRetry() {}

    fun showError() {
        LoadSirExt.showCallback(loadService, ErrorCallback::class.java, 0L)
    }

    /**
     * Being sticky, a subscriber registered after an EventBusBean was posted sticky still receives
     * the last one, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun getEventBusData(bean: EventBusBean) {

    }

    internal fun initActionBar(
            centerTitle: CharSequence,
            showBottomLine: Boolean = false
    ) {
        // The binding is inflated once and reused, so a later call only updates the title, bottom
        // line and view references.
        if (!::toolbarBinding.isInitialized) {
            toolbarBinding = ToolbarBinding.inflate(layoutInflater)
        }

        toolbarBinding.apply {
            barTitle.text = centerTitle

            rightImg = barRightImg
            rightTxt = barRightTitle
            barBottomLine.visibility(showBottomLine)
            barBack.setOnClickListener(this@BaseActivity)
            rightLayout = barRightLayout
        }

        // With no support action bar the binding is still filled in, but nothing is attached.
        with(supportActionBar ?: return) {
            setDisplayShowCustomEnabled(true)
            setCustomView(toolbarBinding.root)
            // Zero insets let the custom view span the whole toolbar instead of leaving the
            // default start gap.
            ;(customView.parent as? Toolbar)?.setContentInsetsAbsolute(0, 0)
            // Assigning displayOptions replaces every flag, leaving only the custom view shown.
            displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            setDisplayShowTitleEnabled(false)
            elevation = 0F
        }
    }

    fun hideActionBar() {
        supportActionBar?.hide()
    }

    /** Window of a screen that draws its own top bar: transparent status bar with dark icons. */
    fun initWindow() {
        window.statusBarColor = Color.TRANSPARENT
        // OR keeps the flags already set on the decor view and adds the bits from lightFlag.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or StatusBarUtils.lightFlag()
    }

    override fun onClick(v: View) {
        when(v.id) {
            // A subclass overriding onClick must pass unhandled ids to super to keep this back
            // behaviour.
            R.id.bar_back -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancel belongs to the delegated MainScope and ends coroutines launched on the
        // activity itself; lifecycleScope is cancelled separately below.
        cancel()
        // Reading the lazy dialog here creates it if it was never used, then dismisses it.
        loadingDialog.dismiss()
        lifecycleScope.cancel()
    }
}
