// Replacement of MPAndroidChart's XAxis: labels under the chart, every one or as many as fit.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private int labelsToSkip = -1;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
    }

    /** A negative value (the default) skips as many labels as needed to keep them apart. */
    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    /** Space kept between labels, in characters. */
    public void setSpaceBetweenLabels(int characters) {
        this.spaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
