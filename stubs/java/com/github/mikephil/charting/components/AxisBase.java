// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: its range, labels, grid and line. */
public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = 0xFF808080;
    private int axisLineColor = 0xFF808080;
    private float gridLineWidth = 1f;
    private float axisLineWidth = 1f;
    private boolean gridDashed;
    private boolean centerAxisLabels;
    private float spaceMin;
    private float spaceMax;
    protected boolean customAxisMin;
    protected boolean customAxisMax;
    public float mAxisMinimum;
    public float mAxisMaximum;
    /**
     * Stays an empty array here because no renderer computes label positions; in MPAndroidChart
     * the axis renderer fills it with the label values.
     */
    public float[] mEntries = new float[0];

    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setValueFormatter(ValueFormatter f) { this.valueFormatter = f; }
    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; this.granularityEnabled = true; }
    public boolean isGranularityEnabled() { return granularityEnabled; }
    public void setGranularityEnabled(boolean enabled) { this.granularityEnabled = enabled; }
    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { this.labelCount = Math.max(2, Math.min(25, count)); }
    public void setLabelCount(int count, boolean force) { setLabelCount(count); this.forceLabels = force; }
    public boolean isForceLabelsEnabled() { return forceLabels; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { this.drawAxisLine = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setDrawLabels(boolean enabled) { this.drawLabels = enabled; }
    public void setGridColor(int color) { this.gridColor = color; }
    public int getGridColor() { return gridColor; }
    public void setAxisLineColor(int color) { this.axisLineColor = color; }
    public void setGridLineWidth(float width) { this.gridLineWidth = width; }
    public void setAxisLineWidth(float width) { this.axisLineWidth = width; }
    public float getAxisLineWidth() { return axisLineWidth; }
    /**
     * Only sets the dashed flag and ignores the lengths and phase, unlike MPAndroidChart, which
     * builds a dash effect from them.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDashed = true; }
    public void setCenterAxisLabels(boolean enabled) { this.centerAxisLabels = enabled; }
    public void setSpaceMin(float space) { this.spaceMin = space; }
    public void setSpaceMax(float space) { this.spaceMax = space; }
    public float getSpaceMax() { return spaceMax; }
    public float getSpaceMin() { return spaceMin; }

    public float getAxisMinimum() { return mAxisMinimum; }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        mAxisMinimum = min;
    }

    public void resetAxisMinimum() { customAxisMin = false; }

    public float getAxisMaximum() { return mAxisMaximum; }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMaximum() { customAxisMax = false; }

    /** Sets the range from the data unless a bound was fixed. */
    public void calculate(float dataMin, float dataMax) {
        // Unlike MPAndroidChart, equal data bounds are left as a zero-wide range; the library
        // widens such a range by one on each side.
        if (!customAxisMin) mAxisMinimum = dataMin - spaceMin;
        if (!customAxisMax) mAxisMaximum = dataMax + spaceMax;
    }
}
