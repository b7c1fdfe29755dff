/*
 * Downloads URLs into one folder through its own HTTP client, which has a 10 s connect and a 60 s
 * read timeout, and its own thread pool. Each download's Call sits in a map keyed by URL from the
 * moment it is queued until it ends. isDownloading checks that map, and cancel and release use it
 * to stop calls. After onStart and the onProgress calls, a download ends with onComplete, onError
 * or onCancel. When the folder is unusable, only onStorageUnavailable is called.
 */
package com.mibetro.midrive.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mibetro.midrive.download.file.DefaultFileStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP into a folder, one request per URL, on a background thread, and tells a
 * listener how it goes. A file is written under a temporary name and gets its own name when it is
 * whole.
 */
public class FileDownloader {
    private final OkHttpClient client;
    private final File directory;
    private final DefaultFileStrategy fileStrategy;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by URL: a second download of a URL that is still running replaces the first entry, so
     * cancel then reaches only the newer call.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    private FileDownloader(Builder builder) {
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        directory = builder.directory != null ? builder.directory : new File(builder.context.getFilesDir(), "download");
        fileStrategy = builder.fileStrategy != null ? builder.fileStrategy : new DefaultFileStrategy();
    }

    public static class Builder {
        private final Context context;
        private File directory;
        private DefaultFileStrategy fileStrategy;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDirectory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder setFileStrategy(DefaultFileStrategy fileStrategy) {
            this.fileStrategy = fileStrategy;
            return this;
        }

        public Builder setFileHandler(DefaultFileStrategy fileHandler) {
            return setFileStrategy(fileHandler);
        }

        public FileDownloader build() {
            return new FileDownloader(this);
        }
    }

    /**
     * Downloads url into the folder under name (or the strategy's name when null). With
     * onMainThread the listener is called on the main thread, otherwise on the download thread.
     */
    public void download(final String url, String name, final DownloadListener listener, final boolean onMainThread) {
        final File target = new File(directory, name != null ? name : fileStrategy.fileName(url));
        final Call call = client.newCall(new Request.Builder().url(url).get().build());
        // Registered before the task is queued, so cancel works even while the download is still
        // waiting for a thread.
        calls.put(url, call);
        executor.execute(() -> {
            // True when the folder is missing and cannot be made, or exists but cannot be written.
            // onStart is not sent in that case.
            if (!directory.exists() && !directory.mkdirs() || !directory.canWrite()) {
                calls.remove(url);
                post(onMainThread, listener::onStorageUnavailable);
                return;
            }
            post(onMainThread, listener::onStart);
            // E.g. clip.mp4 is written as clip.mp4.download and renamed when the stream ends, so a
            // half-written file never appears under the final name.
            File temp = new File(directory, target.getName() + ".download");
            // A call cancelled before or during execute throws IOException here or from a later
            // read. The catch then reports it as onCancel.
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[16 * 1024];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long soFar = done;
                        // One call per read of up to 16 KiB. With onMainThread false, the listener
                        // runs inside this loop and holds up the next read until it returns.
                        post(onMainThread, () -> listener.onProgress(total, soFar));
                    }
                }
                if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
                calls.remove(url);
                post(onMainThread, () -> listener.onComplete(target));
            } catch (IOException e) {
                calls.remove(url);
                temp.delete();
                // isCanceled separates a cancel or release from a network or HTTP failure, since
                // both arrive here as IOException.
                post(onMainThread, call.isCanceled() ? listener::onCancel : listener::onError);
            }
        });
    }

    public boolean isDownloading(String url) {
        return calls.containsKey(url);
    }

    public void cancel(String url) {
        // Removing the entry first leaves nothing for the download's own remove to find.
        // Cancelling an unknown or finished URL does nothing.
        Call call = calls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    /** Stops every download and the threads. */
    public void release() {
        for (Call call : calls.values()) {
            call.cancel();
        }
        calls.clear();
        // Tasks already queued still run, but their calls are cancelled and so end in onCancel.
        // The executor rejects any download started after this.
        executor.shutdown();
    }

    private void post(boolean onMainThread, Runnable runnable) {
        if (onMainThread) {
            mainHandler.post(runnable);
        } else {
            // Runs inline on the download thread, in order with that download's other steps.
            runnable.run();
        }
    }
}
