// Stand-in for MPAndroidChart's CombinedData: line and bubble data drawn in one chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private LineData mLineData;
    private BubbleData mBubbleData;

    public CombinedData() {
        super(new ArrayList<DataSet<? extends Entry>>());
    }

    public void setData(LineData data) {
        mLineData = data;
    }

    public void setData(BubbleData data) {
        mBubbleData = data;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BubbleData getBubbleData() {
        return mBubbleData;
    }

    @Override
    public List<DataSet<? extends Entry>> getDataSets() {
        List<DataSet<? extends Entry>> all = new ArrayList<>();
        if (mBubbleData != null) {
            all.addAll(mBubbleData.getDataSets());
        }
        if (mLineData != null) {
            all.addAll(mLineData.getDataSets());
        }
        return all;
    }
}
