package com.b.a;

/**
 * Stand-in for the pack downloader's configuration (com.b.a.DownloadConfiguration, not served):
 * setMaxThreadNum how many downloads run at once, setThreadNum connections per download. This
 * stand-in fetches each file over one connection, so setThreadNum's value is only kept.
 */
public class DownloadConfiguration {
    int maxDownloads = 1;
    int connectionsPerDownload = 1;

    public void setMaxThreadNum(int maxDownloads) {
        this.maxDownloads = maxDownloads;
    }

    public void setThreadNum(int connectionsPerDownload) {
        this.connectionsPerDownload = connectionsPerDownload;
    }
}
