// Plain stand-in of JsBridge's BridgeWebViewClient (com.github.lzyzsd:jsbridge) with only the
// members this app calls: the library is not served by the registry. A plain WebViewClient bound to
// its BridgeWebView; onPageStarted/onPageFinished are WebViewClient's, for subclasses to extend.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
