/*
 * Shows a toast as plain text. The inflated item view is itself the TextView, and each bind
 * replaces its text with the title that PlayerToastConfig.getTitle returns for the toast.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.toast.left.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qiniu.qplayer2ext.R
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToast
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToastConfig
import com.qiniu.qplayer2ext.commonplayer.layer.toast.left.AbsToastListAdapter
import com.qiniu.qplayer2ext.commonplayer.layer.toast.left.AbsToastViewHolder

class NormalMessageVH private constructor(itemView: View) : AbsToastViewHolder(itemView) {

  /**
   * The cast requires the root of the inflated layout to be a TextView, or construction throws
   * ClassCastException.
   */
  private val contentTv: TextView = itemView as TextView

  override fun bindPlayerToast(toast: PlayerToast, adapter: AbsToastListAdapter) {
    contentTv.text = PlayerToastConfig.getTitle(toast)
  }

  companion object {

    /**
     * The constructor is private, so this method is the only way to build the holder.
     */
    fun create(parent: ViewGroup) :NormalMessageVH{
      return NormalMessageVH(
          LayoutInflater.from(parent.context)
              .inflate(R.layout.toast_message_common_player_normal, parent, false)
      )
    }
  }
}
