// Stand-in for MPAndroidChart's BubbleDataSet: values are written in white inside the bubbles.
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {
    public BubbleDataSet(List<BubbleEntry> values, String label) {
        super(values, label);
    }
}
