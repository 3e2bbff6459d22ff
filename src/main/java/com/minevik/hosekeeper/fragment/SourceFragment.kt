/*
 * Shows a paged list of emission sources that can be narrowed by three cascading filters: source
 * type, then shop, then process. Paging load states drive the loading dialog, the empty hint and
 * the pull-to-refresh indicator, while a view-model total fills the title. The source-type options
 * are cached in filterItems and handed to a lazily built popup. The popup's selection callbacks
 * fetch the shop and process choices step by step. Confirming stores the three ids and calls
 * initData, which converts them to query strings and restarts both the count and the paging
 * collection.
 */
package com.minevik.hosekeeper.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.minevik.hosekeeper.adapter.base.FooterAdapter
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.bean.ItemFilterSourceTypeBean
import com.minevik.hosekeeper.databinding.FragmentSourceBinding
import com.minevik.hosekeeper.fragment.base.BaseFragment
import com.minevik.hosekeeper.model.SourceViewModel
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.view.popupWindow.SourceFilterPop
import com.minevik.hosekeeper.delegate.FragmentBindingProperty
import com.minevik.hosekeeper.utils.hidden
import com.minevik.hosekeeper.utils.setHint
import com.minevik.hosekeeper.utils.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.KeyboardUtil

class SourceFragment : BaseFragment() {

    private val binding by FragmentBindingProperty(FragmentSourceBinding::class.java, this)
    /**
     * Built on first use in showFilter and then reused, so it keeps its listeners and any shop or
     * process lists already pushed into it.
     */
    private var filterPop: SourceFilterPop? = null
    /**
     * Cached source-type options; getSourceType replaces the contents only on a successful call
     * with non-null data, otherwise the previous list stays.
     */
    private val filterItems = ArrayList<ItemFilterSourceTypeBean>()

    // -1 means no filter selected
    private var sourceTypeFilter: Int = -1
    private var shopFilter: Int = -1
    private var processFilter: Int = -1

    /**
     * Created lazily on first access and scoped to this fragment.
     */
    private val viewModel by lazy { ViewModelProvider(this)[SourceViewModel::class.java] }
    private val pagingAdapter = SourcePagingAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return showLoadingView(binding.root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
        // Cancels the coroutines still running in lifecycleScope, including the paging collectors
        // started by initData, so they stop once the view is gone.
        lifecycleScope.coroutineContext.cancelChildren()
    }

    override fun onResume() {
        super.onResume()
        // Setting the loaded flag before loading means later resumes skip this block, so the list
        // and the filter options load only once here; refresh() reloads them later.
        if (!this.isLoaded()) {
            this.setLoaded(true)
            initData()
            getSourceType()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setPadding(0, KeyboardUtil.getStatusBarHeight(), 0, 0)
        showContent()
        registerEventBus()
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        binding.sourceRecycler.layoutManager = LinearLayoutManager(context)
        // The footer's retry lambda calls pagingAdapter.retry(), so a failed append can be retried
        // from the footer row.
        binding.sourceRecycler.adapter = pagingAdapter.withLoadStateFooter(FooterAdapter({ pagingAdapter.retry() }))
        pagingAdapter.refresh()
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        super.initListener()
        binding.sourceFilter.setOnClickListener {
            showFilter()
        }

        binding.sourceRefresh.setOnRefreshListener {
            initData()
        }

        // Only the refresh state is inspected, so append failures show in the footer and not here.
        pagingAdapter.addLoadStateListener { loadState ->
            when (val localLoadState = loadState.refresh) {
                is LoadState.Loading -> {
                    loadingDialog.show()
                    binding.sourceEmpty.hidden()
                }
                is LoadState.Error -> {
                    loadingDialog.cancelAfterDelay()
                    // Both the error and not-loading branches pass itemCount != 0, so on an error
                    // the hint reflects whatever rows are still shown.
                    binding.sourceEmpty.setHint(pagingAdapter.itemCount != 0)
                    // Passing false reports a failed refresh to the refresh layout, unlike the
                    // plain call in the NotLoading branch.
                    binding.sourceRefresh.finishRefresh(false)
                    requireContext().toast(localLoadState.error.message.orEmpty())
                }

                is LoadState.NotLoading -> {
                    loadingDialog.cancelAfterDelay()
                    binding.sourceEmpty.setHint(pagingAdapter.itemCount != 0)
                    binding.sourceRefresh.finishRefresh()
                }
            }
        }

        viewModel.total.observe(viewLifecycleOwner) {
            // Each new total re-renders the whole title, with the count wrapped in a coloured font
            // span.
            binding.sourceTitle.text = HtmlCompat.fromHtml("无组织排放源清单<font color='#B1EAFF'>（$it）</font>", 0, null, null)
        }
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // -1 maps to an empty string and any other id to its decimal text; for example a
            // source type of 3 with no shop or process gives "3", "", "".
            val sourceType = if (sourceTypeFilter == -1) "" else sourceTypeFilter.toString()
            val shop = if (shopFilter == -1) "" else shopFilter.toString()
            val process = if (processFilter == -1) "" else processFilter.toString()
            viewModel.getCount(sourceType, shop, process)
            // The same three strings are computed again inline here, so the count and the paged
            // query always use matching filter values.
            viewModel.getSourcePagingData(
                if (sourceTypeFilter == -1) "" else sourceTypeFilter.toString(),
                if (shopFilter == -1) "" else shopFilter.toString(),
                if (processFilter == -1) "" else processFilter.toString()
            ).collect { pagingAdapter.submitData(it) }
        }
    }

