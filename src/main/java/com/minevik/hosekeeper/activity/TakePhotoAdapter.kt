/*
 * Binds a photo grid in which real picture URIs are loaded with Glide. A null entry acts as an
 * empty slot with no image and no delete button. Deleting a photo removes it and adds one null
 * slot back if none is present and fewer than 9 entries remain. It then rebinds the whole list.
 */
package com.minevik.hosekeeper.activity

import android.net.Uri
import android.widget.ImageView
import com.minevik.hosekeeper.adapter.BaseRecyclerAdapter
import com.minevik.hosekeeper.adapter.BaseViewHolder
import com.minevik.manager315.R
import com.bumptech.glide.Glide

class TakePhotoAdapter(val arrayList: ArrayList<Uri?>) : BaseRecyclerAdapter<Uri?>(arrayList) {
    override fun getLayoutId(position: Int): Int {
        return R.layout.item_take_photo
    }

    override fun onBindItem(holder: BaseViewHolder, item: Uri?, position: Int) {
        holder.getView(R.id.item_img).apply {
            val imageView = this as ImageView
            if (item != null) {
                Glide.with(context).load(item).into(imageView)
            }else{
                // Resource 0 clears whatever image a recycled view still shows, so the empty slot
                // appears blank.
                imageView.setImageResource(0)
            }
        }
        holder.setGone(R.id.item_delete,item==null).setOnClick(R.id.item_delete){
            arrayList.remove(item)
            notifyItemRemoved(position)
            // For example, 9 photos with no null slot become 8 after a delete, so one null slot is
            // appended, giving 9 entries again.
            if (!arrayList.contains(null) && arrayList.size < 9) {
                arrayList.add(null)
            }
            notifyDataSetChanged()
        }
    }
}
