// Stand-in for the MLKit camera-scan library (com.king.mlkit.vision, not served by the registry): only
// the members the app calls. It opens no camera: no frame is analysed and no code is found.
package com.king.mlkit.vision.barcode.analyze;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.king.mlkit.vision.camera.analyze.Analyzer;
import java.util.List;

/** Finds barcodes of the given formats (Barcode.FORMAT_*) in camera frames. */
public class BarcodeScanningAnalyzer implements Analyzer<List<Barcode>> {
    public final int format;

    public BarcodeScanningAnalyzer(int format) {
        this.format = format;
    }
}
