// Stand-in for Android's media scanner, which Robolectric lacks: on ACTION_MEDIA_SCANNER_SCAN_FILE
// with a file:// Uri it indexes that file in the media store (MediaStoreProvider). Registered by
// the tests' HostSetup.install(); MediaScannerConnection.scanFile indexes nothing here.
package host;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

public class MediaScannerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        File file = new File(intent.getData().getPath());
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("mime_type", URLConnection.guessContentTypeFromName(file.getName()));
        ContentResolver resolver = context.getContentResolver();
        // A file announced again keeps its row.
        if (resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, "_data = ?", new String[]{file.getPath()}) == 0) {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
