// Replacement of MPAndroidChart's BarDataSet: bars with their spacing and highlight look.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private float barSpacePercent = 15f;
    private int highLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        this.barSpacePercent = percent;
    }

    public float getBarSpace() {
        return barSpacePercent / 100f;
    }

    public void setHighLightAlpha(int alpha) {
        this.highLightAlpha = alpha;
    }

    /**
     * Unlike the library, the set alpha replaces this colour's own alpha.
     */
    public int getHighLightColor() {
        return (highLightAlpha << 24) | (highLightColor & 0xFFFFFF);
    }
}
