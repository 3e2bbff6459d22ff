// Plain stand-in of Umeng's MobclickAgent (com.umeng.umsdk:common) with only the members this app
// calls: the analytics SDK is not served by the registry and its service can't be reached from
// here. No-ops.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
