/*
 * Turns a raw JSON response into a typed result for an ApiCallback. onResponse parses the JSON
 * with fastjson into MidriveHttpResponse. Two error codes go to the account handler, other errors
 * go to onError, and a success passes the subclass's parseResponse result to the callback. Both
 * onResponse and onError return early when isDestroyed2 reports the context gone. The config
 * provider is fetched once in the constructor and shared by three fields.
 */
package com.mibetro.midrive.base.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.R;
import com.mibetro.midrive.base.model.MidriveHttpResponse;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.utils.ErrorMessages;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import callback.ApiCallback;
import callback.RequestCallback;

/**
 * 接口请求公共回调
 */
public abstract class BaseHttpCallback<T> implements RequestCallback<JSONObject>{
    protected ApiCallback callback;
    protected IConfigProvide configProvider;//配置文件管理
    /** Other names of configProvider that subclasses use. */
    protected IConfigProvide urlConfig;
    protected IConfigProvide hostConfig;
    public Context context;
    /**
     * Only stored and read here through setCanceled and isCanceled; nothing in this class checks
     * it before delivering results.
     */
    private boolean canceled;
    private boolean silent = false;
    /**
     * Starts at "V1" for every instance until setApiVersion replaces it.
     */
    private String apiVersion = "V1";

    public BaseHttpCallback(Context context, ApiCallback<T> callback){
        this.context = context;
        // The lookup runs once per callback, and the next two assignments make all three config
        // fields refer to that same object.
        configProvider = RouterNavigator.getProvider(IConfigProvide.class);
        urlConfig = configProvider;
        hostConfig = configProvider;
        this.callback = callback;
    }

    /**
     * The base version returns a fresh empty map on every call.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    @Override
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public void onError(int code, String error){
        // Drops the error silently once the context is null or its Activity is destroyed, so the
        // ApiCallback never hears of it.
        if (isDestroyed2()) {
            return;
        }
        if(callback != null){
            callback.onError(code,error);
        }
    }

    @Override
    public String getTag() {
        // Returns null for any context that is not an Activity, such as an application context.
        if (context instanceof Activity) {
            return ((Activity) context).getClass().getSimpleName();
        }else{
            return null;
        }
    }

    /**
     * 获取调用接口
     * @return RequestService
     */
    public RequestService getDataService(){
        // Always returns the non-cloud service, because getRemoteService asks HttpRequestService
        // for the instance with both flags false.
        return ServiceFactory.getRemoteService(context);
    }

    public String getApiVersion(){
        return apiVersion;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (isDestroyed2()) {
            return;
        }
        Logger.d(response.toString());
        MidriveHttpResponse httpResponse = null;
        // These defaults are what onError receives when parsing yields null: code -4 and the
        // localized network-error string.
        String errorMsg = BaseApplication.getInstance().getString(R.string.net_error);
        int errorCode = -4;
        //如果返回解析错误
        httpResponse = JSON.parseObject(response.toString(),MidriveHttpResponse.class);
        if (httpResponse == null || httpResponse.isError()) {
            // Token invalid: only the account handler reacts, and the method returns without
            // calling onError.
            if (httpResponse != null && (httpResponse.getErrorCode() == 500001)) {
                BaseApplication.getAccountHandler(context).onTokenInvalid();
                return;
            }else if(httpResponse != null && httpResponse.getErrorCode() == 500006){
                long deleteDate = 0;
                try{
                    JSONObject resultObject = response.optJSONObject("resultBodyObject");
                    if(resultObject != null)deleteDate = resultObject.optLong("deleteDate");
                }catch(Exception e){
                    e.printStackTrace();
                }
                BaseApplication.getAccountHandler(context).onAccountDeleted(deleteDate);
                return;
            }
            if (httpResponse != null) {
                errorCode = httpResponse.getErrorCode();
                // A local message for the code wins, and the server's own errorMessage is used
                // only when the lookup is empty; for example, a code with no local text shows the
                // server text.
                String errorDesc = ErrorMessages.getMessage(errorCode, BaseApplication.getInstance());
                if (TextUtils.isEmpty(errorDesc)) {
                    errorDesc = httpResponse.getErrorMessage();
                }
                errorMsg = errorDesc;
            }
            // Routing through this class's onError repeats the destroyed check and lets a subclass
            // override intercept every error.
            onError(errorCode, errorMsg);
            return;
        }
        // parseResponse runs only on success and only when a callback is set, so a null callback
        // means no parsing at all.
        if(callback != null)
            callback.onResponse(parseResponse(response));
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setApiVersion(String version){
        apiVersion = version;
    }

    public abstract T parseResponse(JSONObject httpResponse);

    /**
     * Only a null context or a destroyed Activity counts as destroyed; any other context type
     * always counts as alive.
     */
    public boolean isDestroyed2() {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        }
        return false;
    }
}
