package com.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the pack downloader (com.b.a.e, not served): one instance, a(ctx, b) sets it up,
 * a(f, tag, a) fetches the request's URL over HTTP on a background thread into
 * folder/name, and a(tag) tells whether the download with that tag is still running. Every
 * callback is posted to the main thread.
 */
public class e {
    private static final int TIMEOUT_MS = 15000;
    private static final e instance = new e();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
    private ExecutorService executor;

    private e() {
    }

    public static e a() {
        return instance;
    }

    public void a(Context context, b configuration) {
        executor = Executors.newFixedThreadPool(configuration.maxDownloads);
    }

    public boolean a(String tag) {
        return running.contains(tag);
    }

    public void a(final f request, final String tag, final a callback) {
        running.add(tag);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(request, tag, callback);
            }
        });
    }

    private void download(f request, String tag, final a callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.b();
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new c("HTTP " + code + " for " + request.url, null);
            }
            final long total = connection.getContentLengthLong();
            final boolean resumable = "bytes".equals(connection.getHeaderField("Accept-Ranges"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(total, resumable);
                }
            });

            File file = new File(request.folder, request.name.toString());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Unknown length (-1) reports 0 percent.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long curr = done;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(curr, total, percent);
                            }
                        });
                    }
                }
                // A body that ends before its announced length is a failed download.
                if (total > 0 && done < total) {
                    throw new c("Got " + done + " of " + total + " bytes for " + request.url, null);
                }
            }

            running.remove(tag);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.c();
                }
            });
        } catch (c ex) {
            fail(tag, callback, ex);
        } catch (IOException ex) {
            fail(tag, callback, new c(ex.toString(), ex));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(String tag, final a callback, final c ex) {
        running.remove(tag);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(ex);
            }
        });
    }
}
