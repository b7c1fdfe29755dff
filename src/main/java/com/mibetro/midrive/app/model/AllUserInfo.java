package com.mibetro.midrive.app.model;

/**
 * Everything the backend keeps of the signed-in user, read from its one record: the account (names,
 * mobile, e-mail, country) and the profile (avatar and personal details).
 */
public class AllUserInfo {
    private final DBAccountUser user;
    private final DBAccountUserInfo userInfo;

    public AllUserInfo(DBAccountUser user, DBAccountUserInfo userInfo) {
        this.user = user;
        this.userInfo = userInfo;
    }

    public DBAccountUser getUser() {
        return user;
    }

    public DBAccountUserInfo getUserInfo() {
        return userInfo;
    }
}
