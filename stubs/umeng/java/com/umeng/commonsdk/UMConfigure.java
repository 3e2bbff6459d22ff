// Plain stand-in of Umeng's UMConfigure (com.umeng.umsdk:common) with only the members this app
// calls: the analytics SDK is not served by the registry and its service can't be reached from
// here. No-ops.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appkey, String channel) {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
