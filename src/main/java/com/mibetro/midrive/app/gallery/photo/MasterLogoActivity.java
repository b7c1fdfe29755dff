/*
 * Shows one photo file full screen: the path comes from the extra extra_file and fills an
 * ImageView scaled to fit inside the screen.
 */
package com.mibetro.midrive.app.gallery.photo;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.mibetro.midrive.app.BaseActivity;

import java.io.File;

/**
 * Shows a saved photo that carries the device's logo (extra extra_file: the photo's path).
 */
public class MasterLogoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String file = getIntent().getStringExtra("extra_file");
        // Without the extra the page still opens, as an empty view.
        if (file != null) {
            photo.setImageURI(Uri.fromFile(new File(file)));
        }
        setContentView(photo);
    }
}
