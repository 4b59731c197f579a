// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.components;

/** A vertical axis, left or right. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency axisDependency;
    private boolean inverted;
    private boolean drawZeroLine;
    private int zeroLineColor = 0xFF808080;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public YAxis() { this(AxisDependency.LEFT); }

    public YAxis(AxisDependency dependency) { this.axisDependency = dependency; }

    public AxisDependency getAxisDependency() { return axisDependency; }
    public boolean isInverted() { return inverted; }
    public void setInverted(boolean inverted) { this.inverted = inverted; }
    public void setDrawZeroLine(boolean enabled) { this.drawZeroLine = enabled; }
    public void setZeroLineColor(int color) { this.zeroLineColor = color; }
    public void setSpaceTop(float percent) { this.spaceTop = percent; }
    public void setSpaceBottom(float percent) { this.spaceBottom = percent; }
    public void setPosition(YAxisLabelPosition position) { this.position = position; }
    public YAxisLabelPosition getLabelPosition() { return position; }
}
