// Stand-in for MPAndroidChart (not served by the registry): only the members the app calls. The data
// classes hold the data; the chart views draw nothing of it (a plain renderer stand-in).
package com.github.mikephil.charting.components;

/** The chart's description text. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
