package com.mibetro.midrive.app.model;

/**
 * The account's unread notices: how many there are.
 */
public class NotifyPage {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
