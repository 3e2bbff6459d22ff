/*
 * Callback contract for the subtitle lifecycle: open, per-name load and decode results, text and
 * name changes, then close.
 */
package com.qiniu.qmedia.component.player

// 字幕事件回调监听接口
interface QIPlayerSubtitleListener {
    // 字幕事件回调
    fun on_subtitle_open();
    fun on_subtitle_loaded(name: String, result: Boolean);
    fun on_subtitle_decoded(name: String, result: Boolean);
    fun on_subtitle_text_change(text: String);
    fun on_subtitle_name_change(name: String);
    fun on_subtitle_close();
}
