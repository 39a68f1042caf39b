// Stand-in for the BLE library's typed response (library API as the app calls it): a GATT callback that parses with H.
package com.lanriren.nble.ble_base_srv;

import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.util.UUID;

/** Raw data is parsed by a new H (the first type argument of the direct, anonymous subclass) before onReceivedData. */
public abstract class IOpResponse<H extends IDataParser<D>, D> implements OnGattEventCallback {
    public abstract void onOpResult(int errCode);

    public abstract void onReceivedData(D data);

    @Override
    public final void onOpResult(BaseRequest theRequest, int errCode) {
        onOpResult(errCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onReceivedData(UUID charUuid, byte[] data) {
        try {
            H parser = ((Class<H>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
            D value = parser.parserData(data);
            if (value != null) {
                onReceivedData(value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
