package com.lanriren.heybelt.ble.rsp;

/** The belt ended its ECG session (payload: the reason, see IOdmProtocol.CMD_ECG_STOP). */
public class StopEcgRsp {
    public StopEcgRsp(byte[] payload) {
    }
}
