// Plain stand-in of JPush's NotificationMessage (cn.jiguang.sdk:jpush) with only the fields this app
// reads: the push SDK is not served by the registry.
package cn.jpush.android.api;

public class NotificationMessage {
    public String inAppMsgTitle;
    /** The notification's extras as a JSON object string. */
    public String notificationExtras;
}
