// Stand-in for the BLE library's connection manager (library API as the app calls it); a GATT central talking to the simulated belt.
package com.lanriren.nble.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.NotifyRequest;
import com.lanriren.nble.base.request.ReadRequest;
import com.lanriren.nble.base.request.ReadRssiRequest;
import com.lanriren.nble.base.request.WriteRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One connection at a time; requests run in order a little later, callbacks come on the main thread.
 * A notification callback stays subscribed until disabled or the link drops; enabling again with a
 * callback of the same class replaces the earlier one.
 */
public class BleOperateManager implements IBleManagerSrv {
    private static BleOperateManager sInstance;

    final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SimpleConnectionChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<UUID, List<OnGattEventCallback>> mSubscribers = new HashMap<>();
    private BleConnModel mConnModel = new DefaultConnModel();
    private boolean mConnecting;
    private boolean mConnected;
    private String mAddress;
    private long mConnectDeadline;

    private final BeltLink mLink = new BeltLink() {
        @Override
        public void onNotify(UUID charUuid, byte[] value) {
            List<OnGattEventCallback> callbacks = mSubscribers.get(charUuid);
            if (callbacks != null) {
                for (OnGattEventCallback callback : new ArrayList<>(callbacks)) {
                    callback.onReceivedData(charUuid, value);
                }
            }
        }

        @Override
        public void onLinkLost() {
            if (mConnected) {
                setDisconnected();
            }
        }
    };

    private BleOperateManager(Context context) {
        mContext = context;
    }

    /** One manager per application (process). */
    public static synchronized BleOperateManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                sInstance.mHandler.removeCallbacksAndMessages(null);
                SimulatedBelt.get().releaseLink(sInstance.mLink);
            }
            sInstance = new BleOperateManager(app);
        }
        return sInstance;
    }

    static synchronized BleOperateManager current() {
        return sInstance;
    }

    @Override
    public void addOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public boolean isBleEnable() {
        return SimulatedRadio.isEnabled();
    }

    @Override
    public String getCurrentConnectedDeviceAddress() {
        return mConnected ? mAddress : null;
    }

    @Override
    public String getCurrentConnectedDeviceName() {
        return mConnected ? SimulatedBelt.NAME : null;
    }

    @Override
    public void setConnModel(BleConnModel connModel) {
        mConnModel = connModel;
    }

    @Override
    public BleConnModel getCurConnModel() {
        return mConnModel;
    }

    /** Tries for up to ten seconds: onConnecting, then onConnected or onConnectedFailed. */
    @Override
    public void connectDirectly(String address) {
        if ((mConnecting || mConnected) && address.equalsIgnoreCase(mAddress)) {
            return;
        }
        disconnect();
        mConnecting = true;
        mAddress = address;
        mConnectDeadline = SystemClock.uptimeMillis() + 10000;
        mHandler.post(() -> {
            for (SimpleConnectionChangeListener listener : mListeners) {
                listener.onConnecting();
            }
        });
        mHandler.postDelayed(mConnectAttempt, 300);
    }

    private final Runnable mConnectAttempt = new Runnable() {
        @Override
        public void run() {
            if (SimulatedBelt.ADDRESS.equalsIgnoreCase(mAddress) && SimulatedBelt.get().acceptLink(mLink)) {
                mConnecting = false;
                mConnected = true;
                mAddress = SimulatedBelt.ADDRESS;
                for (SimpleConnectionChangeListener listener : mListeners) {
                    listener.onConnected();
                }
            } else if (SystemClock.uptimeMillis() >= mConnectDeadline || !SimulatedRadio.isEnabled()) {
                mConnecting = false;
                for (SimpleConnectionChangeListener listener : mListeners) {
                    listener.onConnectedFailed(ERR_CONNECT_FAILED);
                }
            } else {
                mHandler.postDelayed(this, 300);
            }
        }
    };

    /** Scans until the device with this address advertises, then connects to it. */
    @Override
    public void connectWithScan(final String address) {
        BleScannerHelper.getScannerInstance().startScan((name, found) -> {
            if (address.equalsIgnoreCase(found)) {
                BleScannerHelper.getScannerInstance().stopScan();
                connectDirectly(address);
            }
        });
    }

    @Override
    public void disconnect() {
        mHandler.removeCallbacks(mConnectAttempt);
        mConnecting = false;
        if (mConnected) {
            SimulatedBelt.get().releaseLink(mLink);
            setDisconnected();
        }
    }

    private void setDisconnected() {
        mConnected = false;
        mSubscribers.clear();
        mHandler.post(() -> {
            for (SimpleConnectionChangeListener listener : mListeners) {
                listener.onDisconnected();
            }
        });
    }

    /**
     * The callback (may be null) gets onOpResult, then the value of a read, every notified value of
     * an enabled notification, or the RSSI as one signed byte. Disabling with a null callback drops
     * every subscriber.
     */
    @Override
    public void execute(final BaseRequest request, final OnGattEventCallback callback) {
        mHandler.postDelayed(() -> perform(request, callback), 15);
    }

    private void perform(BaseRequest request, OnGattEventCallback callback) {
        SimulatedBelt belt = SimulatedBelt.get();
        UUID ch = request.getCharUuid();
        byte[] value = null;
        int result = SUCCESS;
        if (!mConnected) {
            result = ERR_NOT_CONNECTED;
        } else if (request instanceof ReadRssiRequest) {
            value = new byte[]{(byte) belt.readRssi()};
        } else if (request instanceof ReadRequest) {
            value = belt.read(ch);
            result = value == null ? ERR_NOT_SUPPORTED : SUCCESS;
        } else if (request instanceof WriteRequest) {
            result = belt.write(ch, ((WriteRequest) request).getValue()) ? SUCCESS : ERR_NOT_SUPPORTED;
        } else if (((NotifyRequest) request).isEnable()) {
            if (!belt.setNotify(ch, true)) {
                result = ERR_NOT_SUPPORTED;
            } else if (callback != null) {
                if (!mSubscribers.containsKey(ch)) {
                    mSubscribers.put(ch, new ArrayList<>());
                }
                mSubscribers.get(ch).removeIf(c -> c.getClass() == callback.getClass());
                mSubscribers.get(ch).add(callback);
            }
        } else {
            List<OnGattEventCallback> callbacks = mSubscribers.get(ch);
            if (callbacks != null && callback != null) {
                callbacks.remove(callback);
            } else if (callbacks != null) {
                callbacks.clear();
            }
            if (callbacks == null || callbacks.isEmpty()) {
                mSubscribers.remove(ch);
                belt.setNotify(ch, false);
            }
        }
        if (callback != null) {
            callback.onOpResult(request, result);
            if (value != null) {
                callback.onReceivedData(ch, value);
            }
        }
    }
}
