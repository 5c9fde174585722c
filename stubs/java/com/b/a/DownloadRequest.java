package com.b.a;

import java.io.File;

/**
 * Stand-in for the pack downloader's request (com.b.a.DownloadRequest, not served): the file name
 * to write, the URL to fetch and the folder to write into, made with the Builder.
 */
public class DownloadRequest {
    final CharSequence name;
    final String url;
    final File folder;

    private DownloadRequest(CharSequence name, String url, File folder) {
        this.name = name;
        this.url = url;
        this.folder = folder;
    }

    public static class Builder {
        private CharSequence name;
        private String url;
        private File folder;

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public Builder setUri(String url) {
            this.url = url;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(name, url, folder);
        }
    }
}
