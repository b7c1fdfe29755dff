/*
 * Settings page for trip maps. It edits one MapSetting object in place (the on/off switch, a step
 * value from VideoDurationView, and a map type of hidden, standard or satellite) and saves it as
 * JSON whenever the page pauses. onCreate loads the setting, so it must run before createView,
 * whose initViews and refreshMapTypeSelection read it. Each map-type choice records the type and
 * restyles all three options, so exactly one option appears selected. Overseas builds hide the
 * satellite option, which uses the views with dark ids.
 */
package com.mibetro.midrive.app.mine.travel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mibetro.midrive.app.BaseFragment;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.app.view.VideoDurationView;
import com.mibetro.midrive.base.map.model.MapSetting;
import com.mibetro.midrive.base.ui.view.SwitchButton;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.MapSettingManager;
import com.mibetro.midrive.base.utils.StatusBarUtils;

public class TripSettingFragment extends BaseFragment implements View.OnClickListener {
    public static final int MAP_TYPE_HIDDEN = 0;
    public static final int MAP_TYPE_STANDARD = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    /**
     * Public and static, but never assigned or read in this class.
     */
    public static String mapTypeKey;
    private ImageView hiddenIcon;
    private ImageView standardIcon;
    private ImageView darkIcon;
    private TextView hiddenText;
    private TextView standardText;
    private TextView darkText;

    private VideoDurationView videoDurationView;
    /**
     * Set in onAttach by casting the host context, so this page can only be attached to a
     * TravelActivity; any other host makes the cast throw ClassCastException.
     */
    private TravelActivity activity;
    private MapSetting mapSetting;
    private SwitchButton switchButton;

    private void initViews(View view) {
        RelativeLayout topBar = view.findViewById(R.id.topBar);
        // Moves the top bar below the status bar by setting its top margin to the status bar
        // height.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext());
        ((ConstraintLayout.LayoutParams) topBar.getLayoutParams()).topMargin = statusBarHeight;

        hiddenIcon = view.findViewById(R.id.ivHidden);
        standardIcon = view.findViewById(R.id.ivStandard);
        hiddenText = view.findViewById(R.id.tvHidden);
        standardText = view.findViewById(R.id.tvStandard);
        darkText = view.findViewById(R.id.tvDark);
        darkIcon = view.findViewById(R.id.ivDark);
        videoDurationView = view.findViewById(R.id.videoDurationView);

        hiddenIcon.setOnClickListener(this);
        standardIcon.setOnClickListener(this);
        hiddenText.setOnClickListener(this);
        standardText.setOnClickListener(this);
        darkText.setOnClickListener(this);
        darkIcon.setOnClickListener(this);

        switchButton = view.findViewById(R.id.sw_switch);
        // The switch, the step picker and the map-type taps all write straight into mapSetting;
        // nothing is saved until onPause.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                mapSetting.setEnabled(isChecked);
            }
        });

        // Starts the picker at the stored step before the change listener is attached.
        videoDurationView.setCurrentTime(mapSetting.getStep());
        videoDurationView.setOnStepChangeListener(new VideoDurationView.OnStepChangeListener() {
            @Override
            public void onStepChanged(int step) {
                mapSetting.setStep(step);
            }
        });

        view.findViewById(R.id.ivBack).setOnClickListener(this::onBackClick);

        // On overseas builds the satellite choice is hidden, so only the hidden and standard types
        // can be picked from this page.
        if (AppUtils.isOverseas()) {
            darkText.setVisibility(View.GONE);
            darkIcon.setVisibility(View.GONE);
        } else {
            darkText.setVisibility(View.VISIBLE);
            darkIcon.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClick(View v) {
        pop();
    }

    public static TripSettingFragment newInstance() {
        TripSettingFragment fragment = new TripSettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each select method sets the type and then resets the other two options to their normal icons
     * and secondary colour, so the three methods together keep a single highlighted choice.
     */
    private void selectSatelliteMap() {
        mapSetting.setMapType(MAP_TYPE_SATELLITE);
        darkIcon.setImageResource(R.mipmap.ic_satellite_map_select);
        darkText.setTextColor(getResources().getColor(R.color.colorAccent));

        standardIcon.setImageResource(R.mipmap.dialog_ic_standard_map);
        hiddenIcon.setImageResource(R.mipmap.dialog_ic_hidden_location);
        standardText.setTextColor(getResources().getColor(R.color.textColorSecondary));
        hiddenText.setTextColor(getResources().getColor(R.color.textColorSecondary));
    }

    private void selectHiddenMap() {
        mapSetting.setMapType(MAP_TYPE_HIDDEN);
        hiddenIcon.setImageResource(R.mipmap.dialog_ic_hidden_location_selected);
        standardIcon.setImageResource(R.mipmap.dialog_ic_standard_map);
        hiddenText.setTextColor(getResources().getColor(R.color.colorAccent));
        standardText.setTextColor(getResources().getColor(R.color.textColorSecondary));
        darkIcon.setImageResource(R.mipmap.ic_satellite_map_normal);
        darkText.setTextColor(getResources().getColor(R.color.textColorSecondary));
    }

    private void selectStandardMap() {
        mapSetting.setMapType(MAP_TYPE_STANDARD);
        standardIcon.setImageResource(R.mipmap.dialog_ic_standard_map_selected);
        hiddenIcon.setImageResource(R.mipmap.dialog_ic_hidden_location);
        standardText.setTextColor(getResources().getColor(R.color.colorAccent));
        hiddenText.setTextColor(getResources().getColor(R.color.textColorSecondary));
        darkIcon.setImageResource(R.mipmap.ic_satellite_map_normal);
        darkText.setTextColor(getResources().getColor(R.color.textColorSecondary));
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View root1 = inflater.inflate(R.layout.fragment_trip_setting, root, true);
        initViews(root1);
        // Must follow initViews, since it uses switchButton and the icon views that initViews
        // assigns.
        refreshMapTypeSelection();
    }

    private void refreshMapTypeSelection() {
        switchButton.setChecked(mapSetting.isEnabled());
        // A stored type outside 0 to 2 matches no branch, and every option keeps the look defined
        // in the layout.
        if (mapSetting.getMapType() == MAP_TYPE_STANDARD) {
            selectStandardMap();
        } else if (mapSetting.getMapType() == MAP_TYPE_HIDDEN) {
            selectHiddenMap();
        } else if (mapSetting.getMapType() == MAP_TYPE_SATELLITE) {
            selectSatelliteMap();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (TravelActivity) context;
    }

    @Override
    public void onClick(View view) {
        // The icon and the label of each option lead to the same selection, so a tap on either one
        // works.
        if (view.getId() == R.id.ivStandard ||view.getId() == R.id.tvStandard) {
            selectStandardMap();
        } else if (view.getId() == R.id.ivHidden ||view.getId() == R.id.tvHidden) {
            selectHiddenMap();
        } else if (view.getId() == R.id.tvDark||view.getId() == R.id.ivDark) {
            selectSatelliteMap();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the shared setting object once per creation; every edit on this page goes to this
        // instance.
        mapSetting = MapSettingManager.getInstance().getMapSetting();
    }

    @Override
    public void onPause() {
        // Saving before super.onPause persists the edits each time the page pauses, including when
        // it is popped with the back button.
        MapSettingManager.getInstance().saveMapSetting(JsonUtils.toJson(mapSetting));
        super.onPause();
    }

}
