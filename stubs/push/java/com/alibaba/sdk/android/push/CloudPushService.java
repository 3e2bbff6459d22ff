// Plain stand-in of the Aliyun (Alibaba Cloud) Mobile Push SDK, with only the members this app
// uses: the real SDK talks to the Aliyun push service, which is not served and can't run here.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void setLogLevel(int logLevel);

    void register(Context context, CommonCallback callback);

    void addAlias(String alias, CommonCallback callback);

    void removeAlias(String alias, CommonCallback callback);
}
