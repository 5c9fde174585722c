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
 * Stand-in for the pack downloader (com.b.a.DownloadManager, not served): one instance, init sets
 * it up, download(request, tag, callBack) fetches the request's URL over HTTP on a background
 * thread into folder/name, and isRunning(tag) tells whether the download with that tag is still
 * running. Every callback is posted to the main thread.
 */
public class DownloadManager {
    private static final int TIMEOUT_MS = 15000;
    private static final DownloadManager instance = new DownloadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
    private ExecutorService executor;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    public void init(Context context, DownloadConfiguration configuration) {
        executor = Executors.newFixedThreadPool(configuration.maxDownloads);
    }

    public boolean isRunning(String tag) {
        return running.contains(tag);
    }

    public void download(final DownloadRequest request, final String tag, final CallBack callback) {
        running.add(tag);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(request, tag, callback);
            }
        });
    }

    private void fetch(DownloadRequest request, String tag, final CallBack callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnecting();
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DownloadException("HTTP " + code + " for " + request.url, null);
            }
            final long total = connection.getContentLengthLong();
            final boolean resumable = "bytes".equals(connection.getHeaderField("Accept-Ranges"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnected(total, resumable);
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
                                callback.onProgress(curr, total, percent);
                            }
                        });
                    }
                }
                // A body that ends before its announced length is a failed download.
                if (total > 0 && done < total) {
                    throw new DownloadException("Got " + done + " of " + total + " bytes for " + request.url, null);
                }
            }

            running.remove(tag);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted();
                }
            });
        } catch (DownloadException ex) {
            fail(tag, callback, ex);
        } catch (IOException ex) {
            fail(tag, callback, new DownloadException(ex.toString(), ex));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(String tag, final CallBack callback, final DownloadException ex) {
        running.remove(tag);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(ex);
            }
        });
    }
}
