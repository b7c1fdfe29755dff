/*
 * Shows the Wi-Fi help screen and, for known plugin names, replaces three illustration images with
 * model-specific ones.
 */
package com.mibetro.dashcam.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.ui.activity.bind.GuideBaseActivity;

public class WifiHelperActivity extends GuideBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc_activity_wifi_helper);
        setTitle(R.string.dc_wifi_helper_title);
        // Only images 1, 2 and 4 are swapped; every other view keeps the layout's own content.
        ImageView device_wifi_1 = findViewById(R.id.device_wifi_1);
        ImageView device_wifi_2 = findViewById(R.id.device_wifi_2);
        ImageView device_wifi_4 = findViewById(R.id.device_wifi_4);
        // Names are compared with the constant on the left, so a null plugin name matches nothing
        // and the default images stay.
        if ("MJMirrorDashCam".equals(getPluginName())) {
            device_wifi_1.setImageResource(R.mipmap.dc_ic_mj_mirror_device_wifi_1);
            device_wifi_2.setImageResource(R.mipmap.dc_ic_mj_mirror_device_wifi_2);
            device_wifi_4.setImageResource(R.mipmap.dc_ic_mj_mirror_device_wifi_4);
        } else if ("MJDashCam1s".equals(getPluginName())) {
            device_wifi_1.setImageResource(R.mipmap.dc_ic_midrv2_device_wifi_1);
            device_wifi_2.setImageResource(R.mipmap.dc_ic_midrv2_device_wifi_2);
            device_wifi_4.setImageResource(R.mipmap.dc_ic_midrv2_device_wifi_4);
        } else if ("MAIHisiDashCam".equals(getPluginName()) || "Mai16HisDashCam".equals(getPluginName())) {
            device_wifi_1.setImageResource(R.mipmap.dc_ic_hisi_device_wifi_1);
            device_wifi_2.setImageResource(R.mipmap.dc_ic_hisi_device_wifi_2);
            device_wifi_4.setImageResource(R.mipmap.dc_ic_hisi_device_wifi_4);
        } else if ("MAIHisiMirrorDashCam".equals(getPluginName())) {
            device_wifi_1.setImageResource(R.mipmap.dc_ic_hisi_mirror_device_wifi_1);
            device_wifi_2.setImageResource(R.mipmap.dc_ic_hisi_mirror_device_wifi_2);
            device_wifi_4.setImageResource(R.mipmap.dc_ic_hisi_mirror_device_wifi_4);
        } else if ("MaiDashCamLowCostDown".equals(getPluginName())||"Mai10A04MstarDashCam".equals(getPluginName())) {
            device_wifi_1.setImageResource(R.mipmap.dc_ic_mailowcost_device_wifi_1);
            device_wifi_2.setImageResource(R.mipmap.dc_ic_mailowcost_device_wifi_2);
            device_wifi_4.setImageResource(R.mipmap.dc_ic_mailowcost_device_wifi_4);
        } else if ("MAI4KHisiDashCam".equals(getPluginName())) {
            device_wifi_1.setImageResource(R.mipmap.dc_ic_mailowcost_device_wifi_1);
            device_wifi_2.setImageResource(R.mipmap.dc_ic_mailowcost_device_wifi_2);
            device_wifi_4.setImageResource(R.mipmap.dc_ic_mailowcost_device_wifi_4);
        }
    }
}
