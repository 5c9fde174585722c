package com.b.a;

/**
 * Stand-in for the pack downloader's exception (com.b.a.c, not served): why a download failed.
 */
public class c extends Exception {

    public c(String message, Throwable cause) {
        super(message, cause);
    }
}
