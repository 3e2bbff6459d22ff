/*
 * Shows a paged, filterable list of devices. onCreate sets up the toolbar and list, wires the
 * listeners, then calls initData, which collects paging data from the view model into the adapter.
 * The adapter's load-state listener drives the loading dialog, the pull-to-refresh state and the
 * empty view. A filter popup, built on first use, fetches device types over the network and fills
 * in fixed process options. On confirm it stores three filter fields, which every later initData
 * passes to the view model.
 */
package com.minevik.hosekeeper.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.adapter.DeviceManagerAdapter
import com.minevik.hosekeeper.adapter.base.FooterAdapter
import com.minevik.hosekeeper.bean.ItemFilterProcessBean
import com.minevik.hosekeeper.bean.ItemFilterShopBean
import com.minevik.hosekeeper.databinding.ActivityDeviceManagerBinding
import com.minevik.hosekeeper.model.DeviceManagerViewModel
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.hosekeeper.view.popupWindow.DeviceManagerFilterPop
import com.minevik.manager315.R
import com.minevik.hosekeeper.decoration.GridSpacingItemDecoration
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.minevik.hosekeeper.utils.dp
import com.minevik.hosekeeper.utils.gone
import com.minevik.hosekeeper.utils.goneIf
import com.minevik.hosekeeper.utils.toast
import com.minevik.hosekeeper.utils.visible

class DeviceManagerActivity : BaseActivity() {
    private val viewModel: DeviceManagerViewModel by lazy {
        ViewModelProvider(this)[DeviceManagerViewModel::class.java]
    }
    private val binding by ViewBindingProperty(ActivityDeviceManagerBinding::class.java, this)
    private val adapter = DeviceManagerAdapter()
    private var filterPop: DeviceManagerFilterPop? = null
    private var pagingJob: Job? = null

    /**
     * These three filter values start at -1, -1 and empty text. They are sent unchanged to
     * getDevicePagingData on each load, so refresh and retry keep whatever filter was last
     * confirmed.
     */
    private var typeIndex = -1
    private var processStatus = -1
    private var shopType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_manager)
        initActionBar("设备管理")
        initView()
        initListener()
        initData()
    }

    /**
     * Retry reloads the list with the current filter values, the same way pull-to-refresh does.
     */
    override fun onRetry() {
        super.onRetry()
        initData()
    }

    override fun initView() {
        super.initView()
        // The text and the icon are made non-clickable, so taps on them reach rightLayout, whose
        // click listener opens the filter.
        rightTxt.apply {
            text = "筛选"
            visible()
            isClickable = false
            (layoutParams as LinearLayout.LayoutParams).marginEnd = 0
        }
        rightImg.apply {
            visible()
            setImageResource(R.drawable.ic_filter)
            setPadding(0, 0, 10.dp, 0)
            isClickable = false
            layoutParams.width = 30.dp
        }
        rightLayout.setOnClickListener { showFilter() }
        binding.recycleview.layoutManager = LinearLayoutManager(this)
        binding.recycleview.addItemDecoration(
            GridSpacingItemDecoration(
                1,
                dividerSize = 10.dp,
                dividerColor = Color.parseColor("#88A0D7FF")
            )
        )
        // The footer reflects the state of appended pages, and its retry button reruns a failed
        // page load.
        binding.recycleview.adapter = adapter.withLoadStateFooter(FooterAdapter { adapter.retry() })
    }

    override fun initListener() {
        super.initListener()
        // Refresh reloads the paged list; the pager appends the next page by itself while
        // scrolling, so load-more only retries a failed append and closes the footer.
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                adapter.retry()
                refreshLayout.finishLoadMore()
            }
        })

        // Only the refresh state is handled here; the footer covers append failures. On Loading
        // the empty view is hidden so it does not flash during a reload.
        adapter.addLoadStateListener { loadState ->
            when (val refresh = loadState.refresh) {
                is LoadState.Loading -> {
                    loadingDialog.show()
                    binding.managerEmpty.gone()
                }
                is LoadState.NotLoading -> {
                    loadingDialog.dismiss()
                    binding.refreshLayout.finishRefresh()
                    // The empty view appears only after a successful refresh that returned no
                    // items, for example when a filter matches nothing.
                    binding.managerEmpty.goneIf(adapter.itemCount != 0)
                }
                is LoadState.Error -> {
                    loadingDialog.dismiss()
                    // Passing false ends the pull-to-refresh animation as a failed refresh.
                    binding.refreshLayout.finishRefresh(false)
                    binding.managerEmpty.goneIf(adapter.itemCount != 0)
                    toast(refresh.error.message ?: "")
                }
            }
        }
    }

    private fun showFilter() {
        // The popup and its three listeners are created once and then reused on every later open.
        if (filterPop == null) {
            filterPop = DeviceManagerFilterPop(this)
            filterPop?.setSourceTypeListener {
                getDeviceType(it)
            }
            // Both arguments are ignored. Each shop selection resets the process choices to the
            // same local list, whose statuses are 1, 0 and 2.
            filterPop?.setShopListener { _, _ ->
                val processData = listOf(
                    ItemFilterProcessBean("运行", 1),
                    ItemFilterProcessBean("停止", 0),
                    ItemFilterProcessBean("暂无数据", 2)
                )
                filterPop?.updateProcesses(processData)
            }
            // The lambda parameter shopType shadows the field, which is why the assignment needs
            // this.shopType. The chosen values only take effect through the initData call below.
            filterPop?.setConfirmListener { shopIndex, shopType, processIndex ->
                this.shopType = shopType
                typeIndex = shopIndex
                this.processStatus = processIndex
                loadingDialog.show()
                initData()
            }
        }
        filterPop?.showAtLocation(binding.root, Gravity.END, 0, 0)
    }

    /**
     * The request runs on the IO dispatcher, and the result is handled back in the launching
     * context. The dialog is dismissed before success is checked, so it closes on both paths.
     */
    fun getDeviceType(sourceType: Int) {
        // Runs in the activity's own coroutine scope
        launch {
            loadingDialog.show()
            val data = withContext(Dispatchers.IO) {
                MainPresenter.getDeviceFilterType(sourceType)
            }
            loadingDialog.dismiss()
            if (data.success) {
                // A successful response with null data leaves the popup's shop list unchanged.
                data.data?.let {
                    filterPop?.apply {
                        // Each device type becomes a shop entry, and a missing typeId turns into
                        // empty text.
                        updateShops(it.map { device ->
                            ItemFilterShopBean(
                                device.lastTypeName,
                                device.typeId ?: ""
                            )
                        })
                    }
                }
            } else {
                toast(data.msg)
            }
        }
    }

    override fun initData() {
        super.initData()
        // One collector at a time: the previous list's collector stops before the new one starts.
        pagingJob?.cancel()
        // lifecycleScope also stops the collection when the activity is destroyed. submitData
        // suspends until the next PagingData arrives, so a filter change fully replaces the list.
        pagingJob = lifecycleScope.launch {
            viewModel.getDevicePagingData(typeIndex, processStatus, shopType).collect {
                adapter.submitData(it)
            }
        }
    }
}
