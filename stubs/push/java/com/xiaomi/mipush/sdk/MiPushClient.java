// Plain stand-in of the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), with only the members this app
// uses: the real SDK talks to an outside push service that is not served and can't run here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MiPushClient {
    /** Stand-in record of the calls made, e.g. "registerPush(id,key)", "setAlias(alice,null)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void registerPush(Context context, String appId, String appKey) {
        CALLS.add("registerPush(" + appId + "," + appKey + ")");
    }

    public static void setAlias(Context context, String alias, String category) {
        CALLS.add("setAlias(" + alias + "," + category + ")");
    }

    public static void unsetAlias(Context context, String alias, String category) {
        CALLS.add("unsetAlias(" + alias + "," + category + ")");
    }
}
