package tellazo.photolab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here: sets up the host, opens the launcher activity
 * from the manifest, writes a PNG of its screen under target/ and prints it with the screen's
 * words. Run with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        HostSetup.install();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View root = Robolectric.buildActivity(main, launch).setup().visible().get().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target", "start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder words = new StringBuilder();
        collectWords(root, words);
        System.out.println("Started " + main.getSimpleName() + "\nScreen: " + png + "\nWords:" + words);
    }

    private static void collectWords(View view, StringBuilder words) {
        if (view instanceof TextView && view.isShown()) {
            words.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}
