// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

/** What a line chart gives to its fill formatter. */
public interface LineDataProvider {
    LineData getLineData();
    float getYChartMin();
    float getYChartMax();
}
