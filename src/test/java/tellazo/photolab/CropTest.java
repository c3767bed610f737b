/*
 * Robolectric tests for the crop screen and for Photolab_AdjustBitmap. Each test sets the static
 * PhotoLabUtils.selectedImageUri, or writes the shared temp file, before starting the crop screen.
 * After a button click, the tests decode the temp file the crop screen saved and check which
 * activity was started. The test photo has known red and green regions, so each crop or rotation
 * can be checked by sampling a few pixels.
 */
package tellazo.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import tellazo.photolab.activity.Photolab_Cut_Activity;
import tellazo.photolab.activity.Photolab_EditFilterActivity;
import tellazo.photolab.activity.Photolab_MainActivity;
import tellazo.photolab.utils.PhotoLabUtils;
import tellazo.photolab.utils.Photolab_AdjustBitmap;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    /**
     * The same external-storage path that PhotoLabUtils.saveBitmapImage writes to; it serves as
     * both an input and the saved result.
     */
    File temp;

    @Before
    public void setUp() {
        HostSetup.install();
        // Every test rebuilds this path after HostSetup.install has run.
        temp = new File(Environment.getExternalStorageDirectory(), "tempBackgroung.jpg");
    }

    /** A 300x200 photo: red margins 50 wide left and right, a green 200x200 square between. */
    static File photo(File file, Bitmap.CompressFormat format) throws Exception {
        Bitmap bm = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        // The right edge is exclusive, so green covers x 50 to 249 at full height.
        new Canvas(bm).drawRect(50, 0, 250, 200, paint);
        FileOutputStream out = new FileOutputStream(file);
        bm.compress(format, 100, out);
        out.close();
        return file;
    }

    static boolean green(int c) {
        // The loose thresholds tolerate JPEG loss and the colour blending from scaling.
        return Color.green(c) > 200 && Color.red(c) < 60;
    }

    Photolab_Cut_Activity cut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photolab_Cut_Activity.class);
        intent.putExtra("isFromMain", true);
        // setup drives the activity through create, start and resume.
        Photolab_Cut_Activity activity = Robolectric.buildActivity(Photolab_Cut_Activity.class, intent).setup().get();
        // Advances the main looper by 600 ms so that posted and delayed work runs before the test
        // clicks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    @Test
    public void doneSavesSquareCropAndOpensEditor() throws Exception {
        // PNG keeps the source colours exact.
        File src = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png"), Bitmap.CompressFormat.PNG);
        PhotoLabUtils.selectedImageUri = Uri.fromFile(src);
        Photolab_Cut_Activity activity = cut();
        activity.findViewById(R.id.done).performClick();

        Bitmap saved = BitmapFactory.decodeFile(temp.getPath());
        // The saved crop is 500 square, and the green pixels near two opposite corners show it
        // lies inside the green square.
        assertEquals(500, saved.getWidth());
        assertEquals(500, saved.getHeight());
        assertTrue(green(saved.getPixel(3, 3)) && green(saved.getPixel(496, 496)));
        // The done button clears the Uri, so later screens fall back to the temp file.
        assertNull(PhotoLabUtils.selectedImageUri);
        assertEquals(Photolab_EditFilterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadablePickSaysSoAndClosesCropScreen() {
        // This file is never created, so loading the pick fails.
        PhotoLabUtils.selectedImageUri = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
        Photolab_Cut_Activity activity = cut();
        assertEquals(activity.getString(R.string.error_load_image), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipSavesWholePhotoFromTempFile() throws Exception {
        // The photo goes straight into the temp file, and the null Uri makes the crop screen read
        // it from there.
        photo(temp, Bitmap.CompressFormat.JPEG);
        PhotoLabUtils.selectedImageUri = null;
        Photolab_Cut_Activity activity = cut();
        activity.findViewById(R.id.skip).performClick();

        Bitmap saved = BitmapFactory.decodeFile(temp.getPath());
        // 750x500 keeps the 3:2 shape of 300x200 at 2.5 times the size. The red margin is then 125
        // px wide, so x 10 is red and the centre, x 375, is green.
        assertEquals(750, saved.getWidth());
        assertEquals(500, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(10, 250)) > 200 && green(saved.getPixel(375, 250)));
        assertEquals(Photolab_EditFilterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orientedImageHonoursMaxSideAndExifRotation() throws Exception {
        // JPEG, so an EXIF orientation tag can be written into the file.
        File f = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"), Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // 300x200 with maxSide 100 decodes at sample size 4, giving 75x50; the 90-degree turn then
        // makes it 50x75.
        Bitmap bm = Photolab_AdjustBitmap.getCorrectlyOrientedImage(RuntimeEnvironment.getApplication(), Uri.fromFile(f), 100);
        assertEquals(50, bm.getWidth());
        assertEquals(75, bm.getHeight());
        // Turned a quarter clockwise: the photo's left margin is now at the top.
        assertTrue(Color.red(bm.getPixel(25, 2)) > 200 && green(bm.getPixel(25, 37)));
    }

    @Test
    public void backOpensMainScreen() throws Exception {
        // The photo is written to the temp file and also given as the picked Uri.
        PhotoLabUtils.selectedImageUri = Uri.fromFile(photo(temp, Bitmap.CompressFormat.JPEG));
        Photolab_Cut_Activity activity = cut();
        activity.findViewById(R.id.back).performClick();

        assertEquals(Photolab_MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back both starts the main screen and finishes the crop screen.
        assertTrue(activity.isFinishing());
    }
}
