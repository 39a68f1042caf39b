// Stand-in for the BLE library's connection manager (library API as the app calls it); a GATT central talking to the simulated belt.
package com.lanriren.nble.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.NotifyRequest;
import com.lanriren.nble.base.request.ReadRequest;
import com.lanriren.nble.base.request.ReadRssiRequest;
import com.lanriren.nble.base.request.WriteRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One connection at a time. Requests run in order on the main thread, a little later than asked,
 * and all callbacks come on the main thread. A notification callback stays subscribed until it is
 * disabled or the link drops; enabling again with a callback of the same class replaces the
 * earlier one, so code that re-registers is not called twice.
 */
public class BleOperateManager implements IBleManagerSrv {
    private static final long GATT_LATENCY_MS = 15;
    private static final long CONNECT_ATTEMPT_MS = 300;
    private static final long CONNECT_TIMEOUT_MS = 10000;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private static BleOperateManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SimpleConnectionChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<UUID, List<OnGattEventCallback>> mSubscribers = new HashMap<>();
    private BleConnModel mConnModel = new DefaultConnModel();
    private int mState = STATE_DISCONNECTED;
    private String mAddress;
    private String mName;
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
            if (mState == STATE_CONNECTED) {
                setDisconnected();
            }
        }
    };

    private BleOperateManager(Context context) {
        mContext = context;
    }

    /** One manager per application (process); a new application starts with a fresh one. */
    public static synchronized BleOperateManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                sInstance.mHandler.removeCallbacksAndMessages(null);
                SimulatedBelt.get().releaseLink(sInstance.mLink);
            }
            sInstance = new BleOperateManager(app);
        }
        return sInstance;
    }

    static synchronized Context currentContext() {
        return sInstance == null ? null : sInstance.mContext;
    }

    @Override
    public void addOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    @Override
    public boolean isBleEnable() {
        return SimulatedRadio.isEnabled();
    }

    @Override
    public String getCurrentConnectedDeviceAddress() {
        return mState == STATE_CONNECTED ? mAddress : null;
    }

    @Override
    public String getCurrentConnectedDeviceName() {
        return mState == STATE_CONNECTED ? mName : null;
    }

    @Override
    public void setConnModel(BleConnModel connModel) {
        mConnModel = connModel;
    }

    @Override
    public BleConnModel getCurConnModel() {
        return mConnModel;
    }

    /**
     * Connects to the device with this address, trying for up to ten seconds; the listeners get
     * onConnecting, then onConnected or onConnectedFailed. A connection to another device is closed
     * first.
     */
    @Override
    public void connectDirectly(final String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (mState != STATE_DISCONNECTED && address.equalsIgnoreCase(mAddress)) {
            return;
        }
        if (mState != STATE_DISCONNECTED) {
            disconnect();
        }
        if (!SimulatedRadio.isEnabled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (SimpleConnectionChangeListener listener : mListeners) {
                        listener.onConnectedFailed(ERR_BLE_DISABLED);
                    }
                }
            });
            return;
        }
        mState = STATE_CONNECTING;
        mAddress = address;
        mConnectDeadline = SystemClock.uptimeMillis() + CONNECT_TIMEOUT_MS;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SimpleConnectionChangeListener listener : mListeners) {
                    listener.onConnecting();
                }
            }
        });
        mHandler.postDelayed(mConnectAttempt, CONNECT_ATTEMPT_MS);
    }

    private final Runnable mConnectAttempt = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_CONNECTING) {
                return;
            }
            SimulatedBelt belt = SimulatedBelt.get();
            if (belt.isAdvertising() && SimulatedBelt.ADDRESS.equalsIgnoreCase(mAddress) && belt.acceptLink(mLink)) {
                mState = STATE_CONNECTED;
                mAddress = SimulatedBelt.ADDRESS;
                mName = SimulatedBelt.NAME;
                for (SimpleConnectionChangeListener listener : mListeners) {
                    listener.onConnected();
                }
            } else if (SystemClock.uptimeMillis() >= mConnectDeadline || !SimulatedRadio.isEnabled()) {
                mState = STATE_DISCONNECTED;
                for (SimpleConnectionChangeListener listener : mListeners) {
                    listener.onConnectedFailed(SimulatedRadio.isEnabled() ? ERR_CONNECT_TIMEOUT : ERR_BLE_DISABLED);
                }
            } else {
                mHandler.postDelayed(this, CONNECT_ATTEMPT_MS);
            }
        }
    };

    @Override
    public void connectWithScan(final String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        BleScannerHelper.getScannerInstance().startScan(new BleScannerHelper.OnScanListener() {
            @Override
            public void onDeviceFound(String name, String foundAddress) {
                if (address.equalsIgnoreCase(foundAddress)) {
                    BleScannerHelper.getScannerInstance().stopScan();
                    connectDirectly(address);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        mHandler.removeCallbacks(mConnectAttempt);
        if (mState == STATE_DISCONNECTED) {
            return;
        }
        SimulatedBelt.get().releaseLink(mLink);
        setDisconnected();
    }

    private void setDisconnected() {
        mState = STATE_DISCONNECTED;
        mSubscribers.clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SimpleConnectionChangeListener listener : mListeners) {
                    listener.onDisconnected();
                }
            }
        });
    }

    @Override
    public void execute(final BaseRequest request, final OnGattEventCallback callback) {
        if (request == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                perform(request, callback);
            }
        }, GATT_LATENCY_MS);
    }

    private void perform(BaseRequest request, OnGattEventCallback callback) {
        SimulatedBelt belt = SimulatedBelt.get();
        boolean connected = mState == STATE_CONNECTED;
        if (request instanceof NotifyRequest && !((NotifyRequest) request).isEnable()) {
            unsubscribe(request, callback, belt, connected);
            result(callback, request, connected ? SUCCESS : ERR_NOT_CONNECTED, null);
            return;
        }
        if (!connected) {
            result(callback, request, ERR_NOT_CONNECTED, null);
            return;
        }
        if (request instanceof ReadRssiRequest) {
            result(callback, request, SUCCESS, new byte[]{(byte) belt.readRssi()});
        } else if (request instanceof ReadRequest) {
            byte[] value = belt.read(request.getServiceUuid(), request.getCharUuid());
            result(callback, request, value == null ? ERR_NOT_SUPPORTED : SUCCESS, value);
        } else if (request instanceof WriteRequest) {
            boolean written = belt.write(request.getServiceUuid(), request.getCharUuid(), ((WriteRequest) request).getValue());
            result(callback, request, written ? SUCCESS : ERR_NOT_SUPPORTED, null);
        } else if (request instanceof NotifyRequest) {
            if (!belt.setNotify(request.getServiceUuid(), request.getCharUuid(), true)) {
                result(callback, request, ERR_NOT_SUPPORTED, null);
                return;
            }
            List<OnGattEventCallback> callbacks = mSubscribers.get(request.getCharUuid());
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                mSubscribers.put(request.getCharUuid(), callbacks);
            }
            if (callback != null) {
                for (Iterator<OnGattEventCallback> it = callbacks.iterator(); it.hasNext(); ) {
                    if (it.next().getClass() == callback.getClass()) {
                        it.remove();
                    }
                }
                callbacks.add(callback);
            }
            result(callback, request, SUCCESS, null);
        } else {
            result(callback, request, ERR_NOT_SUPPORTED, null);
        }
    }

    /** A null callback drops every subscriber; notifications stop when none is left. */
    private void unsubscribe(BaseRequest request, OnGattEventCallback callback, SimulatedBelt belt, boolean connected) {
        List<OnGattEventCallback> callbacks = mSubscribers.get(request.getCharUuid());
        if (callbacks != null) {
            if (callback == null) {
                callbacks.clear();
            } else {
                callbacks.remove(callback);
            }
        }
        if ((callbacks == null || callbacks.isEmpty()) && connected) {
            mSubscribers.remove(request.getCharUuid());
            belt.setNotify(request.getServiceUuid(), request.getCharUuid(), false);
        }
    }

    private void result(OnGattEventCallback callback, BaseRequest request, int errCode, byte[] value) {
        if (callback == null) {
            return;
        }
        callback.onOpResult(request, errCode);
        if (errCode == SUCCESS && value != null) {
            callback.onReceivedData(request.getCharUuid(), value);
        }
    }
}
