package com.lanriren.heybelt.ble.req;

/**
 * A command from the phone to the belt: its cmd byte and payload (framed by OdmHandle).
 */
public abstract class BaseReq {
    public abstract int getCmd();

    public abstract byte[] getPayload();
}
