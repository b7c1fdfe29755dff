/*
 * Fetches files over HTTP into one folder and reports each file's progress to a DownloadListener
 * on the main thread. The folder and the file-naming rule come from the Builder, with the app's
 * files dir and a DefaultFileHandler as fallbacks. All instances share one HTTP client and one
 * growing thread pool. Each download streams into a part file beside the target and replaces the
 * target with it only once the stream has ended.
 */
package com.mibetro.midrive.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.download.file.DefaultFileHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's file downloads: each URL is fetched over HTTP on a background thread into the
 * directory set on the builder, written to a part file first and renamed when complete.
 */
public class Downloader {
    private static final String TAG = "Downloader";
    /**
     * Static, so every Downloader shares this client's connections and the pool's threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final File dir;
    private final DefaultFileHandler fileHandler;

    private Downloader(Builder builder) {
        dir = builder.dir != null ? builder.dir : builder.context.getFilesDir();
        fileHandler = builder.fileHandler != null ? builder.fileHandler : new DefaultFileHandler();
    }

    /**
     * Downloads url; an existing file of the same name is kept as it is unless overwrite is set.
     */
    public void download(String url, Object tag, DownloadListener listener, boolean overwrite) {
        File target = fileHandler.fileFor(dir, url);
        // A file already at the target is reported complete at once: no request is made and
        // onStart is not called.
        if (target.exists() && !overwrite) {
            main.post(() -> listener.onComplete(target));
            return;
        }
        main.post(listener::onStart);
        EXECUTOR.execute(() -> {
            // E.g. target clip.mp4 is written as clip.mp4.part, so a broken download never leaves
            // a partial file under the final name.
            File part = new File(target.getPath() + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("http " + response.code());
                }
                // OkHttp gives -1 when the server sends no length, and that value is passed on to
                // onProgress as the total.
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        long completed = done;
                        // One post per read of up to 8192 bytes, so a 1 MiB file gives at least
                        // 128 progress calls.
                        main.post(() -> listener.onProgress(total, completed));
                    }
                }
                // Fails when an existing target cannot be deleted, in which case the rename is not
                // tried, or when the rename itself fails.
                if (target.exists() && !target.delete() || !part.renameTo(target)) {
                    throw new java.io.IOException("cannot write " + target);
                }
                main.post(() -> listener.onComplete(target));
            } catch (Exception e) {
                Logger.e(TAG, "download " + url + " failed: " + e);
                part.delete();
                main.post(listener::onError);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private File dir;
        private DefaultFileHandler fileHandler;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDir(File dir) {
            this.dir = dir;
            return this;
        }

        public Builder setFileHandler(DefaultFileHandler fileHandler) {
            this.fileHandler = fileHandler;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }
    }
}
