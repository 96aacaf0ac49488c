/*
 * Stand-in for the Fetch download manager, which no registry serves: with the members the app
 * calls, it downloads each enqueued request to its file with okhttp on a pool of
 * FetchConfiguration's size and reports to the listeners on the main thread.
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public interface Fetch {

    void addListener(FetchListener listener);

    void removeListener(FetchListener listener);

    /**
     * func hears that the request is queued; func2 hears an error that keeps it from being queued.
     */
    void enqueue(Request request, Func<Request> func, Func<Error> func2);

    void close();

    interface Func<R> {
        void call(R result);
    }

    final class Impl implements Fetch {
        private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        private final ExecutorService executor;

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Impl(configuration);
        }

        private Impl(FetchConfiguration configuration) {
            executor = Executors.newFixedThreadPool(configuration.getDownloadConcurrentLimit());
        }

        @Override
        public void addListener(FetchListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(FetchListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void enqueue(Request request, Func<Request> func, Func<Error> func2) {
            // A closed instance reports FETCH_CLOSED to func2 in this stub, while Fetch itself
            // throws an exception for a call made on an instance that has been closed.
            if (executor.isShutdown()) {
                mainHandler.post(() -> func2.call(Error.FETCH_CLOSED));
                return;
            }
            // Each download lives only in memory here, unlike Fetch, which records its downloads
            // in a database so they outlast a restart of the app.
            Download download = new Download(request);
            mainHandler.post(() -> {
                func.call(request);
                for (FetchListener listener : listeners) {
                    listener.onAdded(download);
                    listener.onQueued(download, false);
                }
            });
            executor.execute(() -> download(download));
        }

        @Override
        public void close() {
            executor.shutdownNow();
        }

        private void download(Download download) {
            okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(download.getUrl()).build();
            try (Response response = client.newCall(httpRequest).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    post(download, listener -> listener.onError(download, Error.REQUEST_NOT_SUCCESSFUL,
                            new IOException("HTTP " + response.code())));
                    return;
                }
                download.total = body.contentLength();
                post(download, listener -> listener.onStarted(download, Collections.emptyList(), 1));
                long start = System.currentTimeMillis();
                File file = new File(download.getFile());
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    int lastProgress = -1;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        download.downloaded += count;
                        if (download.getProgress() != lastProgress) {
                            lastProgress = download.getProgress();
                            long elapsed = Math.max(1, System.currentTimeMillis() - start);
                            long bytesPerSecond = download.downloaded * 1000 / elapsed;
                            long eta = download.total < 0 || bytesPerSecond == 0 ? -1
                                    : (download.total - download.downloaded) * 1000 / bytesPerSecond;
                            post(download, listener -> listener.onProgress(download, eta, bytesPerSecond));
                        }
                    }
                }
                download.total = download.downloaded;
                post(download, listener -> listener.onCompleted(download));
            } catch (IOException e) {
                post(download, listener -> listener.onError(download, Error.UNKNOWN_IO_ERROR, e));
            }
        }

        private void post(Download download, Func<FetchListener> call) {
            mainHandler.post(() -> {
                for (FetchListener listener : listeners) {
                    call.call(listener);
                }
            });
        }
    }
}
