/*
 * Fills a browser screen with the file lists of several media sources, one source at a time.
 * start() shows a loading view, waits 300 ms, asks the source manager to load the sources, and
 * then calls loadNode(0). Each node's result or error is handed to that node's fragment before the
 * next index is requested, and the loading view is hidden once the first node answers.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import com.mibetro.dashcam.interactor.cardvapi.FileBrowserTask;
import com.mibetro.dashcam.manager.MediaSourceManager;
import com.mibetro.dashcam.model.FileBrowserResult;
import com.mibetro.dashcam.model.FileNode;
import com.mibetro.dashcam.model.MediaSourcesNode;
import com.mibetro.dashcam.ui.activity.BrowserActivity;
import com.mibetro.dashcam.ui.presenter.BrowserPresenter;
import com.mibetro.dashcam.utils.DashCamUtils;

import java.util.ArrayList;

import callback.ApiCallback;

public class MediaSourcesPresenter implements BrowserPresenter {
    private BrowserActivity activity;
    private ArrayList<MediaSourcesNode> nodes;
    /**
     * start() returns early while this is true; it becomes true when start() begins loading and
     * false once every node has answered.
     */
    private boolean loading;
    /**
     * Shared by all callbacks; because nodes load one after another, it points at the node whose
     * request is in flight.
     */
    private MediaSourcesNode currentNode;

    public MediaSourcesPresenter(BrowserActivity activity, ArrayList<MediaSourcesNode> nodes) {
        this.activity = activity;
        this.nodes = nodes;
    }

    @Override
    public void start() {
        if(loading){
            return;
        }
        loading = true;
        activity.showLoading();
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaSourceManager.getInstance(activity).loadSources(b -> loadFirst(), DashCamUtils.isMstarModel(activity.getDevicePlugin()));
            }

            private void loadFirst() throws Exception {
                loadNode(0);
            }
        }, 300);
    }

    // loads the nodes one after another, starting at the given index
    public void loadNode(final int index) {
        // Ends the chain once every node has been browsed.
        if(index >= nodes.size()){
            loading = false;
            return;
        }
        currentNode = nodes.get(index);
        new FileBrowserTask(activity, true, new ApiCallback<FileBrowserResult>() {
            @Override
            public void onError(int status, String errMsg) {
                // Only index 0 hides the loading view, so it goes away when the first source
                // answers, whether with data or an error.
                if (index == 0) {
                    activity.hideLoading();
                }
                loading = index + 1 < nodes.size();
                activity.getFragment(currentNode).showError();
                // An error doesn't stop the chain; the next node is still browsed.
                loadNode(index + 1);
            }

            @Override
            public void onResponse(FileBrowserResult result) {
                if (index == 0) {
                    activity.hideLoading();
                }
                loading = index + 1 < nodes.size();
                activity.getFragment(currentNode).getAdapter().setData(result);
                loadNode(index + 1);
            }
        }).browse(currentNode, FileNode.Format.all, 0);
    }
}
