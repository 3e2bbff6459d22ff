/*
 * A slide-in filter panel with three two-column grids picks a source type, then a shop, then a
 * process, each grid allowing one selection. Picking a source type clears the shop and process
 * choices and hands the type to the source-type listener. Picking a shop clears the process choice
 * and hands the type and shop to the shop listener. setShops and setProcesses fill the lower grids
 * and show their sections only when the list is non-empty. Showing the panel dims the host window,
 * dismissing restores it, and confirm passes all three choices out.
 */
package com.minevik.hosekeeper.view.popupWindow

import com.minevik.hosekeeper.adapter.ProcessAdapter
import com.minevik.hosekeeper.adapter.ShopAdapter
import com.minevik.hosekeeper.adapter.SourceTypeAdapter
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import com.minevik.hosekeeper.bean.ItemFilterProcessBean
import com.minevik.hosekeeper.bean.ItemFilterShopBean
import com.minevik.hosekeeper.bean.ItemFilterSourceTypeBean
import com.minevik.manager315.R
import com.minevik.hosekeeper.databinding.SourceFilterBinding
import com.minevik.hosekeeper.decoration.GridSpacingItemDecoration
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.ViewUtil
import com.minevik.hosekeeper.utils.KeyboardUtil

/**
 * The three adapters wrap this class's own lists, so the setters refill those list objects in
 * place and then notify the adapter instead of replacing them.
 */
class SourceFilterPop(private val activity: Activity?) : PopupWindow() {
    private val binding = SourceFilterBinding.inflate(LayoutInflater.from(activity))
    private lateinit var sourceTypeAdapter: SourceTypeAdapter
    private lateinit var shopAdapter: ShopAdapter
    private lateinit var processAdapter: ProcessAdapter
    private val sourceTypes = ArrayList<ItemFilterSourceTypeBean>()
    private val shops = ArrayList<ItemFilterShopBean>()
    private val processes = ArrayList<ItemFilterProcessBean>()

    private var sourceTypeListener: ((Int) -> Unit)? = null
    private var shopListener: ((Int, Int) -> Unit)? = null
    private var confirmListener: ((Int, Int, Int) -> Unit)? = null

    /**
     * -1 means nothing chosen; reset, and choices made higher up the cascade, put values back to
     * -1, and confirm passes them out unchanged.
     */
    private var selectedType: Int = -1
    private var selectedShop: Int = -1
    private var selectedProcess: Int = -1

