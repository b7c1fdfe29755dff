/*
 * Callbacks TravelPresenter uses to push trip lists, delete results and errors to the screen; more
 * marks an extra page.
 */
package com.mibetro.midrive.app.mine.travel;

import com.mibetro.midrive.app.model.WheelPathReDesignBean;
import com.mibetro.midrive.app.model.WheelPathReDesignBean.ListBean;
import com.mibetro.midrive.base.ui.mvp.BaseView;

public interface TravelView extends BaseView {
    void showTrips(WheelPathReDesignBean trips, boolean more);
    void showDeleteResult(String msg);

    void removeTrip(ListBean trip);

    void showError(Throwable t);
}
