// Stand-in for the BLE library's manager interface (library API as the app calls it; runs over the simulated belt).
package com.lanriren.nble.base;

import com.lanriren.nble.base.request.BaseRequest;

public interface IBleManagerSrv {
    int SUCCESS = 0;
    int ERR_NOT_CONNECTED = 1;
    int ERR_NOT_SUPPORTED = 2;
    int ERR_BLE_DISABLED = 3;
    int ERR_CONNECT_TIMEOUT = 4;

    void addOnConnectionChangeListener(SimpleConnectionChangeListener listener);

    void removeOnConnectionChangeListener(SimpleConnectionChangeListener listener);

    boolean isConnected();

    boolean isBleEnable();

    /** Address of the connected device, null when not connected. */
    String getCurrentConnectedDeviceAddress();

    /** Advertised name of the connected device, null when not connected. */
    String getCurrentConnectedDeviceName();

    void setConnModel(BleConnModel connModel);

    BleConnModel getCurConnModel();

    void connectDirectly(String address);

    /** Scans until the device with this address advertises, then connects to it. */
    void connectWithScan(String address);

    void disconnect();

    /**
     * Queues a request. The callback (may be null) gets onOpResult, then for reads the value, for
     * an enabled notification every notified value, for the RSSI request the RSSI as one signed
     * byte.
     */
    void execute(BaseRequest request, OnGattEventCallback callback);
}
