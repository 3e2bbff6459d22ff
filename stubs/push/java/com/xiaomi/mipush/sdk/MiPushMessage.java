// Plain stand-in of the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), with only the members this app
// uses: the real SDK talks to an outside push service that is not served and can't run here.
// Serializable (sent as an Intent extra) and Gson-serialised by the app, so the field names matter.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageId;
    private String title;
    private String description;
    private String content;
    private Map<String, String> extra = new HashMap<>();

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }

    @Override
    public String toString() {
        return "messageId=" + messageId + ",title=" + title + ",description=" + description
                + ",content=" + content + ",extra=" + extra;
    }
}
