package com.mibetro.midrive.app.model;

import com.mibetro.midrive.base.service.PlatformDevice;

import java.util.List;

/**
 * One page of the account's devices from the backend: the car devices bound in the cloud and the
 * devices the plugins added (offline devices), each newest bound first.
 */
public class AccountDeviceDataPage {
    private List<PlatformDevice> cardeviceserviceCardeviceList;
    private List<PlatformDevice> offlinedeviceserviceDeviceList;

    public List<PlatformDevice> getCardeviceserviceCardeviceList() {
        return cardeviceserviceCardeviceList;
    }

    public void setCardeviceserviceCardeviceList(List<PlatformDevice> list) {
        this.cardeviceserviceCardeviceList = list;
    }

    public List<PlatformDevice> getOfflinedeviceserviceDeviceList() {
        return offlinedeviceserviceDeviceList;
    }

    public void setOfflinedeviceserviceDeviceList(List<PlatformDevice> list) {
        this.offlinedeviceserviceDeviceList = list;
    }
}
