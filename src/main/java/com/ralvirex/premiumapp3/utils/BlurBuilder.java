package com.ralvirex.premiumapp3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Blurs bitmaps with a box blur on their pixels, in plain Java, so it runs wherever Java does.
 */
public class BlurBuilder {

    private static final int BLUR_RADIUS = 8;

    /**
     * A blurred copy of the image; the image itself is left untouched.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        // The rows are blurred first, then the columns of that result, in place. Together the two
        // passes make a 17×17 box blur.
        blurLines(pixels, width, height, 1, width);     // along the rows
        blurLines(pixels, height, width, width, 1);     // along the columns
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Sets each pixel of each line to the mean, per channel, of the pixels up to BLUR_RADIUS away
     * on that line. Pixel i of line l is at l * lineStep + i * step.
     */
    private static void blurLines(int[] pixels, int length, int lines, int step, int lineStep) {
        // The line is copied first, so means are taken from the unblurred values rather than the
        // pixels this pass has already written.
        final int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                // Near the ends the window is clipped. Pixel 0 averages pixels 0 to 8 (count 9),
                // while interior pixels average 17.
                final int from = Math.max(0, i - BLUR_RADIUS);
                final int to = Math.min(length - 1, i + BLUR_RADIUS);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    a += Color.alpha(line[k]);
                    r += Color.red(line[k]);
                    g += Color.green(line[k]);
                    b += Color.blue(line[k]);
                }
                final int count = to - from + 1;
                // Integer division truncates each channel mean. The sums reach at most 17 × 255,
                // far from int overflow.
                pixels[l * lineStep + i * step] = Color.argb(a / count, r / count, g / count, b / count);
            }
        }
    }
}
