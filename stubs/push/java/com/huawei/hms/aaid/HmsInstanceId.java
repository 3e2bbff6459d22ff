// Plain stand-in of the Huawei HMS Push SDK, with only the members this app uses: the real SDK
// talks to HMS Core and an outside push service, which are not served and can't run here.
package com.huawei.hms.aaid;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HmsInstanceId {
    /** The token getToken answers with. */
    public static final String STANDIN_TOKEN = "standin-hms-token";
    /** Stand-in record of the calls made, e.g. "getToken(appId,HCM)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    /** The real one blocks and may throw; this one answers with STANDIN_TOKEN at once. */
    public String getToken(String appId, String scope) {
        CALLS.add("getToken(" + appId + "," + scope + ")");
        return STANDIN_TOKEN;
    }
}
