// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/** A chart with x and y axes that can be dragged and zoomed. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * These flags are only stored and read back: nothing in this stub consults them, whereas the
     * library uses them to gate drag, zoom and highlight touch gestures and grid or border
     * drawing.
     */
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean highlightPerDrag = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean autoScaleMinMax;
    private int maxVisibleCount = 100;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float minOffset = 15f;
    private float lowestVisibleX;
    private int gridBackgroundColor;

    public BarLineChartBase(Context context) { super(context); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mXAxis.calculate(xMin(), xMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    private float xMin() {
        float min = Float.MAX_VALUE;
        for (Object set : mData.getDataSets()) {
            com.github.mikephil.charting.interfaces.datasets.IDataSet<?> s =
                (com.github.mikephil.charting.interfaces.datasets.IDataSet<?>) set;
            for (int i = 0; i < s.getEntryCount(); i++) min = Math.min(min, s.getEntryForIndex(i).getX());
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    private float xMax() {
        float max = -Float.MAX_VALUE;
        for (Object set : mData.getDataSets()) {
            com.github.mikephil.charting.interfaces.datasets.IDataSet<?> s =
                (com.github.mikephil.charting.interfaces.datasets.IDataSet<?>) set;
            for (int i = 0; i < s.getEntryCount(); i++) max = Math.max(max, s.getEntryForIndex(i).getX());
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }

    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { this.dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleXEnabled = enabled; scaleYEnabled = enabled; }
    public boolean isScaleXEnabled() { return scaleXEnabled; }
    public void setScaleXEnabled(boolean enabled) { this.scaleXEnabled = enabled; }
    public boolean isScaleYEnabled() { return scaleYEnabled; }
    public void setScaleYEnabled(boolean enabled) { this.scaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { this.pinchZoom = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { this.doubleTapToZoom = enabled; }
    public boolean isHighlightPerDragEnabled() { return highlightPerDrag; }
    public void setHighlightPerDragEnabled(boolean enabled) { this.highlightPerDrag = enabled; }
    public void setDrawGridBackground(boolean enabled) { this.drawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { this.gridBackgroundColor = color; }
    public void setDrawBorders(boolean enabled) { this.drawBorders = enabled; }
    public void setAutoScaleMinMaxEnabled(boolean enabled) { this.autoScaleMinMax = enabled; }
    public void setMaxVisibleValueCount(int count) { this.maxVisibleCount = count; }
    public void setVisibleXRangeMaximum(float range) { this.visibleXRangeMaximum = range; }
    public void setMaximumScaleX(float scale) { mViewPortHandler.setMaximumScaleX(scale); }
    public void setMaximumScaleY(float scale) { mViewPortHandler.setMaximumScaleY(scale); }
    public void setMinOffset(float offset) { this.minOffset = offset; }
    public float getMinOffset() { return minOffset; }
    /**
     * In the library this pins the content area and turns off automatic offset calculation; here
     * it only stores the four values as extra offsets.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) { setExtraOffsets(left, top, right, bottom); }

    /** Multiplies the zoom by the given factors, up to the maximum scales. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // x and y are ignored, whereas the library zooms around that point; only the upper bound
        // is applied, so a factor below 1 can take the scale under 1.
        this.scaleX = Math.min(mViewPortHandler.getMaxScaleX(), this.scaleX * scaleX);
        this.scaleY = Math.min(mViewPortHandler.getMaxScaleY(), this.scaleY * scaleY);
        invalidate();
    }

    public void fitScreen() {
        scaleX = 1f;
        scaleY = 1f;
        lowestVisibleX = mXAxis.getAxisMinimum();
        invalidate();
    }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }

    public void moveViewToX(float xValue) {
        lowestVisibleX = xValue;
        invalidate();
    }

    /** Moves the visible window so xValue sits in its middle (no animation in this stand-in). */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        // A maximum range of 10 and xValue 20 give a lowest visible x of 15; with no maximum set,
        // half is 0 and xValue becomes the left edge rather than the middle.
        float half = visibleXRangeMaximum > 0 && visibleXRangeMaximum < Float.MAX_VALUE ? visibleXRangeMaximum / 2f : 0f;
        moveViewToX(xValue - half);
    }

    public float getLowestVisibleX() { return Math.max(mXAxis.getAxisMinimum(), lowestVisibleX); }

    public float getYChartMin() { return Math.min(mAxisLeft.getAxisMinimum(), mAxisRight.getAxisMinimum()); }

    public float getYChartMax() { return Math.max(mAxisLeft.getAxisMaximum(), mAxisRight.getAxisMaximum()); }
}
