package com.mibetro.dashcam.manager;

import android.content.Context;

import com.mibetro.dashcam.interactor.cardvapi.FileBrowserTask;
import com.mibetro.dashcam.model.FileBrowserResult;
import com.mibetro.dashcam.model.FileNode;
import com.mibetro.dashcam.model.MediaSourcesNode;
import com.mibetro.midrive.base.utils.Logger;

import java.util.ArrayList;

import callback.ApiCallback;
import functions.RxConsumer;

/**
 * The media sources of the camera the phone is on: the folders at the top of its card. They are
 * read once per connection and kept until the connection is released.
 */
public class MediaSourceManager {
    private static final String TAG = "MediaSourceManager";
    private static MediaSourceManager instance;
    private final Context context;
    /** The sources read last; the same list throughout, so a screen may hold on to it. */
    private final ArrayList<MediaSourcesNode> sources = new ArrayList<>();

    private MediaSourceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaSourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaSourceManager(context);
        }
        return instance;
    }

    public ArrayList<MediaSourcesNode> getSources() {
        return sources;
    }

    /**
     * Reads the camera's sources (once per connection) and then tells loaded whether it has them.
     */
    public void loadSources(RxConsumer<Boolean> loaded, boolean mstar) {
        if (!sources.isEmpty()) {
            notify(loaded, true);
            return;
        }
        new FileBrowserTask(context, mstar, new ApiCallback<FileBrowserResult>() {
            @Override
            public void onResponse(FileBrowserResult result) {
                sources.clear();
                if (result.getFiles() != null) {
                    for (FileNode node : result.getFiles()) {
                        if (node.isFolder()) {
                            sources.add(new MediaSourcesNode(node.getName(), node.getPath() + node.getName()));
                        }
                    }
                }
                MediaSourceManager.this.notify(loaded, true);
            }

            @Override
            public void onError(int code, String error) {
                Logger.e(TAG, "sources not read: " + code + " " + error);
                MediaSourceManager.this.notify(loaded, false);
            }
        }).browse(new MediaSourcesNode("", "/"), FileNode.Format.all, 0);
    }

    private void notify(RxConsumer<Boolean> loaded, boolean ok) {
        try {
            loaded.accept(ok);
        } catch (Exception e) {
            Logger.e(TAG, "sources listener failed: " + e);
        }
    }

    /** Forgets the sources of the camera the app let go of. */
    public void release() {
        sources.clear();
    }
}
