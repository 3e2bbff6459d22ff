/*
 * Shows a paged list of work tickets with search, tab, device-type radio and date-range filters,
 * plus a dropdown that switches between a personal list (mode 0) and a filtered list (modes 1 and
 * 2). Each filter change, refresh or event-bus finish notice resets pageNum to 1 and calls
 * initData. initData reads the search box and routes to getMineData or getTicketList by mode. Both
 * loaders fetch on Dispatchers.IO, clear or append to the one ticketList that the adapter holds,
 * update the refresh layout's refresh and load-more state, then advance pageNum. Load-more calls
 * initData without resetting pageNum, so it fetches the page after the last successful one.
 */
package com.minevik.hosekeeper.activity

import com.minevik.hosekeeper.adapter.TicketAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.EventBusBean
import com.minevik.hosekeeper.bean.ItemTicketBean
import com.minevik.hosekeeper.bean.enumeration.DeviceTypeIdEnum
import com.minevik.hosekeeper.databinding.ActivityOrderBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.manager315.R
import com.google.android.material.tabs.TabLayout
import com.minevik.hosekeeper.decoration.GridSpacingItemDecoration
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.DeviceDetailNavigator
import com.minevik.hosekeeper.utils.DateUtils
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.hide
import com.minevik.hosekeeper.utils.show
import com.minevik.hosekeeper.utils.toast
import com.minevik.hosekeeper.widget.ChosePopup
import com.minevik.hosekeeper.widget.DatePicker

class OrderActivity : BaseActivity() {

    /**
     * Reloads from the first page when the "workTicketFinish" bus message arrives; other messages
     * are left to the base class.
     */
    override fun getEventBusData(bean: EventBusBean) {
        super.getEventBusData(bean)
        when (bean.message) {
            "workTicketFinish" -> {
                loadingDialog.show()
                pageNum = 1
                initData()
            }
        }
    }

    override fun finish() {
        // The caller gets RESULT_OK however the screen is closed.
        setResult(RESULT_OK)
        super.finish()
    }

    /**
     * Order matters here: views and the adapter must exist before listeners fire and before the
     * loaders touch the adapter. The bus is registered here and unregistered in onDestroy, so
     * messages arrive only while the screen exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        registerEventBus()
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Saved visibilities of the tab bar and radio group, restored when the dropdown leaves mode 0.
     * 0 equals View.VISIBLE, so both start as visible.
     */
    private var tabVisibility = 0
    private var radioVisibility = 0

    private val binding by ViewBindingProperty(ActivityOrderBinding::class.java, this)
    private lateinit var adapter: TicketAdapter

    /**
     * The search text is read only here, so typing alone never reloads. The other filters are read
     * by the loaders when they run. pageNum is not reset here; each caller decides between the
     * first page and the next page.
     */
    override fun initData() {
        super.initData()
        searchText = binding.mindSearchEt.text.toString()
        loadingDialog.show()
        lifecycleScope.launch {
            if (mode == 0) getMineData()
            else getTicketList()
        }
    }

