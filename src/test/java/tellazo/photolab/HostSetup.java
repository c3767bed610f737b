package tellazo.photolab;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Sets up the host that a device gives the app: external storage mounted, and the media store
 * and media scanner stand-ins from stubs/host.
 */
public class HostSetup {
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
