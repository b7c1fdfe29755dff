package com.mibetro.midrive.app.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.model.AppOtaInfo;
import com.mibetro.midrive.base.utils.SpUtils;

/**
 * The app update screen: the newest version the backend offered (saved.ota.info) and a button that
 * opens its download link. With the extra forceUpdate the old version may no longer be used, so
 * back leaves the app instead of returning to it.
 */
public class UpgradeActivity extends BaseActivity {
    private boolean forceUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_soft_update_title));
        setContentView(R.layout.activity_upgrade);
        forceUpdate = getIntent().getBooleanExtra("forceUpdate", false);

        String saved = (String) SpUtils.get(this, "saved.ota.info", "");
        AppOtaInfo info = TextUtils.isEmpty(saved) ? null : JSON.parseObject(saved, AppOtaInfo.class);
        TextView version = findViewById(R.id.upgrade_version);
        TextView description = findViewById(R.id.upgrade_description);
        if (info != null) {
            version.setText(getString(R.string.upgrade_version, info.getVersion()));
            description.setText(info.getDescription());
        }
        findViewById(R.id.upgrade_button).setOnClickListener(v -> {
            if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        if (forceUpdate) {
            finishAffinity();
        } else {
            super.onBackPressedSupport();
        }
    }
}
