// Replacement of MPAndroidChart's ILineDataSet: a line data set as LineData holds it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;

public interface ILineDataSet {
    YAxis.AxisDependency getAxisDependency();
}
