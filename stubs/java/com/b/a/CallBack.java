package com.b.a;

/**
 * Stand-in for the pack downloader's callback (com.b.a.CallBack, not served). The downloader
 * (DownloadManager) calls these on the main thread, in this order: onStarted, onConnecting,
 * onConnected, onProgress as bytes arrive, then onCompleted or onFailed.
 * onDownloadPaused and onDownloadCanceled belong to pause/cancel, which no caller asks for.
 */
public interface CallBack {
    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isResumable);

    void onProgress(long curr, long max, int percent);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException ex);
}
