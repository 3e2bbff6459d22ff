/*
 * Values for the report_when key in BCoreThreadPool's reports.
 */
@file:JvmName("BCoreThreadPoolKt")

package com.qiniu.qplayer2ext.common.thread

const val REPORT_WHEN_DISCARD = "discard"
const val REPORT_WHEN_QUEUE = "queue"
