// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

/** Entries drawn as a line, with circles and an optional fill. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private int circleColor = 0xFF8CEAFF;
    private int circleHoleColor = 0xFFFFFFFF;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private Drawable fillDrawable;
    private int fillColor = 0xFF8CEAFF;
    private int fillAlpha = 85;
    private IFillFormatter fillFormatter;
    private float cubicIntensity = 0.2f;
    private boolean drawHorizontalHighlightIndicator = true;
    private boolean drawVerticalHighlightIndicator = true;
    private float highlightLineWidth = 0.5f;
    private boolean dashedLine;
    private boolean dashedHighlightLine;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public float getLineWidth() { return lineWidth; }
    /**
     * Stores the width as given, where MPAndroidChart converts it from dp to pixels.
     */
    public void setLineWidth(float width) { this.lineWidth = width; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleRadius(float radius) { this.circleRadius = radius; }
    public void setCircleHoleRadius(float radius) { this.circleHoleRadius = radius; }
    public void setCircleColor(int color) { this.circleColor = color; }
    /**
     * Keeps only the first colour, where MPAndroidChart keeps the whole list and gives the circles
     * its colours in turn.
     */
    public void setCircleColors(int... colors) { if (colors.length > 0) this.circleColor = colors[0]; }
    public void setCircleHoleColor(int color) { this.circleHoleColor = color; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }
    public void setDrawCircleHole(boolean enabled) { this.drawCircleHole = enabled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean filled) { this.drawFilled = filled; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillDrawable(Drawable drawable) { this.fillDrawable = drawable; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { this.fillColor = color; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillAlpha(int alpha) { this.fillAlpha = alpha; }
    public IFillFormatter getFillFormatter() { return fillFormatter; }
    public void setFillFormatter(IFillFormatter formatter) { this.fillFormatter = formatter; }
    /**
     * Stores any value, where MPAndroidChart clamps it to 0.05 through 1.
     */
    public void setCubicIntensity(float intensity) { this.cubicIntensity = intensity; }
    public float getCubicIntensity() { return cubicIntensity; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { this.drawHorizontalHighlightIndicator = enabled; }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { this.drawVerticalHighlightIndicator = enabled; }
    public void setDrawHighlightIndicators(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
        drawVerticalHighlightIndicator = enabled;
    }
    public void setHighlightLineWidth(float width) { this.highlightLineWidth = width; }
    /**
     * Only sets a flag and ignores the lengths and phase, where MPAndroidChart builds a dash
     * effect from them.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { dashedLine = true; }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { dashedHighlightLine = true; }
}
