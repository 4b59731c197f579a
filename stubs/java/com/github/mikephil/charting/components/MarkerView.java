// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import java.lang.ref.WeakReference;

/** A marker made from a layout; refreshContent fills it for the selected value. */
public class MarkerView extends RelativeLayout implements IMarker {
    private MPPointF offset = new MPPointF(0f, 0f);
    private WeakReference<Chart<?>> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    public MPPointF getOffset() { return offset; }
    public void setOffset(MPPointF offset) { this.offset = offset == null ? new MPPointF(0f, 0f) : offset; }
    public void setOffset(float x, float y) { offset = new MPPointF(x, y); }
    public void setChartView(Chart<?> chart) { chartView = new WeakReference<>(chart); }
    public Chart<?> getChartView() { return chartView == null ? null : chartView.get(); }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {}
}
