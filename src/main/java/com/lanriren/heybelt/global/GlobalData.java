/*
 * Static shared lists plus helpers that turn a diagnosis list into a doctor status for one record,
 * identified by its start time. The lists are public and non-final, so any code can change or
 * replace them; clear empties only the news list.
 */
package com.lanriren.heybelt.global;

import com.lanriren.heybelt.http.bean.DiagnoseInfoListResult;
import com.lanriren.heybelt.ui.model.ECGMark;

import java.util.ArrayList;
import java.util.List;

import prinetia.NewsDigest;

/**
 * 存放来自网络的数据
 */
public class GlobalData {

    public static List<NewsDigest> sNewsDigestFromNetWork=new ArrayList<>();
    public static List<ECGMark> sEcgMarkList=new ArrayList<>();

    /**
     * A negative startTime gives onTheData regardless of the list. Otherwise, no matching entry
     * gives askToAnalyze. For a match, a non-empty QA list gives askDoctor even when a diagnosis
     * exists; failing that, a non-null diagnosis gives waitingForAnalysis, and anything else gives
     * askToAnalyze.
     */
    public static Constants.DoctorStatus calcDoctorStatus(List<DiagnoseInfoListResult> resultList, long startTime){
        Constants.DoctorStatus doctorStatus;

        DiagnoseInfoListResult diagnoseInfoListResult = getDiagnoseInfoListResultById(resultList, startTime);
        if (startTime < 0) {
            doctorStatus = Constants.DoctorStatus.onTheData;
        } else {
            if (diagnoseInfoListResult == null) {
                doctorStatus = Constants.DoctorStatus.askToAnalyze;
            } else {
                //有诊断结果
                if (diagnoseInfoListResult.getQa() != null && diagnoseInfoListResult.getQa().size() > 0) {
                    doctorStatus = Constants.DoctorStatus.askDoctor;
                } else if (diagnoseInfoListResult.getDiagnose() != null) {
                    doctorStatus = Constants.DoctorStatus.waitingForAnalysis;
                } else {
                    doctorStatus = Constants.DoctorStatus.askToAnalyze;
                }
            }
        }

        return doctorStatus;

    }

    /**
     * A linear search that returns the first entry whose id equals startTime, or null for a null
     * or empty list or when nothing matches.
     */
    public static DiagnoseInfoListResult getDiagnoseInfoListResultById(List<DiagnoseInfoListResult> diagnoseInfoListResultList, long startTime) {
        DiagnoseInfoListResult diagnoseInfoListResult = null;
        if (diagnoseInfoListResultList != null && diagnoseInfoListResultList.size() > 0) {
            int size = diagnoseInfoListResultList.size();
            for (int index = 0; index < size; index++) {
                if (diagnoseInfoListResultList.get(index).getId() == startTime) {
                    diagnoseInfoListResult = diagnoseInfoListResultList.get(index);
                    break;
                }
            }
        }
        return diagnoseInfoListResult;
    }
    public static void clear() {
        sNewsDigestFromNetWork.clear();
    }
}
