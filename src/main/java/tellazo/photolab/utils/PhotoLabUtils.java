package tellazo.photolab.utils;

import android.graphics.Bitmap;
import android.net.Uri;

public class PhotoLabUtils {
    public static Uri selectedImageUri;

    public static void saveBitmapImage(Bitmap bitmap) {
    }

    public static Bitmap TrimBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
