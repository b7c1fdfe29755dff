/*
 * Shows a settings page built from a menu JSON passed in as an argument. onCreate parses the JSON
 * into the shared menu object, and createView adds one switch for each known key the menu holds.
 * Each tap sends the new value to the camera through setmenu.cgi. On success the cached menu takes
 * the value and the whole menu is posted as the fragment result. On failure the switch is flipped
 * back.
 */
package com.mibetro.dashcam.ui.activity.cellularnet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.R;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCgiParamRequest;
import com.mibetro.midrive.base.ui.PageFragment;

import callback.ApiCallback;

/**
 * The camera's settings that a remote live page offers (sound recording, parking monitor). Each
 * switch is set on the camera at once; the page that opened this one gets the changed menu back
 * (result 1, "menu" JSON).
 */
public class P2PSettingFragment extends PageFragment {
    /**
     * The result code sent after every accepted change; its bundle carries the full menu, so it
     * also includes changes made earlier on this page.
     */
    public static final int RESULT_MENU_CHANGED = 1;
    private JSONObject menu;
    private LinearLayout list;

    /**
     * The JSON travels in the arguments so that a re-created fragment can parse it again in
     * onCreate.
     */
    public static P2PSettingFragment newInstance(String menuJson) {
        P2PSettingFragment fragment = new P2PSettingFragment();
        Bundle args = new Bundle();
        args.putString("menu", menuJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs arguments made by newInstance; requireArguments throws when a fragment has
        // none.
        menu = JSON.parseObject(requireArguments().getString("menu"));
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dc_fragment_p2p_setting, container);
        list = root.findViewById(R.id.setting_list);
        // The array must hold at least two entries: index 0 is the "on" value and index 1 the
        // "off" value.
        String[] micValues = getResources().getStringArray(R.array.hisi_mic_values);
        // The microphone is on at the first value; parking monitoring at "1".
        addSwitch(R.string.dc_setting_record_sound, "audioin_mute", micValues[0], micValues[1]);
        addSwitch(R.string.dc_setting_parking_monitor, "parking_on", "1", "0");
    }

    /**
     * A key the camera does not report gets no row, so a menu with neither key leaves the list
     * empty.
     */
    private void addSwitch(int title, String key, String onValue, String offValue) {
        if (!menu.containsKey(key)) {
            return;
        }
        Switch row = new Switch(requireContext());
        row.setText(title);
        row.setTag(key);
        // Only an exact match with onValue shows as on; any other value, or a missing string,
        // shows as off.
        row.setChecked(onValue.equals(menu.getString(key)));
        // By the time the click arrives, the Switch has already toggled itself, so isChecked is
        // the new state. For example, parking at "0" that is tapped becomes checked and sends "1".
        row.setOnClickListener(v -> change(row, key, row.isChecked() ? onValue : offValue));
        list.addView(row);
    }

    private void change(Switch row, String key, String value) {
        showCircleProgress();
        new SetCgiParamRequest(requireContext(), new ApiCallback<Boolean>() {
            @Override
            public void onError(int code, String msg) {
                hideCircleProgress();
                // This undoes the toggle the click already made, so the switch again shows the
                // camera's unchanged value.
                row.setChecked(!row.isChecked());
                showSnack(com.mibetro.midrive.base.R.string.modify_fail);
            }

            @Override
            public void onResponse(Boolean data) {
                hideCircleProgress();
                // The menu changes only after the camera accepts the value, so a failed request
                // never reaches the result.
                menu.put(key, value);
                Bundle result = new Bundle();
                result.putString("menu", menu.toJSONString());
                setFragmentResult(RESULT_MENU_CHANGED, result);
                showSnack(com.mibetro.midrive.base.R.string.modify_success);
            }
        }).request("setmenu.cgi", key, value);
    }
}
