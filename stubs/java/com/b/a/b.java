package com.b.a;

/**
 * Stand-in for the pack downloader's configuration (com.b.a.b, not served): a(int) how many
 * downloads run at once, b(int) connections per download. This stand-in fetches each file over
 * one connection, so b's value is only kept.
 */
public class b {
    int maxDownloads = 1;
    int connectionsPerDownload = 1;

    public void a(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public void b(int connectionsPerDownload) {
        this.connectionsPerDownload = connectionsPerDownload;
    }
}
