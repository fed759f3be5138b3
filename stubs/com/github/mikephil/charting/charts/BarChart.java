// Replacement of MPAndroidChart's BarChart: one bar per x-index, from zero up to its value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shadows and values are not drawn here.
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            YAxis axis = getAxis(set.getAxisDependency());
            float half = slot * (1 - set.getBarSpace()) / 2;
            float base = yPixel(axis, Math.max(axis.getAxisMinimum(), 0f));
            for (BarEntry e : set.getYVals()) {
                float x = xPixel(e.getXIndex());
                float y = yPixel(axis, e.getVal());
                // Every bar of a set takes the set's single colour, whereas MPAndroidChart can
                // colour each bar from the set's colour list.
                paint.setColor(isHighlighted(i, e) ? set.getHighLightColor() : set.getColor());
                canvas.drawRect(x - half, Math.min(y, base), x + half, Math.max(y, base), paint);
            }
        }
    }
}
