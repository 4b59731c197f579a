// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** A point (x, y). */
public class Entry extends BaseEntry {
    private float x;

    public Entry() {}

    public Entry(float x, float y) { super(y); this.x = x; }

    public Entry(float x, float y, Object data) { super(y, data); this.x = x; }

    public Entry(float x, float y, Drawable icon) { super(y, icon); this.x = x; }

    public Entry(float x, float y, Drawable icon, Object data) { super(y, icon); this.x = x; setData(data); }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }

    @Override
    public String toString() { return "Entry, x: " + x + " y: " + getY(); }
}
