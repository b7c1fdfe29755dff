package com.mibetro.midrive.app.model;

import java.util.List;

/**
 * The account's notices summed up per kind (for accounts with 4G devices).
 */
public class NotifyOverViewWrap {
    private List<NotifyOverView> result;

    public List<NotifyOverView> getResult() {
        return result;
    }

    public void setResult(List<NotifyOverView> result) {
        this.result = result;
    }

    /**
     * One kind of notice and how many of them are unread.
     */
    public static class NotifyOverView {
        private Integer type;
        private Integer unreadCount;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(Integer unreadCount) {
            this.unreadCount = unreadCount;
        }
    }
}
