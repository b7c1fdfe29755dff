/*
 * Gates ARouter navigation on login state, using each Postcard's integer extra as the rule. Extras
 * 1 and 2 mark routes that need a login. When a login is required, the login page opens. Extra 1
 * then drops the original route, while extra 2 parks the postcard and callback and registers with
 * AccountService, so a later login event resumes or cancels it. Each listener method answers that
 * parked callback once and then unregisters.
 */
package com.mibetro.midrive.app.start;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mibetro.midrive.app.MiDrive;
import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.base.utils.Logger;
import com.mibetro.midrive.base.utils.RouterNavigator;

import listener.LoginStateListener;

@Interceptor(priority = 5, name = "登录拦截器")
public class LoginInterceptor implements IInterceptor, LoginStateListener {
    private Context context;
    /**
     * The pending route parked by process for extra 2. Only one is held at a time, so a later
     * extra-2 route replaces the earlier postcard and callback pair.
     */
    private Postcard postcard;
    private InterceptorCallback callback;

    @Override
    public void onLoginSuccess() {
        // Both fields stay null until an extra-2 route has been parked, so login events that
        // arrive before that are ignored.
        if (postcard != null && callback != null) {
            callback.onContinue(postcard);
            AccountService.getInstance().removeLoginStateListener(this);
        }
    }

    @Override
    public void onLoginFail() {
        if (postcard != null && callback != null) {
            callback.onInterrupt(new Exception(" in login fail "));
            AccountService.getInstance().removeLoginStateListener(this);
        }
    }

    @Override
    public void onLoginOut() {
        if (postcard != null && callback != null) {
            callback.onInterrupt(new Exception(" in login is out "));
            AccountService.getInstance().removeLoginStateListener(this);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        int flag = postcard.getExtra();
        Logger.e("LoginInterceptor", "  " + flag + "  " + postcard.getPath());
        switch (flag) {
            case 1:
            case 2:
                // Continues when MiDrive.isLoginOff is false or the user is already logged in;
                // otherwise the login flow starts.
                if (!MiDrive.getInstance(context).isLoginOff() || AccountService.getInstance().isLoggedIn()) {
                    //不需要登录或已经登录
                    callback.onContinue(postcard);
                } else {
                    RouterNavigator.navigate("/app/login", true);
                    if (flag == 2) {
                        //cache postcard and callback
                        this.postcard = postcard;
                        this.callback = callback;
                        AccountService.getInstance().addLoginStateListener(this);
                    } else {
                        callback.onInterrupt(new Exception("need login state"));
                    }

                }

                break;
            // Any other extra value passes through unchecked.
            default:
                callback.onContinue(postcard);
        }
    }
}
