package com.lanriren.heybelt.adapter.model;

/**
 * One row of the doctor list on the ECG tab: the newest analysis or the newest answer. id is the
 * server's ECG record id (the local record's syncId); content is empty while there is none.
 */
public class DoctorModel {

    public enum Type {
        ANALYZE, QA
    }

    public Type type;
    public long id;
    public String content;
    public String time;
}
