/*
 * Frames the phone's BaseReq commands as head, cmd, length, payload and checksum, and writes them
 * to the belt through BleOperateManager. It also subscribes to the belt's notify characteristic.
 * Each notified frame passes through one shared callback, which checks it, copies its payload and
 * builds the rsp type for its cmd. It hands that rsp to the single listener registered for the
 * cmd. Listeners live in this singleton, so they are lost if the instance is replaced.
 */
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

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Speaks the belt's command channel (see IOdmProtocol): frames the phone's commands and turns the
 * belt's notified frames into rsp objects for the listener registered for their cmd.
 */
public class OdmHandle {
    private static OdmHandle sInstance;

    private final Context mContext;
    /** One listener per notified cmd; a new one replaces the old. */
    private final Map<Integer, IOdmResult<?>> mNotifyListeners = new ConcurrentHashMap<>();

    public interface IOdmResult<T> {
        void onActionResult(int errCode);

        void onReceivedData(T data);
    }

    private OdmHandle(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls share one instance; a different application context
     * builds a new instance with an empty listener map.
     */
    public static synchronized OdmHandle getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new OdmHandle(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Subscribes to the belt's notify characteristic; needed after every connect. */
    public void openNotify() {
        // Uses the shared mNotifyCallback, so every frame notified after this goes through its
        // checks.
        BleOperateManager.getInstance(mContext).execute(new NotifyRequest(IOdmProtocol.SERVICE_UUID, IOdmProtocol.NOTIFY_UUID, true), mNotifyCallback);
    }

    /** Sends a command; the callback (may be null) hears when it could not be written. */
    public void executeReqCmd(BaseReq req, final IOdmResult<?> callback) {
        byte[] payload = req.getPayload();
        // Four extra bytes hold the head, cmd, length and checksum; e.g. cmd 0x10 with no payload
        // is sent as A5 10 00 10.
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) IOdmProtocol.FRAME_HEAD;
        frame[1] = (byte) req.getCmd();
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        // Written last because checksum reads the cmd, length and payload bytes already placed.
        frame[3 + payload.length] = (byte) checksum(frame, payload.length);
        BleOperateManager.getInstance(mContext).execute(new WriteRequest(IOdmProtocol.SERVICE_UUID, IOdmProtocol.WRITE_UUID, frame), new OnGattEventCallback() {
            @Override
            public void onOpResult(BaseRequest theRequest, int errCode) {
                // Only failures are reported; a successful write calls nothing.
                if (errCode != IBleManagerSrv.SUCCESS && callback != null) {
                    callback.onActionResult(errCode);
                }
            }

            @Override
            public void onReceivedData(UUID charUuid, byte[] data) {
            }
        });
    }

    public <T> void addNotifyListener(int cmd, IOdmResult<T> listener) {
        // ConcurrentHashMap rejects a null listener; a second listener for the same cmd replaces
        // the first.
        mNotifyListeners.put(cmd, listener);
    }

    private final OnGattEventCallback mNotifyCallback = new OnGattEventCallback() {
        @Override
        public void onOpResult(BaseRequest theRequest, int errCode) {
            // One subscription serves every cmd, so a failure is reported to all registered
            // listeners.
            if (errCode != IBleManagerSrv.SUCCESS) {
                for (IOdmResult<?> listener : mNotifyListeners.values()) {
                    listener.onActionResult(errCode);
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onReceivedData(UUID charUuid, byte[] frame) {
            // The frame must be exactly one whole frame; fewer than 4 bytes gives a negative len,
            // which is tested before any index is read.
            int len = frame.length - 4;
            // Any bad head, length byte or checksum drops the frame silently.
            if (len < 0 || (frame[0] & 0xFF) != IOdmProtocol.FRAME_HEAD || (frame[2] & 0xFF) != len || (frame[3 + len] & 0xFF) != checksum(frame, len)) {
                return;
            }
            int cmd = frame[1] & 0xFF;
            byte[] payload = new byte[len];
            System.arraycopy(frame, 3, payload, 0, len);
            // The cast is unchecked: a listener registered for a cmd must accept the rsp type
            // built for that cmd below, e.g. StartEcgRsp for CMD_ECG_START.
            IOdmResult<Object> listener = (IOdmResult<Object>) mNotifyListeners.get(cmd);
            if (listener == null) {
                return;
            }
            switch (cmd) {
                case IOdmProtocol.CMD_ECG_START:
                    listener.onReceivedData(new StartEcgRsp(payload));
                    break;
                case IOdmProtocol.CMD_ECG_DATA:
                    listener.onReceivedData(new EcgDataNotifyRsp(payload));
                    break;
                case IOdmProtocol.CMD_ACTIVITY:
                    listener.onReceivedData(new ActivityNotifyRsp(payload));
                    break;
                case IOdmProtocol.CMD_ECG_STOP:
                    listener.onReceivedData(new StopEcgRsp());
                    break;
                // A cmd with a listener but no case here is dropped.
                default:
                    break;
            }
        }
    };

    /** Low byte of the sum of cmd, len and payload. */
    private static int checksum(byte[] frame, int len) {
        int sum = 0;
        // Starts at 1 to skip the head; e.g. A5 22 01 32 sums 0x22 + 0x01 + 0x32 = 0x55.
        for (int i = 1; i < 3 + len; i++) {
            sum += frame[i] & 0xFF;
        }
        return sum & 0xFF;
    }
}
