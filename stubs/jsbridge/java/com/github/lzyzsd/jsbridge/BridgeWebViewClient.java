// Plain stand-in of JsBridge's BridgeWebViewClient (com.github.lzyzsd:jsbridge) with only the
// members this app calls: the library is not served by the registry. A plain WebViewClient, made for
// a BridgeWebView; onPageStarted/onPageFinished are WebViewClient's, for subclasses to extend.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
