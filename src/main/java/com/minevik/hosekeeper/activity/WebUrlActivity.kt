/*
 * Shows a web page in a BridgeWebView that is built in code and added to the binding root, with
 * the address and title taken from the preference delegate under the keys url and title. onCreate
 * sets the action bar title, then initView creates the view and initWebView configures it, loads
 * the address and installs a client that moves the base screen between loading and success as
 * pages start and finish.
 */
package com.minevik.hosekeeper.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.manager315.R
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.minevik.hosekeeper.databinding.ActivityWebUrlBinding
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

class WebUrlActivity : BaseActivity() {

    val binding: ActivityWebUrlBinding by ViewBindingProperty(ActivityWebUrlBinding::class.java, this)

    private val titleString: CharSequence by preference("title", "")

    private var url: String by preference("url", "")

    /**
     * Assigned only in initView, so onBackPressed, onClick and onDestroy rely on initView having
     * run first.
     */
    private lateinit var webView: BridgeWebView

    private fun initWebView() {
        val cookieManager = CookieManager.getInstance()
        // Lets this WebView keep and send cookies for domains other than the loaded page's own.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            textZoom = 100
            displayZoomControls = false
            // An HTTPS page will not load HTTP subresources at all.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            setAppCacheEnabled(true)
            setAppCachePath(application.cacheDir.absolutePath)
        }

        webView.loadUrl(url)

        webView.webViewClient = object : BridgeWebViewClient(webView) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The base calls are kept so BridgeWebViewClient still does its own page handling;
                // every page start, including going back, shows loading until onPageFinished calls
                // showSuccess.
                super.onPageStarted(view, url, favicon)
                webView.visibility = View.VISIBLE
                showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                showSuccess()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()

        webView = BridgeWebView(this)
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        )
        with(binding.root) {
            addView(webView, params)
        }

        initWebView()
    }

    override fun onBackPressed() {
        // Back walks the WebView history first; only when no history is left does the activity
        // close.
        if(webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.bar_back -> {
                if(webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
            else -> super.onClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar(titleString)
        initView()
    }

    override fun onDestroy() {
        // Loading and JavaScript are stopped before destroy, and errors from destroy are ignored
        // so removing the view and super.onDestroy still run.
        with(webView) {
            visibility = View.GONE
            stopLoading()
            settings.javaScriptEnabled = false
            clearHistory()
            removeAllViews()
            try {

                destroy()
            } catch (e: Exception) {

            }
        }
        // Detaches the destroyed view from the layout before the base class cancels its scopes.
        binding.root.removeView(webView)
        super.onDestroy()
    }
}
