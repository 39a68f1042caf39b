package com.lanriren.heybelt.ble.rsp;

/** The belt ended its ECG session. */
public class StopEcgRsp {
}
