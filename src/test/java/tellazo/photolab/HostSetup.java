package tellazo.photolab;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import host.MediaScannerReceiver;
import host.MediaStoreProvider;

/**
 * Sets up the host that a device gives the app: external storage mounted, and the media store
 * and media scanner stand-ins from stubs/host. Call once per test, in @Before; each call starts
 * with an empty media store.
 */
public class HostSetup {
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new MediaScannerReceiver(), filter);
        // FileProvider keeps its roots for the whole process, but each test has its own external
        // storage directory.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
