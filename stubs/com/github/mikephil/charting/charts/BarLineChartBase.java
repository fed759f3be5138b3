// Replacement of MPAndroidChart's BarLineChartBase: a View that draws its data sets over x-index slots with axis labels, scrolls sideways by drag and reports a tapped entry to its listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private Highlight highlight;
    /** The x-index asked for at the left edge; kept within the data when used. */
    private float viewX;
    private float downX, lastX;
    private boolean dragged;
    /** The content area, the first x-index shown and the width of one x-index, as last measured. */
    protected float left, top, right, bottom, start, slot;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    /** Text shown when there is no data; null shows nothing. */
    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortHandler.setOffsets(left, top, right, bottom);
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        // Only the x scale is raised and scaleY is ignored, whereas MPAndroidChart sets both as
        // limits on zooming out.
        viewPortHandler.setScaleX(Math.max(viewPortHandler.getScaleX(), scaleX));
    }

    /** Shows at most maxXRange x-indices at once. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // minXRange is ignored here, while MPAndroidChart also keeps the view from showing fewer
        // x-indices than it.
        if (maxXRange > 0) {
            viewPortHandler.setScaleX(xCount() / maxXRange);
        }
    }

    public void moveViewToX(float xIndex) {
        viewX = xIndex;
        invalidate();
    }

    /** Centres the view on the x-index at once (the y value and duration are not used). */
    public void centerViewToAnimated(float xIndex, float yValue, YAxis.AxisDependency axis, long duration) {
        viewX = xIndex + 0.5f - visibleCount() / 2f;
        invalidate();
    }

    /** Draws at once; there is no animation here. */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    // The description, zoom, fling and grid background are not part of this replacement.
    public void setDescription(String description) {
    }

    /**
     * Ignored, whereas MPAndroidChart draws this text as a second line under the no-data text.
     */
    public void setNoDataTextDescription(String text) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /**
     * Ignored: a drag here only scrolls, whereas MPAndroidChart by default highlights the entry
     * under a drag when the chart cannot scroll.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Ignored, as no value labels are drawn here, whereas MPAndroidChart hides value labels when
     * more entries than this are visible.
     */
    public void setMaxVisibleValueCount(int count) {
    }

    protected abstract void drawData(Canvas canvas);

    protected DataSet<?> dataSet(int index) {
        return (DataSet<?>) mData.getDataSetByIndex(index);
    }

    protected boolean isHighlighted(int dataSetIndex, Entry e) {
        return highlight != null && highlight.getDataSetIndex() == dataSetIndex
                && highlight.getXIndex() == e.getXIndex();
    }

    protected float xPixel(float xIndex) {
        return left + (xIndex - start + 0.5f) * slot;
    }

    protected float yPixel(YAxis axis, float value) {
        float min = axis.getAxisMinimum();
        return bottom - (value - min) / (axis.getAxisMaximum() - min) * (bottom - top);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private int xCount() {
        return mData == null ? 0 : mData.getXVals().size();
    }

    private float visibleCount() {
        return Math.max(1f, xCount() / Math.max(1f, viewPortHandler.getScaleX()));
    }

    /** Works out the axis ranges, the content area and the x-indices shown. */
    private void measureContent() {
        for (YAxis.AxisDependency dependency : YAxis.AxisDependency.values()) {
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                if (dataSet(i).getAxisDependency() == dependency) {
                    for (Entry e : dataSet(i).getYVals()) {
                        min = Math.min(min, e.getVal());
                        max = Math.max(max, e.getVal());
                    }
                }
            }
            getAxis(dependency).calculate(min > max ? 0 : min, min > max ? 0 : max);
        }
        float[] o = viewPortHandler.getOffsets();
        float pad = dp(10);
        left = o != null ? o[0] : pad + labelWidth(axisLeft);
        top = o != null ? o[1] : pad;
        right = getWidth() - (o != null ? o[2] : pad + labelWidth(axisRight));
        bottom = getHeight() - (o != null ? o[3] : pad + dp(xAxis.getTextSize() + 4));
        float visible = visibleCount();
        viewX = Math.max(0, Math.min(viewX, xCount() - visible));
        start = viewX;
        slot = (right - left) / visible;
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0;
        }
        styleText(axis);
        // A fixed sample width, whereas MPAndroidChart measures the longest label, so wider labels
        // can be clipped.
        return paint.measureText("000.0");
    }

    private void styleText(ComponentBase component) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(component.getTextColor());
        paint.setTextSize(dp(component.getTextSize()));
        paint.setTypeface(component.getTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (xCount() == 0) {
            if (noDataText != null) {
                paint.setColor(Color.rgb(247, 189, 51));
                paint.setTextSize(dp(12));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        measureContent();
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        drawData(canvas);
        if (xAxis.isEnabled()) {
            drawXLabels(canvas);
        }
        canvas.restore();
        drawYLabels(canvas, axisLeft, left - dp(4), Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, right + dp(4), Paint.Align.LEFT);
    }

    private void drawXLabels(Canvas canvas) {
        styleText(xAxis);
        paint.setTextAlign(Paint.Align.CENTER);
        List<String> labels = mData.getXVals();
        int step = xAxis.getLabelsToSkip() + 1;
        if (step <= 0) {
            float widest = 0;
            for (String label : labels) {
                widest = Math.max(widest, paint.measureText(label));
            }
            widest += xAxis.getSpaceBetweenLabels() * paint.measureText("h");
            step = Math.max(1, (int) Math.ceil(widest / slot));
        }
        float y = bottom + dp(4) + paint.getTextSize();
        for (int i = (int) start; i < labels.size() && i <= start + visibleCount(); i++) {
            if (i % step == 0) {
                canvas.drawText(labels.get(i), xPixel(i), y, paint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        styleText(axis);
        paint.setTextAlign(align);
        DecimalFormat format = new DecimalFormat("#.#");
        float min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        // Always five labels at even steps, whereas MPAndroidChart's YAxis rounds its steps and
        // defaults to six labels.
        for (int k = 0; k <= 4; k++) {
            float value = min + k * (max - min) / 4;
            canvas.drawText(format.format(value), x, yPixel(axis, value) + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || xCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragged = false;
                if (gestureListener != null) {
                    gestureListener.onChartGestureStart(event, ChartGesture.NONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                if (dragEnabled && (dragged || Math.abs(event.getX() - downX)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragged = true;
                    measureContent();
                    viewX -= dx / slot;
                    lastX = event.getX();
                    invalidate();
                    if (gestureListener != null) {
                        gestureListener.onChartTranslate(event, dx, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    if (gestureListener != null) {
                        gestureListener.onChartSingleTapped(event);
                    }
                    select(event.getX(), event.getY());
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, dragged ? ChartGesture.DRAG : ChartGesture.SINGLE_TAP);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Selects the entry under the tap (the nearest in height where several sets have one there). */
    private void select(float x, float y) {
        measureContent();
        int xIndex = (int) Math.floor(start + (x - left) / slot);
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = dataSet(i);
            Entry e = set.getEntryForXIndex(xIndex);
            if (e != null && set.isHighlightEnabled()) {
                float distance = Math.abs(yPixel(getAxis(set.getAxisDependency()), e.getVal()) - y);
                if (distance < bestDistance) {
                    best = e;
                    bestSet = i;
                    bestDistance = distance;
                }
            }
        }
        // Tapping the selected entry again keeps it selected and reports it again, whereas
        // MPAndroidChart clears the highlight then.
        highlight = best == null ? null : new Highlight(xIndex, bestSet);
        invalidate();
        if (selectionListener != null) {
            if (best == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(best, bestSet, highlight);
            }
        }
    }
}
