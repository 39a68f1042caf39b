package com.lanriren.heybelt.database.model;

/**
 * 最佳记录: the fastest time (duration) over one distance, kept per run (startTime).
 */
public interface RunBest {
    long getStartTime();

    void setStartTime(long startTime);

    long getDuration();

    void setDuration(long duration);
}
