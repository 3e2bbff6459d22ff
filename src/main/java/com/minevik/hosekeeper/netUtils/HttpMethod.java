/*
 * Lists three request kinds: GET, POST and POST_NOT_FORM.
 */
package com.minevik.hosekeeper.netUtils;

public enum HttpMethod {
        GET,
        POST,
        POST_NOT_FORM
}
