// Plain stand-in of the Aliyun (Alibaba Cloud) Mobile Push SDK, with only the members this app
// uses: the real SDK talks to the Aliyun push service, which is not served and can't run here.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
