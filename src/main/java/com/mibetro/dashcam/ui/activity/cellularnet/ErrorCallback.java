/*
 * Handles a failed snapshot request. It dismisses the capture dialog, shows a CustomException's
 * own message as a snack, and shows a generic network-error toast for any other throwable.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import com.mibetro.dashcam.model.CustomException;
import com.mibetro.midrive.base.R;

import io.reactivex.functions.Consumer;

class ErrorCallback implements Consumer<Throwable> {
    final P2PLiveV2Fragment fragment;

    public ErrorCallback(P2PLiveV2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        fragment.dismissCircleProgress();
        if (throwable instanceof CustomException) {
            fragment.getP2PActivity().showSnack(throwable.getMessage());
        } else {
            fragment.getP2PActivity().showToast(R.string.net_error);
        }
    }
}
