package com.mibetro.midrive.base.service;

import android.content.Context;

/**
 * Service工厂
 */
public class ServiceFactory {
    /**
     * 获取本地Service
     * @param context 上下文
     * @return 本地服务
     */
    public static ImageLoadService getLocalService(Context context){
        return  VolleyImageLoader.getInstance(context);
    }
    /**
     * 获取云服务
     * @param context 上下文
     * @return 云服务
     */
    public static RequestService getCloudService(Context context){
        // Cloud and remote services differ only in the second getInstance argument.
        return HttpRequestService.getInstance(context, true, false);
    }

    public static RequestService getCloudServiceOption(Context context, boolean useServer) {
        // Like getCloudService, but the caller sets the third argument.
        return HttpRequestService.getInstance(context, true, useServer);
    }

    public static ImageLoadService getImageLoadService(Context context) {
        return getLocalService(context);
    }

    /**
     * The cloud service, or the remote one when cloud is false.
     */
    public static RequestService getInstance(Context context, boolean cloud) {
        return cloud ? getCloudService(context) : getRemoteService(context);
    }

    public static ImageLoadService getOfflineService(Context context){
        // The offline loader is a different class from the Volley-based local one.
        return ImageLoaderHelper.getInstance(context);
    }
    /**
     * 获取远程服务
     * @param context 上下文
     * @return RequestService
     */
    public static RequestService getRemoteService(Context context){
        return HttpRequestService.getInstance(context, false, false);
    }
}
