/*
 * Small replacement for the ImagePicker library (com.mvc.imagepicker), written for this app from its
 * callers (HomeActivity, ProfileActivity); not the library's code.
 *
 * pickImage(activity, chooser title) starts a chooser over ACTION_GET_CONTENT for
 * "image/*" with PICK_IMAGE_REQUEST_CODE. In onActivityResult, getImageFromResult answers the picked
 * image (the content Uri of the returned intent, read through the content resolver) as a Bitmap, and
 * getInputStreamFromResult answers a stream over it; both answer null for any other request code,
 * for a result that is not RESULT_OK, or when nothing can be read. setMinQuality(w, h): the bitmap is
 * decoded at the largest power-of-two reduction that still leaves it at least w by h pixels (never
 * scaled up).
 */
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {

    public static final int PICK_IMAGE_REQUEST_CODE = 234;

    private static int minWidth;
    private static int minHeight;

    public static void setMinQuality(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public static void pickImage(Activity activity, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, chooserTitle), PICK_IMAGE_REQUEST_CODE);
    }

    public static InputStream getInputStreamFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return null;
        }
        try {
            return context.getContentResolver().openInputStream(data.getData());
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        InputStream bounds = getInputStreamFromResult(context, requestCode, resultCode, data);
        if (bounds == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bounds, null, options);
        close(bounds);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= minWidth && options.outHeight / (sampleSize * 2) >= minHeight
                && minWidth > 0 && minHeight > 0) {
            sampleSize *= 2;
        }
        InputStream in = getInputStreamFromResult(context, requestCode, resultCode, data);
        if (in == null) {
            return null;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
        close(in);
        return bitmap;
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
