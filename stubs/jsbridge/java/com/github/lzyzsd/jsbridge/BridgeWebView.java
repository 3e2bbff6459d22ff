// Plain stand-in of JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge) with only the members this
// app calls: the library is not served by the registry. A plain WebView that starts with a
// BridgeWebViewClient, as the real one does; the app registers no handlers and calls none, so no
// JavaScript bridge is set up.
package com.github.lzyzsd.jsbridge;

import android.content.Context;

public class BridgeWebView extends android.webkit.WebView {
    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }
}
