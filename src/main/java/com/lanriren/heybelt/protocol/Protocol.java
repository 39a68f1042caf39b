package com.lanriren.heybelt.protocol;

/**
 * Actions of the internal messages that carry belt data inside the run service.
 */
public class Protocol {
    public static final String ACTION_RUNNING_SPEED_AND_CADENCE = "com.lanriren.heybelt.protocol.ACTION_RUNNING_SPEED_AND_CADENCE";
    public static final String ACTION_HR_DATA = "com.lanriren.heybelt.protocol.ACTION_HR_DATA";
}
