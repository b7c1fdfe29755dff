package com.mibetro.midrive.app.gallery;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;

/**
 * The photos and videos saved on this phone, opened from the user centre once storage may be written.
 */
public class LocalGalleryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.usercenter_locale_gallery);
    }
}
