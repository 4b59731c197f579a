// Stand-in for the Huawei HMS Scan Kit (not served by the registry): only the members the app calls.
// Decoding is done with ZXing, which the build serves.
package com.huawei.hms.ml.scan;

/** One decoded code: its text. */
public class HmsScan {
    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
