// Replacement of MPAndroidChart's ViewPortHandler: the chart's content offsets and horizontal zoom.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    float[] offsets;
    float scaleX = 1f;

    /** Takes the horizontal zoom of the given matrix. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] values = new float[9];
        newMatrix.getValues(values);
        scaleX = values[Matrix.MSCALE_X];
        if (invalidate) {
            chart.invalidate();
        }
        return newMatrix;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    /** Left, top, right and bottom offsets in pixels, or null for the chart's own. */
    public float[] getOffsets() {
        return offsets;
    }

    public void setOffsets(float left, float top, float right, float bottom) {
        offsets = new float[]{left, top, right, bottom};
    }
}
