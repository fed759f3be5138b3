// Replacement of MPAndroidChart's ChartTouchListener: names the gestures that the charts report.
package com.github.mikephil.charting.listener;

public class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, SINGLE_TAP }
}
