/*
 * Turns a text into a Code 128 barcode bitmap. ZXing's MultiFormatWriter encodes it into a
 * BitMatrix requested at WIDTH by HEIGHT, which is then copied pixel by pixel into an ARGB_8888
 * bitmap.
 */
package net.elnenix.fuboco.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

/**
 * Draws codes as Code 128 barcodes.
 */
public final class BarcodeGenerator {

    private static final int WIDTH = 600;
    private static final int HEIGHT = 150;

    private BarcodeGenerator() {
    }

    /**
     * Returns a black-on-white bitmap of the text, or null for a null text or one that cannot be
     * encoded.
     */
    public static Bitmap getC128BarcodeBitMap(String text) {
        if (text == null) {
            return null;
        }
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, WIDTH, HEIGHT);
            // Sizes come from the matrix rather than the constants, so the pixel array always
            // matches what was encoded.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel x 5 on row 2 of a 600-wide matrix lands at 2 * 600 +
                    // 5 = 1205, which matches the stride of width passed to setPixels.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any failure from the writer or from bitmap creation is logged with the text and
            // reported as null, the same as a null text.
            Log.e("BarcodeGenerator", "Could not encode " + text, e);
            return null;
        }
    }
}
