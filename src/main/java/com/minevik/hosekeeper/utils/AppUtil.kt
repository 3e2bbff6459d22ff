package com.minevik.hosekeeper.utils

import android.content.Context
import com.huawei.hms.push.HmsMessaging

object AppUtil {
    /**
     * Turns on HMS push auto-init, so HMS takes part in push on this device as well; a null
     * context does nothing.
     */
    fun initHmsConfig(context: Context?) {
        if (context == null) return
        HmsMessaging.getInstance(context).setAutoInitEnabled(true)
    }
}
