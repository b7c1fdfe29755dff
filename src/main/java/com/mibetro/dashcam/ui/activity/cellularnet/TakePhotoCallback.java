/*
 * Handles a successful snapshot result. It always dismisses the capture dialog, then treats the
 * first file node of the browser result as the new photo. An empty result shows a failure snack,
 * and a valid one is handed to ApiUrls with the device type.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.util.Pair;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.model.hisi.HisiFileBrowserResult;
import com.mibetro.dashcam.model.hisi.HisiFileNode;
import com.mibetro.dashcam.model.mstar.SnapshotResult;

import java.util.List;

import io.reactivex.functions.Consumer;

class TakePhotoCallback implements Consumer<Pair<HisiFileBrowserResult, SnapshotResult>> {

    final P2PLiveV2Fragment fragment;

    TakePhotoCallback(P2PLiveV2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Pair<HisiFileBrowserResult, SnapshotResult> cloudRequestResultHisiFileBrowserResultPair) throws Exception {
        fragment.dismissCircleProgress();
        HisiFileBrowserResult result = cloudRequestResultHisiFileBrowserResultPair.first;
        // A null browser result only dismisses the dialog and shows no message.
        if (result != null) {
            List<HisiFileNode> fileNodes = result.getFileNodeList();
            // The snapshot fails when the list is empty, its first entry is null, or that entry's
            // size is 0 or less.
            if (fileNodes == null || fileNodes.size() <= 0 || fileNodes.get(0) == null || fileNodes.get(0).getFileSize() <= 0) {
                fragment.getP2PActivity().showSnack(fragment._mActivity.getString(R.string.dc_snapshot_fail));
            } else {
                ApiUrls.onSnapshotTaken(fileNodes.get(0), fragment.getP2PActivity().getDevice().getType());
                fragment.getP2PActivity().showToast(R.string.dc_remote_take_photo_complete);
            }
        }
    }
}
