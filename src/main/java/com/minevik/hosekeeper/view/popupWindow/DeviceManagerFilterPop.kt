/*
 * Shows a side filter panel with three two-column grids: source type, shop and process. Each grid
 * allows a single choice, and the choices cascade. Picking a source type clears the shop and
 * process choices, hides the process section and reports the type id through the source-type
 * listener. The caller can then fill the shop grid with updateShops, and a shop pick lets it fill
 * processes with updateProcesses in the same way. The three picked values are kept in fields and
 * sent together through the confirm listener. Showing the panel dims the activity window, and
 * dismissing it restores the window.
 */
package com.minevik.hosekeeper.view.popupWindow

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.minevik.hosekeeper.bean.ItemFilterProcessBean
import com.minevik.hosekeeper.bean.ItemFilterShopBean
import com.minevik.hosekeeper.bean.ItemFilterSourceTypeBean
import com.minevik.manager315.R

import com.minevik.hosekeeper.adapter.ProcessAdapter
import com.minevik.hosekeeper.adapter.ShopAdapter
import com.minevik.hosekeeper.adapter.SourceTypeAdapter

import com.minevik.hosekeeper.databinding.DeviceManagerFilterBinding

import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.ViewUtil

import com.minevik.hosekeeper.utils.KeyboardUtil

import com.minevik.hosekeeper.decoration.GridSpacingItemDecoration

