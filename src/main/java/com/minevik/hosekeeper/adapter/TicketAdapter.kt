package com.minevik.hosekeeper.adapter

import com.minevik.hosekeeper.bean.ItemTicketBean
import com.minevik.hosekeeper.utils.DeviceDetailNavigator
import com.minevik.manager315.R

/**
 * Ticket rows: event, device, factory, time and state. setMode(mode) follows the list's mode
 * (1 to do, 2 done, 0 mine): the done list shows the finish time, the others the creation time.
 * setAnimationEnable(true) fades rows in as they are bound. A row tap opens the ticket.
 */
class TicketAdapter(list: ArrayList<ItemTicketBean>) : BaseRecyclerAdapter<ItemTicketBean>(list) {
    private var mode = 1
    private var animationEnable = false

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setAnimationEnable(enable: Boolean) {
        animationEnable = enable
    }

    override fun getLayoutId(position: Int): Int = R.layout.item_ticket

    override fun onBindItem(holder: BaseViewHolder, item: ItemTicketBean, position: Int) {
        val finished = !item.finishTime.isNullOrEmpty()
        holder.setText(R.id.item_event_name, item.eventName)
            .setText(R.id.item_device_name, item.deviceName)
            .setText(R.id.item_factory, item.branchFactory.orEmpty())
            .setText(R.id.item_time, if (mode == 2 && finished) item.finishTime else item.createTime)
            .setText(R.id.item_state, if (finished) "已完成" else "待处理")
            .setOnItemClickListener {
                DeviceDetailNavigator.openWorkTicketDetail(it.context, item.workTicketNo, item.handleState)
            }
        if (animationEnable) {
            holder.itemView.alpha = 0f
            holder.itemView.animate().alpha(1f).setDuration(300).start()
        }
    }
}
