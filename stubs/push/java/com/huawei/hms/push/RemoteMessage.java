// Plain stand-in of the Huawei HMS Push SDK, with only the members this app uses: the real SDK
// talks to HMS Core and an outside push service, which are not served and can't run here.
// The two constructors are the stand-in's own, so a test can build a message.
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() { return title; }
        public String getBody() { return body; }
    }

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data != null ? data : new HashMap<>();
        this.notification = notification;
    }

    public Map<String, String> getDataOfMap() { return data; }

    /** Null when the message carries no notification part. */
    public Notification getNotification() { return notification; }
}
