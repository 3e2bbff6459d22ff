/*
 * Shows a scrolling list of video titles and reports which one the user taps. The adapter keeps
 * the current item list and a selected id, and each ViewHolder copies the item's id and title into
 * its row when bound. A row is marked selected when its item id equals the adapter's selected id.
 * A tap sends the row's stored id, not its position, to the ItemClickListener. Holders take the
 * listener only when they are created, so it should be set before any rows are made.
 */
package com.minevik.housekeeper.video.controlwidget.videolist

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minevik.manager315.R
import com.qiniu.qplayer2ext.common.measure.DpUtils
import media.VideoItem

class VideoListAdapter(context: Context, videoParamsList: List<VideoItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var videoParamsList = videoParamsList
    /**
     * -1 means no row is selected, unless an item really has id -1.
     */
    private var selectedId: Long = -1
    private val inflater: LayoutInflater? = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var itemClickListener: ItemClickListener? = null

    init {
        if (inflater == null) {
            throw AssertionError("LayoutInflater not found.")
        }
    }


    fun getItem(position: Int): VideoItem? {
        if (position in videoParamsList.indices) {
            return videoParamsList[position]
        }
        return null
    }

    fun setVideoParamsList(paramsList: List<VideoItem>) {
        videoParamsList = paramsList
    }

    fun setSelectedId(id : Long) {
        selectedId = id
        // Rebinds every visible row, so the old selection loses its selected state and the new one
        // gains it.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = videoParamsList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as ViewHolder
        val item = getItem(position)
        viewHolder.bind(item, selectedId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each holder keeps the listener it gets here, so holders built before
        // setItemClickListener never report taps.
        return ViewHolder.create(inflater!!, itemClickListener, parent)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemId(position: Int): Long {
        // Ids follow positions, so one item gets a different id after it moves.
        return position.toLong()
    }

    class ViewHolder(itemView: View, listener: ItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        private var titleView: TextView = itemView.findViewById(R.id.title_TV)
        private var titleContainerView: LinearLayout = itemView.findViewById(R.id.container_LL)
        /**
         * Stays -1 until the first bind, so a tap before then reports -1.
         */
        private var id: Long = -1

        fun bind(item: VideoItem?, selectedId: Long) {
            // A position out of range gives null, and the row keeps whatever it showed before.
            if (item == null) return

            id = item.id

            // The 300 dp limit becomes pixels, for example 900 px on a 3x density screen.
            val maxTitleWidth: Int = DpUtils.dpToPx(300)
            titleContainerView.gravity = Gravity.START  or Gravity.CENTER_VERTICAL


            itemView.isSelected = selectedId == id
            titleView.maxWidth = maxTitleWidth

            titleView.text = item.title
        }

        init {
            itemView.setOnClickListener { view ->
                dispatchClick(listener, this, view)
            }
        }

        companion object {

            private fun dispatchClick(listener: ItemClickListener?, holder: ViewHolder, view: View) {
                listener?.onItemClick(holder.id)
            }

            fun create(inflater: LayoutInflater, listener: ItemClickListener?, parent: ViewGroup): ViewHolder {
                val view: View = inflater.inflate(R.layout.holder_common_player_video_list_item, parent, false)
                return ViewHolder(view, listener)
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(id: Long)
    }
}