    private fun showFilter() {
        // With no options cached, this tries to load them again and bails out; the user has to tap
        // again once the list arrives.
        if (filterItems.isEmpty()) {
            getSourceType()
            requireContext().toast("暂无筛选项")
            return
        }

        if (filterPop == null) {
            filterPop = SourceFilterPop(activity).apply {
                // Choosing a source type loads its shops, and choosing a shop loads its processes,
                // so each level's options depend on the level above.
                setOnSourceTypeSelectedListener { sourceType -> getSourceShop(sourceType) }
                setOnShopSelectedListener { sourceType, shop -> getProcess(sourceType, shop) }
                setOnConfirmListener { sourceType, shop, process ->
                    sourceTypeFilter = sourceType
                    shopFilter = shop
                    processFilter = process
                    initData()
                }
            }
        }
        // The cached list is pushed on every show, so options loaded after the popup was built
        // still appear.
        filterPop?.setSourceTypes(filterItems)
        filterPop?.showAtLocation(binding.root, Gravity.END, 0, 0)
    }

    private fun getSourceType() {
        launch {
            // The network call runs on the IO dispatcher, and the result is handled back in the
            // launching coroutine's context.
            val result = withContext(Dispatchers.IO) { MainPresenter.getResourceType() }
            if (result.success) {
                val list = result.data
                if (list != null) {
                    filterItems.clear()
                    filterItems.addAll(list)
                }
            } else {
                requireContext().toast(result.msg)
            }
        }
    }

    private fun getSourceShop(sourceType: Int) {
        launch {
            // The dialog spans only the fetch; its result goes into the popup, and if the popup
            // has not been built the data is dropped.
            loadingDialog.show()
            val shopList = withContext(Dispatchers.IO) { MainPresenter.getSourceShop(sourceType) }
            loadingDialog.cancelAfterDelay()
            if (shopList.success) {
                val shops = shopList.data
                if (shops != null) {
                    filterPop?.setShops(shops)
                }
            } else {
                // context?. skips the toast when the fragment is no longer attached.
                context?.toast(shopList.msg)
            }
        }
    }

    private fun getProcess(sourceType: Int, shop: Int) {
        launch {
            loadingDialog.show()
            val result = withContext(Dispatchers.IO) { MainPresenter.getProcess(sourceType, shop) }
            // This dismisses the dialog in the same way as getSourceShop, before the result is
            // checked, so it closes on failure too.
            loadingDialog.cancelAfterDelay()
            if (result.success) {
                val processList = result.data
                if (processList != null) {
                    filterPop?.setProcesses(processList)
                }
            } else {
                context?.toast(result.msg)
            }
        }
    }

    override fun refresh() {
        super.refresh()
        // Reloads the list with the current filters and refetches the filter options.
        initData()
        getSourceType()
    }

    override fun getEventBusData(bean: EventBusBean) {
        super.getEventBusData(bean)
        // Only "login_success" is handled here, and it reloads the list; other messages fall
        // through after the base handler.
        when (bean.message) {
            "login_success" -> {
                initData()
            }
        }
    }

    companion object {
        fun newInstance() = SourceFragment()
    }
}
