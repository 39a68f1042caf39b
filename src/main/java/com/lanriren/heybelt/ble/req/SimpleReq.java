/*
 * Holds a command code chosen by the caller, stored unchecked, and always reports it with a new
 * empty payload.
 */
package com.lanriren.heybelt.ble.req;

/**
 * A command without payload, e.g. IOdmProtocol.CMD_RUNNING_START.
 */
public class SimpleReq extends BaseReq {
    private final int mCmd;

    public SimpleReq(int cmd) {
        mCmd = cmd;
    }

    @Override
    public int getCmd() {
        return mCmd;
    }

    @Override
    public byte[] getPayload() {
        return new byte[0];
    }
}
