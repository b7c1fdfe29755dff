package com.mibetro.midrive.app.model;

import java.util.List;

/**
 * The notices (by id) whose status is set, and the status they get.
 */
public class NotifyUpdateStatusRequsetBody {
    private String status;
    private List<Long> listId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Long> getListId() {
        return listId;
    }

    public void setListId(List<Long> listId) {
        this.listId = listId;
    }
}
