// Stand-in for MPAndroidChart's BubbleData.
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleData extends ChartData<BubbleDataSet> {
    public BubbleData(BubbleDataSet... dataSets) {
        super(dataSets);
    }

    public BubbleData(List<BubbleDataSet> dataSets) {
        super(dataSets);
    }
}
