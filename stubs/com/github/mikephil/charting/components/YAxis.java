// Replacement of MPAndroidChart's YAxis: the value range of one side and its labels.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private Float customMin, customMax;
    private float spaceTop = 10f, spaceBottom = 10f;
    private float mAxisMinimum, mAxisMaximum;

    public void setAxisMinValue(float min) {
        customMin = min;
    }

    public void setAxisMaxValue(float max) {
        customMax = max;
    }

    /** Space above the largest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    /** Sets the axis range from the data's range and the custom bounds. */
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) {
            range = Math.max(1f, Math.abs(dataMax));
        }
        mAxisMinimum = customMin != null ? customMin : dataMin - range * spaceBottom / 100f;
        mAxisMaximum = customMax != null ? customMax : dataMax + range * spaceTop / 100f;
        if (mAxisMaximum <= mAxisMinimum) {
            mAxisMaximum = mAxisMinimum + 1f;
        }
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
