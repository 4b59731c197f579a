// Stand-in for the MLKit camera-scan library (com.king.mlkit.vision, not served by the registry): only
// the members the app calls. It opens no camera: no frame is analysed and no code is found.
package com.king.mlkit.vision.camera;

import android.view.View;

/** The scan session's settings: analysing on or off, beep, vibration and torch. */
public class CameraScan {
    private boolean analyzeImage = true;
    private boolean playBeep;
    private boolean vibrate;
    private boolean torchEnabled;
    private View flashlightView;

    public CameraScan setAnalyzeImage(boolean analyze) {
        this.analyzeImage = analyze;
        return this;
    }

    public CameraScan setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CameraScan setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CameraScan bindFlashlightView(View view) {
        this.flashlightView = view;
        return this;
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }

    /** There is no camera: the torch state is only recorded. */
    public void enableTorch(boolean enable) {
        torchEnabled = enable;
        if (flashlightView != null) flashlightView.setSelected(enable);
    }
}
