package com.b.a;

import java.io.File;

/**
 * Stand-in for the pack downloader's request (com.b.a.f, not served): the file name to write,
 * the URL to fetch and the folder to write into, made with the builder f.a.
 */
public class f {
    final CharSequence name;
    final String url;
    final File folder;

    private f(CharSequence name, String url, File folder) {
        this.name = name;
        this.url = url;
        this.folder = folder;
    }

    public static class a {
        private CharSequence name;
        private String url;
        private File folder;

        public a a(CharSequence name) {
            this.name = name;
            return this;
        }

        public a a(String url) {
            this.url = url;
            return this;
        }

        public a a(File folder) {
            this.folder = folder;
            return this;
        }

        public f a() {
            return new f(name, url, folder);
        }
    }
}
