// Stand-in for the Huawei HMS Scan Kit (not served by the registry): only the members the app calls.
// Decoding is done with ZXing, which the build serves.
package com.huawei.hms.ml.scan;

/** Decoding options: photo mode tries harder on a still picture. */
public class HmsScanAnalyzerOptions {
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public static class Creator {
        private boolean photoMode;

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode);
        }
    }
}
