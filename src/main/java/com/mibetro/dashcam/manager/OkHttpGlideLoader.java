/*
 * Fetches image bytes for Glide through one shared OkHttp client. The factory gives each loader it
 * builds a fixed tag. The loader accepts every GlideUrl and wraps it in a fetcher. The fetcher
 * runs the request on the calling thread, adding the tag and the URL's headers, and hands Glide
 * the body's stream on success or an IOException on failure. Glide later calls cleanup to close
 * that body, and may call cancel to abort the call while it runs.
 */
package com.mibetro.dashcam.manager;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide's loader for image URLs over the app's own OkHttp client (the camera's thumbnails), each
 * request tagged so a group of them can be told apart.
 */
public class OkHttpGlideLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * One client shared by all loaders and fetchers, so its connection pool is shared too; a
     * connect slower than 5 s, or a read that stalls for 30 s, fails the load with an IOException.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final String tag;

    public OkHttpGlideLoader(String tag) {
        this.tag = tag;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        // The GlideUrl itself is the source key, so width, height and options do not change which
        // cache entry a load maps to; no network work happens until Glide calls loadData.
        return new LoadData<>(url, new Fetcher(url, tag));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Returns true for every GlideUrl, so once registered this loader serves every URL load of
        // this model type.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final String tag;

        public Factory(String tag) {
            this.tag = tag;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpGlideLoader(tag);
        }

        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final GlideUrl url;
        private final String tag;
        /**
         * volatile because cancel can run on a different thread from loadData; cancel copies it
         * into a local so that the null check and the cancel act on the same call.
         */
        private volatile Call call;
        /**
         * Kept after loadData returns so that cleanup can close it once Glide has read the stream;
         * closing it sooner would cut the stream off.
         */
        private ResponseBody body;

        Fetcher(GlideUrl url, String tag) {
            this.url = url;
            this.tag = tag;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl()).tag(tag);
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            // Stored before execute so that a cancel arriving during the blocking execute finds
            // the call and aborts it.
            call = CLIENT.newCall(builder.build());
            try {
                Response response = call.execute();
                body = response.body();
                // A non-2xx status or a missing body fails the load, e.g. "HTTP 404 for <url>";
                // body keeps the response body, so cleanup can still close it.
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new IOException("HTTP " + response.code() + " for " + url));
                    return;
                }
                callback.onDataReady(body.byteStream());
            } catch (IOException e) {
                // Network failures end here, as does a cancelled call, which OkHttp reports as an
                // IOException.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Null when no response arrived, for example after a failed connect.
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
