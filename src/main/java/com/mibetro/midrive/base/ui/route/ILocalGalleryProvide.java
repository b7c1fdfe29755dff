package com.mibetro.midrive.base.ui.route;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.mibetro.midrive.base.model.LocalMediaItem;

/**
 * The app's local gallery, for the device plugins: find a saved media item, open one, open the
 * gallery at a media type. The plugins call findLocalMedia, openLocalMedia and openGallery, the
 * other names of the gallery's queryLocalMedia, openMasterLogo and openLocalGallery.
 */
public interface ILocalGalleryProvide extends IProvider {
    LocalMediaItem queryLocalMedia(String name, String path, Long size);

    void openMasterLogo(String name);

    void openLocalGallery(Short firstPageType);

    void addLocalMedia(LocalMediaItem item, boolean encrypted);

    default LocalMediaItem findLocalMedia(String name, String path, Long size) {
        return queryLocalMedia(name, path, size);
    }

    default void openLocalMedia(String name) {
        openMasterLogo(name);
    }

    default void openGallery(Short firstPageType) {
        openLocalGallery(firstPageType);
    }
}
