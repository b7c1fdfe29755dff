/*
 * Sends trip requests through OtaApi and reports the outcomes to the attached TravelView. Each
 * call returns at once when the presenter is detached, so no view method runs without a view.
 * deleteTrip takes the trip off the view when the request starts and passes the server's body text
 * to showDeleteResult on success. loadTrips forwards its paging and filter arguments unchanged and
 * hands the data, with the more flag, to showTrips.
 */
package com.mibetro.midrive.app.mine.travel;

import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.model.WheelPathReDesignBean.ListBean;
import com.mibetro.midrive.app.retrofit.OtaApi;
import com.mibetro.midrive.base.model.MaiCommonResult;
import com.mibetro.midrive.base.ui.mvp.BasePresenter;
import com.mibetro.midrive.base.ui.mvp.RequestCallback;

import java.util.List;

public class TravelPresenter extends BasePresenter<TravelView> {
    public void deleteTrip(final ListBean trip) {
        if (isDetached()) {
            return;
        }
        execute(false, OtaApi.deleteWheelPath(trip.getId()), new RequestCallback<MaiCommonResult<String>>() {
            @Override
            public void onStart() {
                // The trip is removed from the view before the server answers.
                getView().removeTrip(trip);
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(MaiCommonResult<String> result) {
                getView().showDeleteResult(result.resultBodyObject);
            }

        });
    }

    /**
     * more is not sent to the server; it only tells showTrips whether this is an extra page to
     * append or a full load.
     */
    public void loadTrips(List<String> imeis, Long start_time, Long end_time,
                          Long last_time, Integer order, Integer pageSize, boolean more) {
        if (isDetached()) {
            return;
        }

        execute(false, OtaApi.getTripList(imeis, start_time, end_time, last_time, order, pageSize), new RequestCallback<MaiCommonResult<WheelPathReDesignBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable t) {
                getView().showError(t);
            }

            @Override
            public void onComplete() {
                getView().hideCircleProgress();
            }

            @Override
            public void onSuccess(MaiCommonResult<WheelPathReDesignBean> result) {
                // A delivered response can still carry a failure flag; its errorMessage is then
                // wrapped in a Throwable so both kinds of failure reach the view through
                // showError.
                if (result.isSuccess()) {
                    getView().showTrips(result.resultBodyObject, more);
                } else {
                    getView().showError(new Throwable(result.errorMessage));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
    }

}
