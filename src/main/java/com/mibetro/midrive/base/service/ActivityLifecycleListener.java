package com.mibetro.midrive.base.service;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity 生命周期监听器
 * <p>
 * 该接口用于监听应用内 Activity 的生命周期事件，
 * 允许模块获取 Activity 的创建、启动、恢复等状态变化。
 */
public interface ActivityLifecycleListener {

    /**
     * Activity 创建完成时调用
     *
     * @param activity 创建的 Activity
     */
    void onActivityCreate(Activity activity);

    /**
     * Activity 创建后处理
     *
     * @param activity 后处理的 Activity
     * @param bundle   Activity 的恢复状态 Bundle（可能为空）
     */
    void onActivityPostCreate(Activity activity, Bundle bundle);

    /**
     * Activity 保存状态时调用
     *
     * @param activity 保存状态的 Activity
     * @param bundle   用于保存状态的 Bundle
     */
    void onActivitySaveState(Activity activity, Bundle bundle);

    /**
     * Activity 启动时调用
     *
     * @param activity 启动的 Activity
     */
    void onActivityStart(Activity activity);

    /**
     * Activity 恢复时调用
     *
     * @param activity 恢复的 Activity
     */
    void onActivityResume(Activity activity);

    /**
     * Activity 导航发生时调用
     *
     * @param activity 导航发生的 Activity
     * @param target   导航的目标地址
     */
    void onActivityNavigate(Activity activity, String target);

    /**
     * Activity 停止时调用
     *
     * @param activity 停止的 Activity
     */
    void onActivityStop(Activity activity);
}
