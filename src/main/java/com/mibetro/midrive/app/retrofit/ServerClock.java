package com.mibetro.midrive.app.retrofit;

import com.mibetro.midrive.app.service.AccountService;
import com.mibetro.midrive.base.model.UserToken;

import java.util.Date;

/**
 * The backend's clock as the app last learned it, and the token its requests are signed with.
 */
public final class ServerClock {
    private static final ServerClock INSTANCE = new ServerClock();
    private Date serverTime;

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public Date getServerTime() {
        return serverTime;
    }

    /**
     * The signed-in user's access token, or null when nobody is signed in.
     */
    public String getToken() {
        UserToken token = AccountService.getInstance().getUserToken();
        return token == null ? null : token.getToken();
    }
}
