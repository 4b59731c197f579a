// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.List;

/** A labelled list of entries with their display settings. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();
    T getEntryForIndex(int index);
    List<T> getEntriesForXValue(float xValue);
    int getEntryIndex(T entry);
    boolean addEntry(T entry);
    boolean removeEntry(T entry);
    void clear();
    String getLabel();
    void setLabel(String label);
    float getYMin();
    float getYMax();
    int getColor();
    int getColor(int index);
    List<Integer> getColors();
    boolean isVisible();
    void setVisible(boolean visible);
    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    void setValueFormatter(ValueFormatter formatter);
    ValueFormatter getValueFormatter();
    void setValueTextColor(int color);
    void setValueTextSize(float size);
    void setHighlightEnabled(boolean enabled);
    boolean isHighlightEnabled();
    YAxis.AxisDependency getAxisDependency();
    void notifyDataSetChanged();
}
