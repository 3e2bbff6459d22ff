/*
 * Shows a toast that brings its own view inside a list item. bindPlayerToast logs an error and
 * returns when the toast has no custom view. Otherwise it clears the item's children and adds the
 * custom view, sized to fill the item. The companion's create inflates the item layout without
 * attaching it to the parent.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.toast.left.viewholder

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qiniu.qplayer2ext.R
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToast
import com.qiniu.qplayer2ext.commonplayer.layer.toast.left.AbsToastListAdapter
import com.qiniu.qplayer2ext.commonplayer.layer.toast.left.AbsToastViewHolder

class CustomMessageVH(itemView: View) : AbsToastViewHolder(itemView) {

  override fun bindPlayerToast(toast: PlayerToast, adapter: AbsToastListAdapter) {
    // A toast without customView leaves the item holding whatever children it already had.
    if (toast.customView == null) {
      Log.e(TAG, "customView is null")
      return
    }
    (itemView as ViewGroup).removeAllViews()
    // The item was emptied first so only this toast's view remains; MATCH_PARENT makes the custom
    // view fill the item.
    toast.customView?.apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    (itemView as ViewGroup).addView(toast.customView)
  }

  companion object {

    const val TAG = "CustomMessageVH"
    fun create(parent: ViewGroup): AbsToastViewHolder {
      // Passing false as attachToRoot returns the inflated item unattached, so the parent supplies
      // only the context and layout params.
      return CustomMessageVH(
          LayoutInflater.from(parent.context)
              .inflate(
                  R.layout.toast_message_common_playter_custom, parent, false
              )
      )
    }
  }
}
