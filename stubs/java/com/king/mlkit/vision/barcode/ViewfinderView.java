// Stand-in for the MLKit camera-scan library (com.king.mlkit.vision, not served by the registry): only
// the members the app calls. It opens no camera: no frame is analysed and no code is found.
package com.king.mlkit.vision.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The frame drawn over the camera preview; here a plain view. */
public class ViewfinderView extends View {
    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
