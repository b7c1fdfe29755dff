package com.mibetro.dashcam.ui.activity.cellularnet;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The live page's state that outlives its views: whether a remote short recording runs. The pages
 * name the one LiveData recordingState, recording or isRecord.
 */
public class P2PMonitorViewModel extends ViewModel {
    public final MutableLiveData<Boolean> recordingState = new MutableLiveData<>();
    public final MutableLiveData<Boolean> recording = recordingState;
    public final MutableLiveData<Boolean> isRecord = recordingState;
}
