/*
 * Shows a pollution ranking list whose first tab loads a paged TSP ranking and whose other tab
 * loads a PM10 ranking in one request. Tab changes, pull-to-refresh, load-more, a "login_success"
 * event, refresh() and resuming with an empty list all end in initView, which reads the selected
 * tab and starts the matching request. The fragment keeps the paging cursor, the time span and the
 * records list that is handed to RankAdapter. onViewCreated must run initListener before initData
 * so that the adapter exists before any listener can trigger a load.
 */
package com.minevik.hosekeeper.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.minevik.hosekeeper.delegate.FragmentBindingProperty
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.bean.RankRecord
import com.minevik.hosekeeper.fragment.base.BaseFragment
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.minevik.hosekeeper.adapter.RankAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.databinding.FragmentRankBinding
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.TabIndicatorRunnable
import com.minevik.hosekeeper.utils.ToastUtils
import com.minevik.hosekeeper.utils.dpToPx
import com.minevik.hosekeeper.utils.KeyboardUtil

class RankFragment : BaseFragment() {

    companion object {
        fun newInstance(): RankFragment {
            return RankFragment()
        }
    }

    /**
     * The binding is created lazily by the delegate from the generated class, so onCreateView can
     * use binding.root before anything else touches it.
     */
    private val binding: FragmentRankBinding by FragmentBindingProperty(FragmentRankBinding::class.java, this)//拿到布局文件
    private lateinit var adapter: RankAdapter
    /**
     * The last page number the server reported; 0 means the next TSP request asks for page 1.
     */
    private var page: Int = 0
    /**
     * Passed to RankAdapter once and then refilled in place, never reassigned.
     */
    private val records: ArrayList<RankRecord> = ArrayList()
    /**
     * Stays 1 here; it is sent unchanged with both requests.
     */
    private var rankType: Int = 1
    /**
     * Set to the selected time tab position plus one, so the first time tab sends 1.
     */
    private var timeSpan: Int = 1

    override fun initView() {
        super.initView()
        // selectedTabPosition is -1 when no tab is selected, so clamping makes that case load the
        // TSP ranking like tab 0.
        val index = binding.rankTab.selectedTabPosition.coerceAtLeast(0)
        loadingDialog.show()
        if (index == 0) getMonitorTspRank() else getMonitorRank()


    }

    override fun initData() {
        super.initData()

        binding.rankTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Resetting page makes the next TSP request ask for page 1 and clear the old rows.
                page = 0
                binding.unitText.text = if (tab.position == 0) "TSP(mg/m\u00b3)" else "PM10(\u00b5g/m\u00b3)"
                // initView runs after the selection changes, so selectedTabPosition already points
                // at the new tab.
                initView()

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        binding.rankTimeTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                page = 0
                timeSpan = tab.position + 1
                initView()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })


        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 0
                initView()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is not reset here, so the TSP request asks for the page after the last one
                // loaded.
                initView()
            }
        })
    }

    override fun initListener() {
        super.initListener()

        val tabLayout = binding.rankTimeTab
        val startOffset = dpToPx(14f)

        // The indicator runnable is posted only for fixed tabs that exist, so it runs after the
        // tab layout has been laid out.
        if (tabLayout.tabMode == TabLayout.MODE_FIXED && tabLayout.tabCount != 0) {
            tabLayout.post(TabIndicatorRunnable(startOffset, tabLayout))
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = RankAdapter(records)
        binding.recyclerView.adapter = adapter

    }

    override fun getEventBusData(bean: EventBusBean) {
        super.getEventBusData(bean)
        if (bean.message == "login_success") {
            page = 0
            initView()
        }
    }


    override fun refresh() {
        super.refresh()
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return showLoadingView(binding.root)
    }


    override fun onResume() {
        super.onResume()
        if (records.isEmpty()) {
            page = 0
            initView()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置顶部状态栏占位
        binding.root.setPadding(0, KeyboardUtil.getStatusBarHeight(), 0, 0)
        showContent()
        initListener()
        initData()
        // The event bus is registered here and unregistered in onDestroyView, so events only
        // arrive while the view exists.
        registerEventBus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterEventBus()
    }


    @SuppressLint("SetTextI18n")
    fun getMonitorRank() {
        launch {
            val bean = withContext(Dispatchers.IO) {
                // PM10 ranking takes no page arguments; the whole list comes back in one response.
                MainPresenter.getMonitorRank(rankType, timeSpan)
            }

            // The loading dialog is closed on both the success path and the failure path.
            loadingDialog.cancelAfterDelay()
            if (bean.success) {
                showContent()
                binding.updateTime.text =
                    "更新时间：" + DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
                bean.data?.let {
                    records.clear()
                    // The list is replaced rather than appended, because this ranking is not
                    // paged.
                    records.addAll(it.pm10lists)
                    adapter.setTspMode(false)
                    // The third argument marks that there is no more data to load.
                    binding.refreshLayout.finishLoadMore(0, true, true)
                    binding.refreshLayout.setEnableLoadMore(true)
                }
            } else {
                // The error view is shown only when there is nothing loaded to show; otherwise the
                // old rows stay and only a toast appears.
                if (records.isEmpty()) showError()

                context?.run {
                    ToastUtils.show(this, bean.msg)
                }
                binding.refreshLayout.finishRefresh(false)
                binding.refreshLayout.setEnableLoadMore(false)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun getMonitorTspRank() {
        launch {
            val bean = withContext(Dispatchers.IO) {
                // Asks for page + 1 with 20 rows per page, so page 0 requests page 1 and page 1
                // requests page 2.
                MainPresenter.getMonitorTspRank(rankType, timeSpan, page + 1, 20)
            }

            loadingDialog.cancelAfterDelay()
            if (bean.success) {
                showContent()
                binding.updateTime.text =
                    "更新时间：" + DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
                bean.data?.let {
                    // The server's current page is trusted over the local counter; if it reports 1
                    // or less, the list is cleared before adding.
                    page = it.page.current
                    if (page <= 1) {
                        records.clear()
                    }
                    records.addAll(it.page.records)
                    adapter.setTspMode(true)
                    // No-more-data is set once the current page reaches the total: with 3 pages,
                    // loading page 3 gives 3 >= 3 and stops further load-more.
                    binding.refreshLayout.finishLoadMore(0, true, page >= it.page.pages)
                    binding.refreshLayout.finishRefresh()
                }
            } else {
                if (records.isEmpty()) showError()
                binding.refreshLayout.finishRefresh(false)
                binding.refreshLayout.setEnableLoadMore(false)
                context?.run {
                    ToastUtils.show(this, bean.msg)
                }
            }
        }
    }


}
