/*
 * Stand-in for com.jgabrielfreitas.core.BlurImageView, a library that no package registry serves:
 * an ImageView whose setBlur(radius) blurs the picture it shows with a plain box blur.
 */
package com.jgabrielfreitas.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BlurImageView extends AppCompatImageView {
    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces each pixel by the mean of the square of pixels within radius of it. */
    public void setBlur(int radius) {
        Drawable drawable = getDrawable();
        if (radius < 1 || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] blurred = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                long[] sums = new long[4];
                int count = 0;
                for (int j = Math.max(0, y - radius); j <= Math.min(height - 1, y + radius); j++) {
                    for (int i = Math.max(0, x - radius); i <= Math.min(width - 1, x + radius); i++) {
                        int pixel = pixels[j * width + i];
                        for (int c = 0; c < 4; c++) {
                            sums[c] += (pixel >>> (c * 8)) & 0xFF;
                        }
                        count++;
                    }
                }
                int mean = 0;
                for (int c = 0; c < 4; c++) {
                    mean |= (int) (sums[c] / count) << (c * 8);
                }
                blurred[y * width + x] = mean;
            }
        }
        setImageBitmap(Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888));
    }
}
