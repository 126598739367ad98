// Stand-in for the StackBlur library's StackBlurManager: blurs a bitmap with a box blur (running sums over rows, then columns).
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class StackBlurManager {

    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    public Bitmap process(int radius) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, rows, width, height, radius, 1, width);
        blur(rows, pixels, height, width, radius, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    // Averages each of the lines over a window of 2 * radius + 1 pixels, edge pixels repeated.
    private static void blur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[base + clamp(i, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                // Every pixel in the window counts equally here, while the library's stack blur
                // weights pixels by distance, so results differ from the library's for the same
                // radius.
                out[base + i * step] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                add(sum, in[base + clamp(i + radius + 1, length) * step], 1);
                add(sum, in[base + clamp(i - radius, length) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }
}
