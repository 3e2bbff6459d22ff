// Plain stand-in of the Aliyun (Alibaba Cloud) Mobile Push SDK, with only the members this app
// uses: the real SDK talks to the Aliyun push service, which is not served and can't run here.
// One CloudPushService; every call answers onSuccess at once (register with STANDIN_DEVICE_ID).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushServiceFactory {
    /** The device id register answers with. */
    public static final String STANDIN_DEVICE_ID = "standin-aliyun-device-id";
    /** Stand-in record of the calls made, e.g. "init()", "register()", "addAlias(alice)". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void setLogLevel(int logLevel) {
            CALLS.add("setLogLevel(" + logLevel + ")");
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            CALLS.add("register()");
            callback.onSuccess(STANDIN_DEVICE_ID);
        }

        @Override
        public void addAlias(String alias, CommonCallback callback) {
            CALLS.add("addAlias(" + alias + ")");
            callback.onSuccess(alias);
        }

        @Override
        public void removeAlias(String alias, CommonCallback callback) {
            CALLS.add("removeAlias(" + alias + ")");
            callback.onSuccess(alias);
        }
    };

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        CALLS.add("init()");
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
