// Plain stand-in of the OPPO (HeyTap) Push SDK, with only the members this app uses: the real SDK
// talks to the OPPO push service, which is not served and can't run here.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String title;
    private String content;
    private String dataExtra;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /** A JSON object text, e.g. {"url_scheme":"..."}; may be null. */
    public String getDataExtra() { return dataExtra; }
    public void setDataExtra(String dataExtra) { this.dataExtra = dataExtra; }
}