class DeviceManagerFilterPop(private val activity: AppCompatActivity) :
    PopupWindow() {
    private val binding: DeviceManagerFilterBinding
    private val sourceTypes = arrayListOf<ItemFilterSourceTypeBean>()
    private val shops = arrayListOf<ItemFilterShopBean>()
    private val processes = arrayListOf<ItemFilterProcessBean>()
    /**
     * A value of -1 or "" means nothing is picked, and confirm passes these values through
     * unchanged in that case.
     */
    private var selectedSourceTypeId = -1
    private var selectedShopName = ""
    private var selectedProcessId = -1

    /**
     * All listeners are optional. When one is unset, a tap still updates the fields and flags but
     * reports nothing.
     */
    private var sourceTypeListener: ((Int) -> Unit)? = null
    private var shopListener: ((Int, String) -> Unit)? = null
    private var confirmListener: ((sourceTypeId: Int, shopName: String, processId: Int) -> Unit)? = null
    /**
     * These are assigned in initRecyclerViews, which runs from init, so they exist before any
     * public update method can be called.
     */
    private lateinit var sourceTypeAdapter: SourceTypeAdapter
    private lateinit var shopAdapter: ShopAdapter
    private lateinit var processAdapter: ProcessAdapter

    init {
        binding = DeviceManagerFilterBinding.inflate(LayoutInflater.from(activity))
        contentView = binding.root
        // Panel takes 300/375 of the screen width and the full screen height
        width = KeyboardUtil.screenWidth() * 300 / 375
        height = KeyboardUtil.screenHeight()
        // With focus set and outside touches off, a tap outside the panel does not close it.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(-0x50000000))
        isOutsideTouchable = false
        animationStyle = R.style.RightInPopWin
        // The binding must be inflated first, because both init helpers use its views.
        initRecyclerViews()
        initClickListeners()
    }

    override fun dismiss() {
        // This puts the window back to full opacity after showAtLocation set it to 0.4. Confirm
        // also closes the panel through this override.
        setWindowAlpha(activity.window, 1.0f)
        super.dismiss()
    }

    /**
     * If the window is null, the method does nothing. The attributes must be assigned back for the
     * alpha change to take effect.
     */
    private fun setWindowAlpha(window: Window?, alpha: Float) {
        if (window == null) {
            return
        }
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }

    private fun initClickListeners() {
        binding.popReset.setOnClickListener { v: View -> onResetClick(v) }
        binding.popConfirm.setOnClickListener { v: View -> onConfirmClick(v) }
    }

    /**
     * Clears all three picks and every item flag, then hides the shop and process sections so only
     * the source-type grid stays visible.
     */
    private fun onResetClick(v: View) {
        selectedSourceTypeId = -1
        selectedShopName = ""
        selectedProcessId = -1

        for (filterSourceType in sourceTypes) {
            filterSourceType.isSelect = false
        }
        for (filterShop in shops) {
            filterShop.isSelect = false
        }
        for (filterProcess in processes) {
            filterProcess.isSelect = false
        }
        ViewUtil.setVisible(binding.popTypeLayout2, false)
        ViewUtil.setVisible(binding.popTypeLayout3, false)

        sourceTypeAdapter.notifyDataSetChanged()
    }

    private fun onConfirmClick(v: View) {
        // If the user picked only the first source type, this passes (3, "", -1).
        confirmListener?.invoke(selectedSourceTypeId, selectedShopName, selectedProcessId)
        dismiss()
    }

    override fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        super.setOnDismissListener(onDismissListener)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setWindowAlpha(activity.window, 0.4f)
    }

    private fun initRecyclerViews() {
        // Every grid has two columns, and its spacing decoration is built for that same span of 2.
        binding.popTypeList1.layoutManager = GridLayoutManager(activity, 2)
        binding.popTypeList2.layoutManager = GridLayoutManager(activity, 2)
        binding.popTypeList3.layoutManager = GridLayoutManager(activity, 2)

        sourceTypeAdapter = SourceTypeAdapter(sourceTypes)
        shopAdapter = ShopAdapter(shops)
        processAdapter = ProcessAdapter(processes)
        binding.popTypeList1.addItemDecoration(GridSpacingItemDecoration(NumberFormatter.dp(10), NumberFormatter.dp(10), 2))
        binding.popTypeList2.addItemDecoration(GridSpacingItemDecoration(NumberFormatter.dp(10), NumberFormatter.dp(10), 2))
        binding.popTypeList3.addItemDecoration(GridSpacingItemDecoration(NumberFormatter.dp(10), NumberFormatter.dp(10), 2))

        binding.popTypeList1.adapter = sourceTypeAdapter
        // Keeps a single choice: every flag is cleared before the tapped item is marked.
        sourceTypeAdapter.setOnItemClickListener { _, position ->
            for (filterSourceType in sourceTypes) {
                filterSourceType.isSelect = false
            }
            sourceTypes[position].isSelect = true

            if (sourceTypes[position].isSelect) {
                // The tapped entry's nameType becomes the id, so the first seeded entry gives 3
                // and the second gives 2.
                selectedSourceTypeId = sourceTypes[position].nameType
                // The shop and process picks depended on the previous type, so they are dropped.
                selectedShopName = ""
                selectedProcessId = -1
                ViewUtil.setVisible(binding.popTypeLayout3, false)
                sourceTypeListener?.invoke(selectedSourceTypeId)
            }
            sourceTypeAdapter.notifyDataSetChanged()
        }

        binding.popTypeList2.adapter = shopAdapter
        shopAdapter.setOnItemClickListener { _, position ->
            for (filterShop in shops) {
                filterShop.isSelect = false
            }
            shops[position].isSelect = true

            if (shops[position].isSelect) {
                // A null shop name is stored as "", the same as having no shop picked.
                selectedShopName = shops[position].nameType ?: ""
                // The process pick is cleared, but the process grid keeps its old items until
                // updateProcesses replaces them.
                selectedProcessId = -1
                shopListener?.invoke(selectedSourceTypeId, shops[position].nameType ?: "")
            }
            shopAdapter.notifyDataSetChanged()
        }

        binding.popTypeList3.adapter = processAdapter
        processAdapter.setOnItemClickListener { _, position ->
            for (filterProcess in processes) {
                filterProcess.isSelect = false
            }
            processes[position].isSelect = true

            if (processes[position].isSelect) {
                // A process tap notifies no listener. The id is only stored for confirm.
                selectedProcessId = processes[position].id
            }

            processAdapter.notifyDataSetChanged()
        }

        // Adds two fixed entries in the order 3, then 2.
        sourceTypes.clear()
        sourceTypes.add(ItemFilterSourceTypeBean(name = "\u76d1\u6d4b\u8bbe\u5907", nameType = 3))
        sourceTypes.add(ItemFilterSourceTypeBean(name = "\u6cbb\u7406\u8bbe\u5907", nameType = 2))
        sourceTypeAdapter.notifyDataSetChanged()
    }

    fun setConfirmListener(listener: (sourceTypeId: Int, shopName: String, processId: Int) -> Unit) {
        confirmListener = listener
    }

    /**
     * The list is refilled in place because the adapter holds this same list. The section is shown
     * only when the new list is not empty.
     */
    fun updateProcesses(list: List<ItemFilterProcessBean>) {
        processes.clear()
        processes.addAll(list)
        processAdapter.notifyDataSetChanged()
        ViewUtil.setVisible(binding.popTypeLayout3, list.isNotEmpty())
    }

    fun setShopListener(listener: (sourceTypeId: Int, shopName: String) -> Unit) {
        shopListener = listener
    }

    /**
     * Works the same way as updateProcesses, but for the shop grid and its section.
     */
    fun updateShops(list: List<ItemFilterShopBean>) {
        shops.clear()
        shops.addAll(list)
        shopAdapter.notifyDataSetChanged()
        ViewUtil.setVisible(binding.popTypeLayout2, list.isNotEmpty())
    }

    fun setSourceTypeListener(listener: (sourceTypeId: Int) -> Unit) {
        sourceTypeListener = listener
    }
}
