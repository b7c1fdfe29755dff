package com.mibetro.dashcam.ui.presenter.impl;

/**
 * The presenter a guide step hands to a camera's own setting view (MstarGuidePresenterImpl makes
 * none, so nothing here is called yet).
 */
public class SettingPresenterImpl {
}
