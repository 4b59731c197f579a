// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/** A bar chart with horizontal bars. */
public class HorizontalBarChart extends BarChart {
    public HorizontalBarChart(Context context) { super(context); }

    public HorizontalBarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
}
