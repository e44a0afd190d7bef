/*
 * Small replacement for the GaussianBlur library (com.vansuita.gaussianblur), written for this app
 * from its callers (JukeboxActivity: with(context).size(100f).radius(10).put(bitmap, imageView));
 * not the library's code.
 *
 * put() scales the bitmap down so that its longer side is at most size() pixels, blurs it with a
 * separable Gaussian kernel (radius() pixels each side, sigma = radius / 2) over every ARGB channel,
 * edges clamped, and shows the result in the ImageView. The given bitmap is left as it is.
 */
package com.vansuita.gaussianblur;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class GaussianBlur {

    private float size = 100f;
    private int radius = 10;

    private GaussianBlur() {
    }

    public static GaussianBlur with(Context context) {
        return new GaussianBlur();
    }

    public GaussianBlur size(float size) {
        this.size = size;
        return this;
    }

    public GaussianBlur radius(int radius) {
        this.radius = radius;
        return this;
    }

    public void put(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(render(bitmap));
    }

    private Bitmap render(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = Math.min(1f, size / Math.max(width, height));
        width = Math.max(1, Math.round(width * scale));
        height = Math.max(1, Math.round(height * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);

        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] kernel = kernel(Math.max(1, radius));
        int[] pass = new int[pixels.length];
        blur(pixels, pass, width, height, kernel, true);
        blur(pass, pixels, width, height, kernel, false);

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    private static float[] kernel(int radius) {
        float sigma = radius / 2f;
        float[] kernel = new float[radius * 2 + 1];
        float sum = 0f;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + radius];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    private static void blur(int[] in, int[] out, int width, int height, float[] kernel, boolean horizontal) {
        int radius = kernel.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int sx = horizontal ? Math.min(width - 1, Math.max(0, x + k)) : x;
                    int sy = horizontal ? y : Math.min(height - 1, Math.max(0, y + k));
                    int pixel = in[sy * width + sx];
                    float weight = kernel[k + radius];
                    a += ((pixel >>> 24) & 0xFF) * weight;
                    r += ((pixel >> 16) & 0xFF) * weight;
                    g += ((pixel >> 8) & 0xFF) * weight;
                    b += (pixel & 0xFF) * weight;
                }
                out[y * width + x] = (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