    override fun initListener() {
        super.initListener()
        binding.orderBackIv.setOnClickListener { finish() }
        binding.mindSearchEt.addTextChangedListener { }
        binding.mindSearchBtn.setOnClickListener {
            pageNum = 1
            loadingDialog.show()
            initData()
        }
        binding.orderChoseTv.setOnClickListener { showChosePop() }
        // The tab position indexes warnTypeList, so position 0 gives "" and position 4 gives "0".
        // The radio group is reset to "all" with reloadOnRadioCheck turned off. That check change
        // then only clears deviceType, and the tab change below makes a single reload.
        binding.orderTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                warnType = warnTypeList[tab.position]
                reloadOnRadioCheck = false
                binding.mindRadioAll.isChecked = true
                reloadOnRadioCheck = true
                // The radio group shows only for tabs 0 and 1. Hiding it leaves deviceType at the
                // "" set by the reset above.
                when(tab.position){
                    0, 1 -> {
                        binding.mindRadioGroup.show(false)
                    }
                    2, 3, 4 -> binding.mindRadioGroup.hide()
                }
                loadingDialog.show()
                pageNum = 1
                initData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Returns true for every IME action, so the box consumes them all, but only the search
        // action reloads.
        binding.mindSearchEt.setOnEditorActionListener(TextView.OnEditorActionListener { view, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadingDialog.show()
                pageNum = 1
                initData()
            }
            true
        })
        // Pull-to-refresh restarts at page 1. Load-more keeps pageNum, which the loaders advanced
        // after the last successful page.
        binding.orderRefresh.also {
            it.setOnRefreshListener {layout ->
                loadingDialog.show()
                pageNum = 1
                initData()
            }
            it.setOnLoadMoreListener {layout ->
                initData()
            }
        }
        binding.mindDateLayout.setOnClickListener { showStartDatePicker() }
        // Maps the checked radio to a device type value; any other id, such as the "all" button,
        // clears the filter. While reloadOnRadioCheck is false the change causes no load, and the
        // flag is flipped back to true.
        binding.mindRadioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            deviceType = when (checkedId) {
                R.id.mind_radio_cems -> DeviceTypeIdEnum.Cems.value
                R.id.mind_radio_tsp -> DeviceTypeIdEnum.Tsp.value
                R.id.mind_radio_air -> DeviceTypeIdEnum.Air.value
                else -> ""
            }
            if (reloadOnRadioCheck) {
                loadingDialog.show()
                pageNum = 1
                initData()
            }else{
                reloadOnRadioCheck = !reloadOnRadioCheck
            }
        }
        binding.orderDeviceIv.setOnClickListener {
            DeviceDetailNavigator.openInventoryDevice(this@OrderActivity, "")
        }
    }

    /**
     * Set false during tab selection, so the programmatic radio reset does not start a second
     * load.
     */
    private var reloadOnRadioCheck = true

    /**
     * The adapter wraps ticketList itself, so the loaders change that list in place and call
     * notifyDataSetChanged rather than passing in a new list.
     */
    override fun initView() {
        super.initView()
        binding.orderRv.layoutManager = LinearLayoutManager(this)
        adapter = TicketAdapter(ticketList)
        adapter.setAnimationEnable(true)
        binding.orderRv.addItemDecoration(GridSpacingItemDecoration(NumberFormatter.dp2px(10)))
        binding.orderRv.adapter = adapter
    }

    /**
     * Keeps pageNum, so a retry repeats the page that failed unless the caller reset it first.
     */
    override fun onRetry() {
        super.onRetry()
        loadingDialog.show()
        initData()
    }

    /**
     * Created on first use in showChosePop and reused afterwards.
     */
    private var pop: ChosePopup? = null
    /**
     * 0 routes loads to getMineData; 1 and 2 are passed to getTicketList and to the adapter.
     * Starts at 1.
     */
    private var mode = 1
    /**
     * The next page to fetch, counted from 1. Both loaders request 20 items per page.
     */
    private var pageNum = 1
    private var warnType = ""
    private val warnTypeList = arrayListOf("", "1", "2", "3", "0")
    private var searchText = ""
    private var endDate = ""
    private var startDate = ""
    private var deviceType = ""

    /**
     * Fetches the personal list using only the search text and dates, not the tab or device type.
     * On success, page 1 replaces the list and later pages append; null data leaves both the list
     * and the page untouched. On failure it toasts, marks refresh and load-more as failed, and
     * shows the error view only when the first page failed.
     */
    private fun getMineData() {
        launch {
            val bean = withContext(Dispatchers.IO) { MainPresenter.getTicketListMine(pageNum, 20, searchText, startDate, endDate) }
            if (bean.success) {
                loadingDialog.cancelAfterDelay()
                binding.orderRefresh.finishRefresh()
                bean.data?.also { data ->
                    if (pageNum == 1) {
                        ticketList.clear()
                    }
                    ticketList.addAll(data.resultList ?: mutableListOf())
                    adapter.notifyDataSetChanged()
                    // a page of fewer than 20 items is the last one
                    if (data.resultList != null) {
                        // Example: page 1 returns 20 items, so load-more stays open and pageNum
                        // becomes 2. Page 2 then returns 7 items, so load-more closes with no more
                        // data.
                        if (data.resultList!!.size != 20) {
                            binding.orderRefresh.finishLoadMoreWithNoMoreData()
                        } else {
                            binding.orderRefresh.setNoMoreData(false)
                            binding.orderRefresh.finishLoadMore()
                        }
                    } else {
                        // With a null list, pageNum is not advanced below, so the reopened
                        // load-more asks for the same page again.
                        binding.orderRefresh.setNoMoreData(false)
                        binding.orderRefresh.finishLoadMore()
                    }
                    // The page advances whenever a list came back, even an empty one.
                    if (data.resultList != null) {
                        pageNum++
                    }
                }
                showSuccess()
            } else {
                toast(bean.msg)
                loadingDialog.cancelAfterDelay()
                binding.orderRefresh.finishRefresh(false)
                binding.orderRefresh.finishLoadMore(false)
                if (pageNum == 1) {
                    showError()
                }
            }
        }
    }

    private fun showChosePop() {
        if (pop == null) {
            pop = ChosePopup(this)
            pop?.setOnChoseListener {
                binding.orderChoseTv.text = it
                // Visibilities are saved only when leaving mode 1 or 2, because mode 0 hides both
                // views and saving then would store the hidden state.
                if (mode != 0) {
                    tabVisibility = binding.orderTab.visibility
                    radioVisibility = binding.mindRadioGroup.visibility
                }
                // The first listed label maps to 1 and the second to 2; any other text maps to 0.
                mode = when (it) {
                    "我的待办" -> 1
                    "我的已办" -> 2
                    else -> 0
                }
                adapter.setMode(mode)
                if (mode == 0) {
                    binding.orderTab.hide()
                    binding.mindRadioGroup.hide()
                } else {
                    binding.orderTab.visibility = tabVisibility
                    binding.mindRadioGroup.visibility = radioVisibility
                }
                pageNum = 1
                // onRetry shows the loading dialog and calls initData. With pageNum reset, this
                // loads page 1 in the new mode.
                onRetry()
            }
        }
        pop?.also {
            it.setSelectedText(binding.orderChoseTv.text.toString())
            // Measures the popup content without size limits so its width is known before it is
            // shown. offsetX centres the popup under the label: a 200px label and a 120px popup
            // give an offset of 40px. The popup is then raised by 13dp.
            it.contentView.measure(0, 0)
            val offsetX = (binding.orderChoseTv.measuredWidth - it.contentView.measuredWidth) / 2
            it.showAsDropDown(binding.orderChoseTv, offsetX, NumberFormatter.dp2px(-13))
        }
    }

    private val ticketList = arrayListOf<ItemTicketBean>()

    //工作票列表
    private fun getTicketList() {
        // Sends the search text, warnType, dates, mode and deviceType. Success is handled as in
        // getMineData. On a first-page failure it empties the list instead of showing the error
        // view; failures on later pages keep what is already loaded.
        launch {
            val bean = withContext(Dispatchers.IO) {
                MainPresenter.getTicketList(pageNum, 20, searchText, warnType, "", startDate, endDate, mode, deviceType)
            }
            if (bean.success) {
                loadingDialog.cancelAfterDelay()
                binding.orderRefresh.finishRefresh()
                bean.data?.also { data ->
                    if (pageNum == 1) {
                        ticketList.clear()
                    }
                    ticketList.addAll(data.resultList ?: mutableListOf())
                    adapter.notifyDataSetChanged()
                    if (data.resultList != null) {
                        if (data.resultList!!.size != 20) {
                            binding.orderRefresh.finishLoadMoreWithNoMoreData()
                        } else {
                            binding.orderRefresh.setNoMoreData(false)
                            binding.orderRefresh.finishLoadMore()
                        }
                    } else {
                        binding.orderRefresh.setNoMoreData(false)
                        binding.orderRefresh.finishLoadMore()
                    }
                    if (data.resultList != null) {
                        pageNum++
                    }
                }
                showSuccess()
            } else {
                toast(bean.msg)
                loadingDialog.cancelAfterDelay()
                binding.orderRefresh.finishRefresh(false)
                binding.orderRefresh.finishLoadMore(false)
                if (pageNum == 1) {
                    ticketList.clear()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Picks a date range in two steps: choosing a start date stores it and opens the end picker,
     * and nothing reloads until an end date is chosen. Each picker opens on its stored date, or on
     * today formatted as yyyy-MM-dd, the same pattern the end picker uses to parse both dates.
     */
    private fun showStartDatePicker() {
        DatePicker.Builder(this) { year, month, day, date ->
            startDate = date
            showEndDatePicker()
        }
            .textConfirm("确定")
            .textCancel("取消")
            .colorConfirm(Color.parseColor("#2d72f1"))
            .showDayMonthYear(false)
            .maxYear(2050)
            .viewTextSize(14)
            .selectedDate(
                if (startDate.isNotEmpty()) startDate else DateUtils.format(
                    System.currentTimeMillis(),
                    "yyyy-MM-dd"
                )
            )
            .title("选择开始时间")
            .build()
            .show(this)
    }

    @SuppressLint("SetTextI18n")
    private fun showEndDatePicker() {
        // Confirming the end date writes both dates into the label as month and day, start first
        // and end on a second line. It then highlights the label and reloads from page 1.
        DatePicker.Builder(this) { year, month, day, date ->
            endDate = date
            binding.mindDateTv.setTextSize(12f)
            binding.mindDateTv.text = "${
                DateUtils.format(
                    DateUtils.parseMillis(startDate, "yyyy-MM-dd"),
                    "MM月dd日"
                )
            }至\n${DateUtils.format(DateUtils.parseMillis(endDate, "yyyy-MM-dd"), "MM月dd日")}"
            binding.mindDateTv.setTextColor(NumberFormatter.getColor(R.color.colorHilight))
            pageNum = 1
            loadingDialog.show()
            initData()
        }
            .textConfirm("确定")
            .textCancel("取消")
            .colorConfirm(Color.parseColor("#2d72f1"))
            .showDayMonthYear(false)
            .maxYear(2050)
            .viewTextSize(14)
            .selectedDate(
                if (endDate.isNotEmpty()) endDate else DateUtils.format(
                    System.currentTimeMillis(),
                    "yyyy-MM-dd"
                )
            )
            .title("选择结束时间")
            .build()
            .show(this)
    }
}
