package com.mibetro.dashcam.ui.activity.cellularnet.diagnosis;

import com.mibetro.midrive.base.ui.BaseProjectActivity;

/**
 * The network diagnosis of a 4G camera (extra "deviceId").
 */
public class DiagnosisActivity extends BaseProjectActivity {
}
