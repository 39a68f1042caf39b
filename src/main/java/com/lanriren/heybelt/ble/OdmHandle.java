package com.lanriren.heybelt.ble;

import android.content.Context;

import com.lanriren.heybelt.ble.req.BaseReq;
import com.lanriren.heybelt.ble.rsp.ActivityNotifyRsp;
import com.lanriren.heybelt.ble.rsp.EcgDataNotifyRsp;
import com.lanriren.heybelt.ble.rsp.StartEcgRsp;
import com.lanriren.heybelt.ble.rsp.StopEcgRsp;
import com.lanriren.nble.base.BleOperateManager;
import com.lanriren.nble.base.IBleManagerSrv;
import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.NotifyRequest;
import com.lanriren.nble.base.request.WriteRequest;
import com.socks.library.KLog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Speaks the belt's command channel (see IOdmProtocol) over the BLE manager: frames the phone's
 * commands, and turns the belt's notified frames into answers for the pending command or into
 * rsp objects for the listener registered for that cmd.
 */
public class OdmHandle {
    private static final String TAG = "OdmHandle";

    private static OdmHandle sInstance;

    private final Context mContext;
    /** One listener per notified cmd; a new one replaces the old. */
    private final Map<Integer, IOdmResult<?>> mNotifyListeners = new ConcurrentHashMap<>();
    /** Callbacks waiting for the belt's answer to a command, by cmd. */
    private final Map<Integer, IOdmResult<?>> mPendingResults = new ConcurrentHashMap<>();

    public interface IOdmResult<T> {
        /** The status of the command or of the channel (0 is ok). */
        void onActionResult(int errCode);

        void onReceivedData(T data);
    }

    private OdmHandle(Context context) {
        mContext = context;
    }

    public static synchronized OdmHandle getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new OdmHandle(app);
        }
        return sInstance;
    }

    private IBleManagerSrv getManager() {
        return BleOperateManager.getInstance(mContext);
    }

    /**
     * Subscribes to the belt's notify characteristic. Needed after every connect.
     */
    public void openNotify() {
        getManager().execute(new NotifyRequest(IOdmProtocol.SERVICE_UUID, IOdmProtocol.NOTIFY_UUID, true), mNotifyCallback);
    }

    /**
     * Sends a command; the callback (may be null) gets the belt's status, or the error when the
     * write fails.
     */
    public void executeReqCmd(final BaseReq req, final IOdmResult<?> callback) {
        if (callback != null) {
            mPendingResults.put(req.getCmd(), callback);
        }
        byte[] frame = buildFrame(req.getCmd(), req.getPayload());
        getManager().execute(new WriteRequest(IOdmProtocol.SERVICE_UUID, IOdmProtocol.WRITE_UUID, frame), new OnGattEventCallback() {
            @Override
            public void onOpResult(BaseRequest theRequest, int errCode) {
                if (errCode != IBleManagerSrv.SUCCESS) {
                    KLog.e(TAG, "cmd " + req.getCmd() + " not written: " + errCode);
                    IOdmResult<?> pending = mPendingResults.remove(req.getCmd());
                    if (pending != null) {
                        pending.onActionResult(errCode);
                    }
                }
            }

            @Override
            public void onReceivedData(UUID charUuid, byte[] data) {
            }
        });
    }

    public <T> void addNotifyListener(int cmd, IOdmResult<T> listener) {
        if (listener == null) {
            mNotifyListeners.remove(cmd);
        } else {
            mNotifyListeners.put(cmd, listener);
        }
    }

    private final OnGattEventCallback mNotifyCallback = new OnGattEventCallback() {
        @Override
        public void onOpResult(BaseRequest theRequest, int errCode) {
            if (errCode != IBleManagerSrv.SUCCESS) {
                for (IOdmResult<?> listener : mNotifyListeners.values()) {
                    listener.onActionResult(errCode);
                }
            }
        }

        @Override
        public void onReceivedData(UUID charUuid, byte[] data) {
            handleFrame(data);
        }
    };

    @SuppressWarnings("unchecked")
    private void handleFrame(byte[] frame) {
        if (frame == null || frame.length < 4 || (frame[0] & 0xFF) != IOdmProtocol.FRAME_HEAD) {
            KLog.e(TAG, "not a frame");
            return;
        }
        int cmd = frame[1] & 0xFF;
        int len = frame[2] & 0xFF;
        if (frame.length != len + 4 || (frame[3 + len] & 0xFF) != checksum(frame, len)) {
            KLog.e(TAG, "bad frame for cmd " + cmd);
            return;
        }
        byte[] payload = new byte[len];
        System.arraycopy(frame, 3, payload, 0, len);

        Object rsp = parseNotify(cmd, payload);
        if (rsp != null) {
            IOdmResult<Object> listener = (IOdmResult<Object>) mNotifyListeners.get(cmd);
            if (listener != null) {
                listener.onReceivedData(rsp);
            }
        } else {
            IOdmResult<?> pending = mPendingResults.remove(cmd);
            if (pending != null) {
                pending.onActionResult(len > 0 ? payload[0] & 0xFF : IOdmProtocol.STATUS_OK);
            }
        }
    }

    private static Object parseNotify(int cmd, byte[] payload) {
        switch (cmd) {
            case IOdmProtocol.CMD_ECG_START:
                return new StartEcgRsp(payload);
            case IOdmProtocol.CMD_ECG_DATA:
                return new EcgDataNotifyRsp(payload);
            case IOdmProtocol.CMD_ACTIVITY:
                return new ActivityNotifyRsp(payload);
            case IOdmProtocol.CMD_ECG_STOP:
                return new StopEcgRsp(payload);
            default:
                return null;
        }
    }

    static byte[] buildFrame(int cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) IOdmProtocol.FRAME_HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[3 + payload.length] = (byte) checksum(frame, payload.length);
        return frame;
    }

    /** Low byte of the sum of cmd, len and payload. */
    private static int checksum(byte[] frame, int len) {
        int sum = 0;
        for (int i = 1; i < 3 + len; i++) {
            sum += frame[i] & 0xFF;
        }
        return sum & 0xFF;
    }
}
