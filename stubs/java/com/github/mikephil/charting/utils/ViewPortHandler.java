// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.utils;

/** The limits of the chart's zoom. */
public class ViewPortHandler {
    private float maxScaleX = Float.MAX_VALUE;
    private float maxScaleY = Float.MAX_VALUE;

    public void setMaximumScaleX(float xScale) { this.maxScaleX = xScale; }
    public void setMaximumScaleY(float yScale) { this.maxScaleY = yScale; }
    public float getMaxScaleX() { return maxScaleX; }
    public float getMaxScaleY() { return maxScaleY; }
}
