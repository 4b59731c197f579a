/*
 * Wraps a PlanarYUVLuminanceSource over a rectangle of a YUV frame, so its rows and matrix are the
 * frame's luminance inside that rectangle, and it can draw them as a grey bitmap.
 */
package com.valtaza.agent.utils.scancode;
import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/** A cropped part of a YUV preview frame, which can also be drawn as a grey bitmap. */
public final class CroppedLuminanceSource extends LuminanceSource {
    private final PlanarYUVLuminanceSource source;

    CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        // false: the crop is not mirrored horizontally.
        source = new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, left, top, width, height, false);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    public Bitmap renderCroppedGreyscaleBitmap() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = getMatrix();
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // & 0xff reads the signed byte as 0..255.
            int grey = matrix[i] & 0xff;
            // Each grey value g is copied into red, green and blue with full alpha: g = 0x80 gives
            // 0xFF808080.
            pixels[i] = 0xFF000000 | (grey * 0x00010101);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
