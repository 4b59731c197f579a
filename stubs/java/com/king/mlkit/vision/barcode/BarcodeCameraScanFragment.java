// Stand-in for the MLKit camera-scan library (com.king.mlkit.vision, not served by the registry): only
// the members the app calls. It opens no camera: no frame is analysed and no code is found.
package com.king.mlkit.vision.barcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.mlkit.vision.camera.CameraScan;
import com.king.mlkit.vision.camera.analyze.Analyzer;
import java.util.List;

/** A scan fragment: inflates its layout, then initUI, which starts the scan session. */
public abstract class BarcodeCameraScanFragment extends Fragment {
    private View rootView;
    protected View ivFlashlight;
    private CameraScan cameraScan;
    private Analyzer<List<Barcode>> analyzer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initUI();
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract Analyzer<List<Barcode>> createAnalyzer();

    public void initUI() {
        cameraScan = new CameraScan();
        if (ivFlashlight != null) cameraScan.bindFlashlightView(ivFlashlight);
        analyzer = createAnalyzer();
    }

    /** Switches the torch over; the flashlight view is selected while it is on. */
    public void onClickFlashlight() {
        if (cameraScan == null) return;
        boolean on = !cameraScan.isTorchEnabled();
        cameraScan.enableTorch(on);
        if (ivFlashlight != null) ivFlashlight.setSelected(on);
    }

    public View getRootView() {
        return rootView;
    }

    public CameraScan getCameraScan() {
        return cameraScan;
    }
}
