/*
 * Display names for the shared core, discarded core and risk pools.
 */
package com.qiniu.qplayer2ext.common.thread

const val POOL_NAME_CORE = "BPool"
const val POOL_NAME_DISCARD = "BPool(discard)"
const val POOL_NAME_RISK = "BPool(risk)"
