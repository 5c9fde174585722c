package com.b.a;

/**
 * Stand-in for the pack downloader's exception (com.b.a.DownloadException, not served): why a
 * download failed.
 */
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
