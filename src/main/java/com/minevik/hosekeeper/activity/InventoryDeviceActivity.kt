/*
 * Loads the emission sources linked to the stored device number, lists them, and shows the devices
 * of whichever source the user picks. The screen root stays hidden until the load returns, and
 * onRetry repeats the same load. Picking a source clears every other isSelect flag, refills the
 * lower list from that source for the active tab through refreshDevices, and opens a detail screen
 * for it. Switching tabs calls refreshDevices again, so the lower list follows both the selected
 * source and the tab.
 */
package com.minevik.hosekeeper.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.minevik.hosekeeper.adapter.DeviceAdapter
import com.minevik.hosekeeper.adapter.SourceAdapter
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.DeviceBean
import com.minevik.hosekeeper.bean.ItemOrderDetailInventoryBean
import com.minevik.hosekeeper.databinding.ActivityInventoryDeviceBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.google.android.material.tabs.TabLayout
import com.minevik.hosekeeper.decoration.GridSpacingItemDecoration
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.utils.dp2px
import com.minevik.hosekeeper.utils.hide
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.visible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.DeviceDetailNavigator

/**
 * 关联排放源
 */
class InventoryDeviceActivity : BaseActivity() {
    private val binding by ViewBindingProperty(ActivityInventoryDeviceBinding::class.java, this)

    /**
     * Read through the preference delegate with an empty default; it is the key sent to the
     * inventory request.
     */
    private val deviceNo by preference("deviceNo", "")

    /**
     * Backing list shared with sourceAdapter and mutated in place, so the adapter only sees
     * changes after notifyDataSetChanged.
     */
    private val inventoryItems = arrayListOf<ItemOrderDetailInventoryBean>()
    private lateinit var sourceAdapter: SourceAdapter
    private val devices = arrayListOf<DeviceBean>()
    private lateinit var deviceAdapter: DeviceAdapter
    /**
     * Recomputed on each read by scanning for the first item whose isSelect is set; null when none
     * is set.
     */
    private val selectedItem: ItemOrderDetailInventoryBean? get() = inventoryItems.firstOrNull { it.isSelect }

    override fun onRetry() {
        super.onRetry()
        loadDeviceList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made visible in loadDeviceList only when a successful load returns a non-empty records
        // list.
        binding.root.hide()
        initActionBar("关联排放源")
        initView()
        initListener()
        loadDeviceList()
    }

    override fun initListener() {
        super.initListener()
        binding.inventoryTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                refreshDevices(tab.position)
            }
        })
    }

    override fun initView() {
        super.initView()
        binding.deviceInventoryList.layoutManager = LinearLayoutManager(this)
        binding.deviceInventoryList.addItemDecoration(GridSpacingItemDecoration(dp2px(5)))
        binding.inventoryLayoutList.layoutManager = LinearLayoutManager(this)
        binding.inventoryLayoutList.addItemDecoration(GridSpacingItemDecoration(dp2px(5)))

        sourceAdapter = SourceAdapter(inventoryItems)
        binding.deviceInventoryList.adapter = sourceAdapter
        sourceAdapter.setOnItemClickListener { _, position ->
            inventoryItems.forEach { it.isSelect = false }
            inventoryItems[position].isSelect = true
            sourceAdapter.notifyDataSetChanged()
            // Reuses the current tab so the device list switches to the new source without
            // changing tab.
            refreshDevices(binding.inventoryTab.selectedTabPosition)
            DeviceDetailNavigator.openRelationDevice(this, inventoryItems[position].inventoryId, inventoryItems[position].emName)
        }

        deviceAdapter = DeviceAdapter(devices).apply { setSelectable(true) }
        binding.inventoryLayoutList.adapter = deviceAdapter
    }

    /**
     * 加载关联排放源列表
     */
    private fun loadDeviceList() {
        launch {
            loadingDialog.show()
            // The request runs on the IO dispatcher, and the rest of the coroutine resumes on the
            // launching context to update views.
            val result = withContext(Dispatchers.IO) { MainPresenter.getMonitorInventoryDeviceList(deviceNo) }
            loadingDialog.cancelAfterDelay()

            if (result.success) {
                showSuccess()
                val records = result.data?.records
                // A successful response with null records leaves the previous list and visibility
                // as they were.
                if (records != null) {
                    inventoryItems.clear()
                    inventoryItems.addAll(records)
                    if (records.isEmpty()) showEmpty() else binding.root.visible()
                    sourceAdapter.notifyDataSetChanged()
                }

            } else showError()
        }
    }

    /**
     * 刷新设备列表
     */
    private fun refreshDevices(type: Int) {
        // Tab 0 shows the selected source's equipmentName devices and any other tab its
        // governmentName devices; a null list or no selection leaves the list empty, while tab 1
        // with three governmentName beans shows those three.
        if (selectedItem != null) {
            devices.clear()
            if (type == 0) selectedItem!!.equipmentName?.let { devices.addAll(it) }
            else selectedItem!!.governmentName?.let { devices.addAll(it) }

        } else devices.clear()
        deviceAdapter.notifyDataSetChanged()
    }
}
