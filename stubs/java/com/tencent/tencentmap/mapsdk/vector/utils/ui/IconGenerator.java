// Stand-in for the Tencent map SDK's utilities (not served by any registry): draws a view into a marker bitmap.
package com.tencent.tencentmap.mapsdk.vector.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class IconGenerator {
    private final Context context;
    private View contentView;

    public IconGenerator(Context context) {
        this.context = context;
    }

    public void setContentView(View view) {
        contentView = view;
    }

    /**
     * Draws the bare view, at least 1 by 1 pixel; the library wraps the content in a bubble
     * background.
     */
    public Bitmap makeIcon() {
        View view = contentView != null ? contentView : new View(context);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
