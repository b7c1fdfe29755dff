package com.mibetro.powerstation.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.mibetro.powerstation.R;
import com.mibetro.powerstation.protobuf.nano.CommandProtos;

/**
 * A power station's main screen: once connected it asks the station for its status (command 1)
 * and shows the battery level it answers. Its statistics entry opens the statistics screen.
 */
public class DeviceMainActivity extends BaseDeviceActivity {
    public static final int COMMAND_STATUS = 1;
    private TextView battery;

    @Override
    public int getLayoutResId() {
        return R.layout.ps_activity_device_main;
    }

    @Override
    public void initViews(View rootView) {
        setTitle(getDisplayName());
        battery = rootView.findViewById(R.id.ps_battery);
        rootView.findViewById(R.id.ps_statistics).setOnClickListener(v -> StatisticsActivity.launch(this, getPowerStationId()));
    }

    @Override
    protected void onConnected() {
        CommandProtos.CommandFrame status = new CommandProtos.CommandFrame();
        status.commandType = 1;
        status.commandId = COMMAND_STATUS;
        sendCommand(status, false);
    }

    @Override
    public void onCommandReceived(CommandProtos.CommandFrame commandFrame) {
        if (commandFrame.commandId == COMMAND_STATUS && commandFrame.payload.length > 0) {
            battery.setText(getString(R.string.ps_battery, commandFrame.payload[0] & 0xFF));
        }
    }
}
