/*
 * Holds the file list from a camera's browse reply and hands back the same list reference it was
 * given, null until set or filled.
 */
package com.mibetro.dashcam.model.hisi;

import java.util.List;

/**
 * The files a camera lists, newest first.
 */
public class HisiFileBrowserResult {
    private List<HisiFileNode> fileNodeList;

    public List<HisiFileNode> getFileNodeList() {
        return fileNodeList;
    }

    public void setFileNodeList(List<HisiFileNode> fileNodeList) {
        this.fileNodeList = fileNodeList;
    }
}
