// Replacement of MPAndroidChart's ChartData: the x-axis labels and the data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T> {
    final List<String> xVals;
    final List<T> dataSets;

    ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Values are not drawn on the points (the app hides them). */
    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
