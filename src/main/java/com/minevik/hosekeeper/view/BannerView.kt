package com.minevik.hosekeeper.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * Banner picture of a source: setImage(urls) shows the first of the "," or ";" separated urls.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setImage(urls: String) {
        val url = urls.split(',', ';').map { it.trim() }.firstOrNull { it.isNotEmpty() } ?: return
        Glide.with(this).load(url).into(this)
    }
}
