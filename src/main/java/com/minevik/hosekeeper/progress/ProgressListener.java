package com.minevik.hosekeeper.progress;

/**
 * Told how far a transfer has come. Downloads report bytes (ProgressInterceptor), image loads report a
 * percentage; a listener overrides the form it is given.
 */
public interface ProgressListener {
    default void onProgress(long progress, long contentLength, boolean done) {
    }

    default void onProgress(int percent) {
    }
}
