// Plain stand-in of the vivo Push SDK, with only the members this app uses: the real SDK talks to
// the vivo push service, which is not served and can't run here.
// Both calls answer return code 0 (success) at once; registerToken with a made-up token.
package com.vivo.push.ups;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VUpsManager {
    /** The token registerToken answers with. */
    public static final String STANDIN_TOKEN = "standin-vivo-token";
    /** Stand-in record of the calls made, e.g. "turnOnPush()", "registerToken(id,key,secret)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private static final VUpsManager INSTANCE = new VUpsManager();

    private VUpsManager() {
    }

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        CALLS.add("turnOnPush()");
        callback.onResult(new CodeResult(0));
    }

    public void registerToken(Context context, String appId, String appKey, String appSecret,
            UPSRegisterCallback callback) {
        CALLS.add("registerToken(" + appId + "," + appKey + "," + appSecret + ")");
        callback.onResult(new TokenResult(0, STANDIN_TOKEN));
    }
}
