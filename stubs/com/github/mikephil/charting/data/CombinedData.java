// Stand-in for MPAndroidChart's CombinedData: data of several kinds drawn in one chart (the app gives it line data only).
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<LineDataSet> {
    private LineData mLineData;

    public void setData(LineData data) {
        mLineData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    @Override
    public List<LineDataSet> getDataSets() {
        return mLineData.getDataSets();
    }
}
