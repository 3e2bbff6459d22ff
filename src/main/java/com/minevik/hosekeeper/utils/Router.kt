/* Router — in-app URL routes ("bme://host/path?k=v&..."): calls the handler registered for the URL's part before "?" with its query parameters, else onNotFound. */
package com.minevik.hosekeeper.utils

import android.net.Uri

object Router {
    private val routes = HashMap<String, (Map<String, Any?>) -> Unit>()

    fun register(url: String, handler: (Map<String, Any?>) -> Unit) {
        routes[url] = handler
    }

    fun navigate(url: String, onNotFound: () -> Unit) {
        val path = url.substringBefore('?')
        val handler = routes[path]
        if (handler == null) {
            onNotFound()
            return
        }
        val params = HashMap<String, Any?>()
        val uri = Uri.parse(url)
        if (uri.isHierarchical) {
            for (name in uri.queryParameterNames) {
                params[name] = uri.getQueryParameter(name)
            }
        }
        handler(params)
    }
}
