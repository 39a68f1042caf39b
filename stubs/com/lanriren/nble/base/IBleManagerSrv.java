// Stand-in for the BLE library's manager interface (library API as the app calls it; runs over the simulated belt).
package com.lanriren.nble.base;

import com.lanriren.nble.base.request.BaseRequest;

public interface IBleManagerSrv {
    int SUCCESS = 0;
    int ERR_NOT_CONNECTED = 1;
    int ERR_NOT_SUPPORTED = 2;
    int ERR_CONNECT_FAILED = 3;

    void addOnConnectionChangeListener(SimpleConnectionChangeListener listener);

    void removeOnConnectionChangeListener(SimpleConnectionChangeListener listener);

    boolean isConnected();

    boolean isBleEnable();

    String getCurrentConnectedDeviceAddress();

    String getCurrentConnectedDeviceName();

    void setConnModel(BleConnModel connModel);

    BleConnModel getCurConnModel();

    void connectDirectly(String address);

    void connectWithScan(String address);

    void disconnect();

    void execute(BaseRequest request, OnGattEventCallback callback);
}
