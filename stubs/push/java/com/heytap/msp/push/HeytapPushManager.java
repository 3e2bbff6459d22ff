// Plain stand-in of the OPPO (HeyTap) Push SDK, with only the members this app uses: the real SDK
// talks to the OPPO push service, which is not served and can't run here.
// Every device counts as supported; register answers onRegister(0, STANDIN_REGISTER_ID) at once.
package com.heytap.msp.push;

import android.content.Context;
import com.heytap.msp.push.callback.ICallBackResultService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeytapPushManager {
    /** The register id register answers with. */
    public static final String STANDIN_REGISTER_ID = "standin-oppo-register-id";
    /** Stand-in record of the calls made, e.g. "init(false)", "register(key,secret)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private HeytapPushManager() {
    }

    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void init(Context context, boolean needLog) {
        CALLS.add("init(" + needLog + ")");
    }

    public static void register(Context context, String appKey, String appSecret,
            ICallBackResultService callback) {
        CALLS.add("register(" + appKey + "," + appSecret + ")");
        if (callback != null) {
            callback.onRegister(0, STANDIN_REGISTER_ID);
        }
    }
}
