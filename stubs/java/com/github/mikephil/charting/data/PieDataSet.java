// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import java.util.List;

/** Entries drawn as pie slices. */
public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float sliceSpace;
    private float selectionShift = 18f;
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;
    private float valueLinePart1OffsetPercentage = 75f;
    private int valueLineColor = 0xFF000000;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public float getSliceSpace() { return sliceSpace; }
    /**
     * Stores the space as given, where MPAndroidChart clamps it to 0 through 20 dp and converts it
     * to pixels.
     */
    public void setSliceSpace(float space) { this.sliceSpace = space; }
    public float getSelectionShift() { return selectionShift; }
    /**
     * Stores the shift as given, where MPAndroidChart converts it from dp to pixels.
     */
    public void setSelectionShift(float shift) { this.selectionShift = shift; }
    public void setXValuePosition(ValuePosition position) { this.xValuePosition = position; }
    public void setYValuePosition(ValuePosition position) { this.yValuePosition = position; }
    public ValuePosition getYValuePosition() { return yValuePosition; }
    public ValuePosition getXValuePosition() { return xValuePosition; }
    public void setValueLinePart1Length(float length) { this.valueLinePart1Length = length; }
    public void setValueLinePart2Length(float length) { this.valueLinePart2Length = length; }
    public void setValueLinePart1OffsetPercentage(float percent) { this.valueLinePart1OffsetPercentage = percent; }
    public void setValueLineColor(int color) { this.valueLineColor = color; }
    public float getValueLinePart1Length() { return valueLinePart1Length; }
    public float getValueLinePart2Length() { return valueLinePart2Length; }
    public float getValueLinePart1OffsetPercentage() { return valueLinePart1OffsetPercentage; }
    public int getValueLineColor() { return valueLineColor; }
}
