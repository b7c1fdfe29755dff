/*
 * A third-party sign-in button built as a fragment. Its arguments carry the provider type and the
 * icon resource, and a tap anywhere on its root view starts that provider's sign-in. The token
 * that comes back is passed on together with the type through notifyLoginResult.
 */
package com.mibetro.midrive.app.start.login;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import signin.ThirdSignIn;

/**
 * A third-party login button: a tap signs in with that provider and hands its token to the host.
 */
public class SnsLoginFragment extends ThirdLoginFragment {

    public static SnsLoginFragment newInstance(String loginType, int iconRes) {
        Bundle args = new Bundle();
        args.putString(ARG_THIRD_LOGIN_TYPE, loginType);
        args.putInt(ARG_THIRD_ICON, iconRes);
        SnsLoginFragment fragment = new SnsLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(v -> startThirdLogin());
    }

    @Override
    public void startThirdLogin() {
        // The token callback reports the same loginType that started the sign-in, so a host with
        // several providers can tell them apart.
        ThirdSignIn.signIn(requireActivity(), loginType, token -> notifyLoginResult(loginType, token));
    }
}
