// Stand-in for the BLE library's typed response (library API as the app calls it): a GATT callback that parses with H.
package com.lanriren.nble.ble_base_srv;

import com.lanriren.nble.base.OnGattEventCallback;
import com.lanriren.nble.base.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.UUID;

/**
 * A GATT callback whose raw data is parsed by an instance of H (made from the subclass's type
 * argument, so H needs a public no-argument constructor) before it reaches onReceivedData.
 */
public abstract class IOpResponse<H extends IDataParser<D>, D> implements OnGattEventCallback {
    private H mParser;

    public abstract void onOpResult(int errCode);

    public abstract void onReceivedData(D data);

    @Override
    public final void onOpResult(BaseRequest theRequest, int errCode) {
        onOpResult(errCode);
    }

    @Override
    public final void onReceivedData(UUID charUuid, byte[] data) {
        D value = getParser().parserData(data);
        if (value != null) {
            onReceivedData(value);
        }
    }

    @SuppressWarnings("unchecked")
    private H getParser() {
        if (mParser == null) {
            Class<?> cls = getClass();
            while (cls.getSuperclass() != IOpResponse.class) {
                cls = cls.getSuperclass();
            }
            Type type = cls.getGenericSuperclass();
            Type handle = ((ParameterizedType) type).getActualTypeArguments()[0];
            try {
                mParser = ((Class<H>) handle).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create parser " + handle, e);
            }
        }
        return mParser;
    }
}
