package com.mibetro.dashcam.model.hisi;

import java.util.List;

/**
 * The GPS track files a Hisi/Novatek camera lists.
 */
public class HisiGpsFileNodeList {
    private List<HisiGpsFileNode> list;

    public List<HisiGpsFileNode> getList() {
        return list;
    }

    public void setList(List<HisiGpsFileNode> list) {
        this.list = list;
    }
}
