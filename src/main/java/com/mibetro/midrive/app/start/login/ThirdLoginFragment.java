/*
 * Base class for a third-party login button. It reads its login type and icon from the fragment
 * arguments, inflates login_third with that icon, and leaves startThirdLogin to subclasses. A
 * subclass reports the outcome through notifyLoginResult, which hands the type and token to the
 * hosting activity when that activity implements ThirdLoginHost.
 */
package com.mibetro.midrive.app.start.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mibetro.midrive.app.R;

import listener.ThirdLoginHost;

public abstract class ThirdLoginFragment extends Fragment {
    private Activity activity;
    public String loginType;
    public int iconRes;

    public static final String ARG_THIRD_LOGIN_TYPE = "thirdLoginType";
    public static final String ARG_THIRD_ICON = "third_icon";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs; a missing icon key reads as 0.
        Bundle bundle = getArguments();
        loginType = bundle.getString(ARG_THIRD_LOGIN_TYPE);
        iconRes = bundle.getInt(ARG_THIRD_ICON);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cast to ImageView, so login_third must have an ImageView as its
        // root.
        View view = inflater.inflate(R.layout.login_third, container, false);
        ((ImageView) view).setImageResource(iconRes);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that results delivered after detach reach no activity.
        activity = null;
    }

    public void notifyLoginResult(String type, String token) {
        if (activity instanceof ThirdLoginHost) {
            ((ThirdLoginHost) activity).onThirdLoginResult(type, token);
        }
    }

    public abstract void startThirdLogin();
}
