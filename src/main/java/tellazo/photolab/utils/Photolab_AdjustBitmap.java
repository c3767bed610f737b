/*
 * Loads bitmaps small enough to handle and turns them upright. Every decode runs in two passes.
 * The first pass reads only the bounds, then inSampleSize doubles until the image fits, and the
 * second pass decodes for real. getCorrectlyOrientedImage does both steps for a Uri. For files,
 * decodeFile and adjustImageOrientation are separate calls, and the caller runs them in that
 * order.
 */
package tellazo.photolab.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos downsampled to a size limit and turns them upright by their EXIF orientation.
 */
public class Photolab_AdjustBitmap {

    /**
     * Example: a 300x200 photo with maxSide 100 tries sample sizes 1 (300), 2 (150) and 4 (75), so
     * it decodes at 75x50. A 90-degree EXIF tag then turns that into 50x75. Open and read
     * failures, missing files included, are thrown to the caller.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSide) throws IOException {
        // ExifInterface consumes this stream, so each later pass opens the Uri again.
        InputStream is = context.getContentResolver().openInputStream(uri);
        int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        is.close();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled in.
        options.inJustDecodeBounds = true;
        is = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(is, null, options);
        is.close();

        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Integer division, so the loop stops once the longer side divided by the sample size is
        // at most maxSide.
        while (longer / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        is = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        return rotate(bitmap, orientation);
    }

    /**
     * maxHeight and maxWidth are the bounds the decoded bitmap must fit in; it is downsampled by
     * powers of two until it does.
     */
    public static Bitmap decodeFile(File file, int maxHeight, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        options.inSampleSize = 1;
        // Both limits must hold. Example: 300x200 with maxWidth 100 and maxHeight 100 needs sample
        // size 4, giving 75x50.
        while (options.outWidth / options.inSampleSize > maxWidth
                || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // This decode applies no rotation; adjustImageOrientation is the separate step for that.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        try {
            // EXIF is read from the file's path. On an IOException the bitmap comes back unchanged
            // instead of failing.
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            return rotate(bitmap, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Only the three pure rotations are handled. Normal, mirrored and unknown orientations return
     * the same bitmap object. For 90 and 270 the new bitmap has width and height swapped (75x50
     * becomes 50x75), and the filter flag smooths the resampling.
     */
    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