    init {
        contentView = binding.root
        // Integer math keeps 300/375 of the screen width, e.g. 1080 px gives 1080*300/375 = 864
        // px.
        width = KeyboardUtil.screenWidth() * 300 / 375
        height = KeyboardUtil.screenHeight()

        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xb0000000.toInt()))
        isOutsideTouchable = false
        animationStyle = R.style.RightInPopWin

        initViews()
        bindClickListeners()
    }

    /**
     * Clears every selection flag and hides the shop and process sections; they only reappear when
     * setShops or setProcesses is called with a non-empty list.
     */
    private fun onResetClicked(v: View) {
        selectedType = -1
        selectedShop = -1
        selectedProcess = -1
        for (item in sourceTypes) {
            item.isSelect = false
        }
        for (item in shops) item.isSelect = false
        for (item in processes) item.isSelect = false
        ViewUtil.setVisible(binding.popTypeLayout2, false)
        ViewUtil.setVisible(binding.popTypeLayout3, false)
        sourceTypeAdapter.notifyDataSetChanged()
    }

    private fun onConfirmClicked(v: View) {
        // Listener gets (type, shop, process), with -1 for any level left unchosen.
        confirmListener?.invoke(selectedType, selectedShop, selectedProcess)
        dismiss()
    }

    /**
     * Restoring alpha here covers every way the popup closes, not only the confirm button.
     */
    override fun dismiss() {
        setWindowAlpha(activity?.window, 1.0f)
        super.dismiss()
    }

    // Dims or restores the host activity's window behind the popup
    private fun setWindowAlpha(window: Window?, alpha: Float) {
        if (window == null)
            return
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }

    private fun bindClickListeners() {
        binding.popReset.setOnClickListener { v ->
            onResetClicked(v)
        }
        binding.popConfirm.setOnClickListener { v ->
            onConfirmClicked(v)
        }
    }

    override fun setOnDismissListener(listener: OnDismissListener?) {
        super.setOnDismissListener(listener)
    }

    /**
     * The host window is dimmed to 0.4 only after the popup is shown; dismiss sets it back to 1.0.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setWindowAlpha(activity?.window, 0.4f)
    }

    private fun initViews() {
        binding.popTypeList1.layoutManager = GridLayoutManager(activity, 2)
        binding.popTypeList2.layoutManager = GridLayoutManager(activity, 2)
        binding.popTypeList3.layoutManager = GridLayoutManager(activity, 2)

        // Adapters must exist before any setter runs, which holds because init calls this method.
        sourceTypeAdapter = SourceTypeAdapter(sourceTypes)
        shopAdapter = ShopAdapter(shops)
        processAdapter = ProcessAdapter(processes)

        binding.popTypeList1.addItemDecoration(GridSpacingItemDecoration(NumberFormatter.dp(10), NumberFormatter.dp(10), 2))
        binding.popTypeList2.addItemDecoration(GridSpacingItemDecoration(NumberFormatter.dp(10), NumberFormatter.dp(10), 2))
        binding.popTypeList3.addItemDecoration(GridSpacingItemDecoration(NumberFormatter.dp(10), NumberFormatter.dp(10), 2))

        binding.popTypeList1.adapter = sourceTypeAdapter
        // Single selection: all flags are cleared before the tapped item is marked.
        sourceTypeAdapter.setOnItemClickListener { _, position ->
            sourceTypes.forEach {
                it.isSelect = false
            }
            sourceTypes[position].isSelect = true
            if (sourceTypes[position].isSelect) {
                selectedType = sourceTypes[position].nameType
                // A new type invalidates the earlier shop and process, so both reset to -1 before
                // the listener runs.
                selectedShop = -1
                selectedProcess = -1
                // The process grid belongs to the old shop, so it is hidden until setProcesses
                // fills it again.
                ViewUtil.setVisible(binding.popTypeLayout3, false)
                sourceTypeListener?.invoke(selectedType)
            }
            sourceTypeAdapter.notifyDataSetChanged()
        }

        binding.popTypeList2.adapter = shopAdapter
        shopAdapter.setOnItemClickListener { _, position ->
            for (item in shops) {
                item.isSelect = false
            }
            shops[position].isSelect = true
            if (shops[position].isSelect) {
                // A null nameType becomes shop 0 instead of -1.
                selectedShop = shops[position].nameType?.toInt() ?: 0
                selectedProcess = -1
                // The shop listener receives the current type with the shop, so the receiver can
                // look up processes for that pair.
                shopListener?.invoke(selectedType, shops[position].nameType?.toInt() ?: 0)
            }
            shopAdapter.notifyDataSetChanged()
        }

        binding.popTypeList3.adapter = processAdapter
        processAdapter.setOnItemClickListener { _, position ->
            for (item in processes) {
                item.isSelect = false
            }
            processes[position].isSelect = true
            if (processes[position].isSelect) {
                // Processes are identified by id, while types and shops use nameType.
                selectedProcess = processes[position].id
            }
            processAdapter.notifyDataSetChanged()
        }
    }

    fun setOnConfirmListener(listener: (Int, Int, Int) -> Unit) {
        confirmListener = listener
    }

    /**
     * The type grid has no section toggle; it is refreshed even when the list is empty.
     */
    fun setSourceTypes(list: ArrayList<ItemFilterSourceTypeBean>) {
        sourceTypes.clear()
        sourceTypes.addAll(list)
        sourceTypeAdapter.notifyDataSetChanged()
    }

    fun setProcesses(list: ArrayList<ItemFilterProcessBean>) {
        processes.clear()
        processes.addAll(list)
        processAdapter.notifyDataSetChanged()
        // An empty list hides the process section.
        ViewUtil.setVisible(binding.popTypeLayout3, list.isNotEmpty())
    }

    fun setOnShopSelectedListener(listener: (Int, Int) -> Unit) {
        shopListener = listener
    }

    fun setShops(list: ArrayList<ItemFilterShopBean>) {
        shops.clear()
        shops.addAll(list)
        shopAdapter.notifyDataSetChanged()
        // An empty list hides the shop section.
        ViewUtil.setVisible(binding.popTypeLayout2, list.isNotEmpty())
    }

    fun setOnSourceTypeSelectedListener(listener: (Int) -> Unit) {
        sourceTypeListener = listener
    }
}
