// Replacement of MPAndroidChart's LineChart: each data set as a line through its entries, with dots.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Selected entries get no highlight lines and dots no holes, unlike MPAndroidChart, which
        // draws both by default.
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
            YAxis axis = getAxis(set.getAxisDependency());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            Entry previous = null;
            for (Entry e : set.getYVals()) {
                if (previous != null) {
                    canvas.drawLine(xPixel(previous.getXIndex()), yPixel(axis, previous.getVal()),
                            xPixel(e.getXIndex()), yPixel(axis, e.getVal()), paint);
                }
                previous = e;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getYVals()) {
                canvas.drawCircle(xPixel(e.getXIndex()), yPixel(axis, e.getVal()), dp(set.getCircleRadius()), paint);
            }
        }
    }
}
