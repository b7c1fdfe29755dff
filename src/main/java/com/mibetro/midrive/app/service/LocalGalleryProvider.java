/*
 * Exposes the local media gallery to other modules as the router service at /app/gallery: it opens
 * gallery screens, looks up saved media records and registers newly captured media. init must run
 * first, because opening screens uses the context it stores. addLocalMedia copies a LocalMediaItem
 * into a DBLocalMediaItem and lets MiDrive download and scan the file. It then saves the record
 * both to LocalMediaRepository and through AppUtils.saveLocalMedia.
 */
package com.mibetro.midrive.app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.gallery.photo.MasterLogoActivity;
import com.mibetro.midrive.app.model.DBLocalMediaItem;
import com.mibetro.midrive.app.utils.AppUtils;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.model.LocalMediaItem;
import com.mibetro.midrive.base.ui.route.ILocalGalleryProvide;
import com.mibetro.midrive.base.utils.JsonUtils;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;

@Route(path = "/app/gallery")
public class LocalGalleryProvider implements ILocalGalleryProvide {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void openLocalGallery(Short firstPageType) {
        Bundle args = null;
        // Only a first page type of 1 is forwarded; null or any other value opens the gallery with
        // no arguments.
        if (firstPageType != null && firstPageType == 1) {
            args = new Bundle();
            args.putShort("firstPageType", firstPageType);
        }

        RouterNavigator.navigate("/app_second/localgallery", context, args);
    }

    @Override
    public LocalMediaItem queryLocalMedia(String deviceId, String path, Long createTime) {
        LocalMediaRepository repository = LocalMediaRepository.obtain(MiDrive.getApp());
        DBLocalMediaItem item = repository.query(deviceId, path, createTime);
        // Returns null when the repository holds no record for this device, path and creation
        // time.
        return item != null ? repository.convert(item) : null;
    }

    @Override
    public void openMasterLogo(String file) {
        Intent intent = new Intent(context, MasterLogoActivity.class);
        intent.putExtra("extra_file", file);
        // The stored context may not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void addLocalMedia(final LocalMediaItem item, final boolean encrypted) {
        // Media whose file is absent on disk is ignored silently, and no record is saved.
        if (!new File(item.getPath()).exists()) {
            return;
        }

        Logger.e("SaveUtils", " addLocalMedia before "+ JsonUtils.toJson(item));
        final DBLocalMediaItem e = new DBLocalMediaItem();
        e.setName(item.getName());
        e.setPath(item.getPath());
        e.setType(item.getType());
        e.setSize(item.getSize());
        e.setCreateTimeStamp(item.getCreateTimeStamp());
        e.setChannel(item.getChannel());
        e.setDeviceModule(item.getDeviceModule());
        e.setDeviceType(item.getDeviceType());
        e.setHevc(item.getHevc());
        e.setDeviceId(item.getDeviceId());
        // The from value is re-boxed as an Integer and stays null when absent.
        e.setFrom(item.getFrom() != null ? Integer.valueOf(item.getFrom().intValue()) : null);
        if (!TextUtils.isEmpty(item.getExtFile())) {
            e.setExtFile(item.getExtFile());
        }
        e.setHasExtInfo(false);
        e.setMasterLogoData(item.getLogoData());

        // The second argument is true only for type 0 items. Whichever file downloadAndScan emits
        // supplies the record's final name, absolute path and size.
        MiDrive.getInstance(context)
                .downloadAndScan(e.getPath(), e.getType() == 0, encrypted)
                .flatMap(new Function<File, ObservableSource<DBLocalMediaItem>>() {
                    @Override
                    public ObservableSource<DBLocalMediaItem> apply(@NonNull File file) throws Exception {
                        e.setName(file.getName());
                        e.setPath(file.getAbsolutePath());
                        e.setSize(file.length());
                        // The record is saved to the repository before AppUtils.saveLocalMedia
                        // runs, so it is stored locally even if that later step fails; any error
                        // only prints a stack trace.
                        LocalMediaRepository.obtain(BaseApplication.getContext()).save(e);
                        return AppUtils.saveLocalMedia(e);
                    }
                })
                .subscribe(new Consumer<DBLocalMediaItem>() {
                    @Override
                    public void accept(DBLocalMediaItem item) throws Exception {
                        Logger.e("SaveUtils", " addLocalMedia after "+ JsonUtils.toJson(e));
                    }
                }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }
}
