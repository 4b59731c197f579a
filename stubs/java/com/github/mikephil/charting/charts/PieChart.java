// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;

/** A pie chart, optionally with a hole and centre text. */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = 0xFF000000;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int holeColor = 0xFFFFFFFF;
    private int transparentCircleColor = 0xFFFFFFFF;
    private int transparentCircleAlpha = 100;
    private float rotationAngle = 270f;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public boolean isUsePercentValuesEnabled() { return usePercentValues; }
    public void setUsePercentValues(boolean enabled) { this.usePercentValues = enabled; }
    public boolean isUsePercentValues() { return usePercentValues; }
    public boolean isDrawHoleEnabled() { return drawHole; }
    public void setDrawHoleEnabled(boolean enabled) { this.drawHole = enabled; }
    public void setDrawCenterText(boolean enabled) { this.drawCenterText = enabled; }
    public void setDrawEntryLabels(boolean enabled) { this.drawEntryLabels = enabled; }
    public boolean isRotationEnabled() { return rotationEnabled; }
    public void setRotationEnabled(boolean enabled) { this.rotationEnabled = enabled; }
    public CharSequence getCenterText() { return centerText; }
    public void setCenterText(CharSequence text) { this.centerText = text == null ? "" : text; }
    public void setCenterTextSize(float size) { this.centerTextSize = size; }
    public void setCenterTextColor(int color) { this.centerTextColor = color; }
    public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { this.holeRadius = percent; }
    public float getTransparentCircleRadius() { return transparentCircleRadius; }
    public void setTransparentCircleRadius(float percent) { this.transparentCircleRadius = percent; }
    public void setHoleColor(int color) { this.holeColor = color; }
    public void setTransparentCircleColor(int color) { this.transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { this.transparentCircleAlpha = alpha; }
    public float getRotationAngle() { return rotationAngle; }
    /**
     * Keeps the angle exactly as given, whereas MPAndroidChart normalizes it into 0 to 360
     * degrees, so an angle such as 450 reads back as 450 here but 90 there.
     */
    public void setRotationAngle(float angle) { this.rotationAngle = angle; }
    public void setEntryLabelColor(int color) { this.entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { this.entryLabelTextSize = size; }
}
