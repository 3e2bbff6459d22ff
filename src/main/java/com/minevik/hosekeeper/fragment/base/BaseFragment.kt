/*
 * Gives fragments shared plumbing: a coroutine scope on the main thread, a lazily built loading
 * dialog, a LoadSir wrapper that switches between loading, error, empty and content states, and
 * opt-in EventBus registration. Subclasses fill in the open hooks (initData, initView,
 * initListener, refresh, getEventBusData). showLoadingView must run before showContent or
 * showError do anything, and its retry action calls refresh. When the view is destroyed, running
 * coroutines in both scopes are cancelled.
 */
package com.minevik.hosekeeper.fragment.base

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.dialog.LoadingDialog
import com.minevik.hosekeeper.view.empty.EmptyCallback
import com.minevik.hosekeeper.view.empty.ErrorCallback
import com.minevik.hosekeeper.view.empty.LoadingCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.minevik.hosekeeper.utils.LoadSirExt

open class BaseFragment : Fragment(), CoroutineScope by MainScope() {
    /**
     * Only setLoaded changes this flag; the base class never sets or reads it itself.
     */
    private var loaded: Boolean = false
    private lateinit var loadService: LoadService<*>
    /**
     * Lazy, so requireContext runs on first use, which must happen while the fragment is attached
     * or requireContext throws.
     */
    val loadingDialog by lazy { LoadingDialog(requireContext()) }

    fun showContent() {
        // loadService exists only after showLoadingView, so until then this is a no-op.
        if (::loadService.isInitialized) {
            LoadSirExt.showSuccess(loadService, 0L)
        }
    }

    open fun initData() {}

    open fun initView() {}

    open fun initListener() {}

    fun isLoaded(): Boolean {
        return loaded
    }

    /**
     * With sticky = true, a registered subscriber also gets the last sticky EventBusBean posted
     * before it registered; the base body ignores every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun getEventBusData(bean: EventBusBean) {
    }

    open fun refresh() {}

    fun registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so the check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun showError() {
        if (::loadService.isInitialized) {
            LoadSirExt.showCallback(loadService, ErrorCallback::class.java)
        }
    }

    fun showLoadingView(rootView: View): View {
        // A new LoadSir is built on each call, and the loading callback is the default, so the
        // wrapped view starts in the loading state.
        val loadSir = LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .addCallback(EmptyCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .build()
        // Reloading shows the loading state again and refreshes the content
        loadService = loadSir.register(rootView) {
            loadService.showCallback(LoadingCallback::class.java)
            refresh()
        }
        // The returned layout wraps rootView, so this, not rootView, is what belongs in the view
        // tree.
        return loadService.loadLayout!!
    }

    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // cancelChildren stops running jobs but leaves the scope active, so a recreated view can
        // launch in it again; lifecycleScope jobs are cut here too instead of surviving until
        // onDestroy.
        coroutineContext.cancelChildren()
        lifecycleScope.coroutineContext.cancelChildren()
    }
}
