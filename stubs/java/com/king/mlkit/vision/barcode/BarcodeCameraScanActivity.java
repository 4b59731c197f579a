// Stand-in for the MLKit camera-scan library (com.king.mlkit.vision, not served by the registry): only
// the members the app calls. It opens no camera: no frame is analysed and no code is found.
package com.king.mlkit.vision.barcode;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.mlkit.vision.camera.CameraScan;
import com.king.mlkit.vision.camera.analyze.Analyzer;
import java.util.List;

/** A scan screen: sets its layout, then initUI, which starts the scan session. */
public abstract class BarcodeCameraScanActivity extends AppCompatActivity {
    private CameraScan cameraScan;
    private Analyzer<List<Barcode>> analyzer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initUI();
    }

    public abstract int getLayoutId();

    public abstract Analyzer<List<Barcode>> createAnalyzer();

    public void initUI() {
        initCameraScan();
    }

    public void initCameraScan() {
        cameraScan = new CameraScan();
        analyzer = createAnalyzer();
    }

    public CameraScan getCameraScan() {
        return cameraScan;
    }
}
