/*
 * Tests the launcher screen's three entries: the gallery and camera buttons each send a request
 * whose result leads to the crop screen, and the creations button opens the saved-pictures list.
 * setUp checks that the manifest's launch intent names the main activity and builds that activity
 * from it. answer() hands a result back, checks that main started the crop screen flagged
 * isFromMain, and builds that screen. shownColor() samples the middle of the drawn crop view to
 * show which photo reached it.
 */
package tellazo.photolab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import tellazo.photolab.activity.Photolab_CreationActivity;
import tellazo.photolab.activity.Photolab_Cut_Activity;
import tellazo.photolab.activity.Photolab_MainActivity;
import tellazo.photolab.utils.PhotoLabUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Photolab_MainActivity main;

    @Before
    public void setUp() {
        HostSetup.install();
        // The picked URI is a static shared with the editor, so it is cleared before each test.
        PhotoLabUtils.selectedImageUri = null;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tellazo.photolab");
        // Fails early if the manifest's launcher entry names another activity.
        assertEquals(Photolab_MainActivity.class.getName(), launch.getComponent().getClassName());
        main = Robolectric.buildActivity(Photolab_MainActivity.class, launch).setup().get();
    }

    /** Hands the started request's result back and opens the crop screen that main starts. */
    private Photolab_Cut_Activity answer(Intent request, Intent result) {
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        Intent cut = shadowOf(main).getNextStartedActivity();
        assertEquals(Photolab_Cut_Activity.class.getName(), cut.getComponent().getClassName());
        assertTrue(cut.getBooleanExtra("isFromMain", false));
        // The crop screen is built from the very intent main started, so it gets the same extras
        // and data as the real hand-off.
        return Robolectric.buildActivity(Photolab_Cut_Activity.class, cut).setup().get();
    }

    /** The colour in the middle of the crop screen's picture. */
    private static int shownColor(Photolab_Cut_Activity cut) {
        View crop = cut.findViewById(R.id.cropImageView);
        // Drawing the view into a bitmap of its own size and reading the centre pixel avoids
        // depending on how the crop view scales the picture.
        Bitmap shown = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        crop.draw(new Canvas(shown));
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void galleryPickOpensCropOnThePhotoAndCancelStartsNothing() throws Exception {
        main.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A cancelled pick with no data must not start anything.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The picture is written and scanned into the media store, and its row URI is what the
        // gallery hands back.
        Uri photo = HostSetup.row(HostSetup.picture("Pictures/beach.png", Color.BLUE));
        Photolab_Cut_Activity cut = answer(pick, new Intent().setData(photo));
        assertEquals(photo, PhotoLabUtils.selectedImageUri);
        assertEquals(Color.BLUE, shownColor(cut));
    }

    @Test
    public void cameraShotOpensCropOnTheShotAndNoCameraSaysSo() throws Exception {
        main.findViewById(R.id.camera).performClick();
        // With no activity resolving ACTION_IMAGE_CAPTURE, the button only shows the
        // error_no_camera toast.
        assertEquals(main.getString(R.string.error_no_camera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName("camera.app", "camera.app.Shoot"));
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // CATEGORY_DEFAULT is required for an implicit intent to resolve to this activity.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(new ComponentName("camera.app", "camera.app.Shoot"), capture);
        main.findViewById(R.id.camera).performClick();
        Intent shoot = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // EXTRA_OUTPUT is the media store row main inserted, and the shot is written into that row
        // instead of being returned in the result.
        Uri row = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes its photo into the row that main inserted.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = main.getContentResolver().openOutputStream(row)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is null, so main has to read the photo from the row it inserted; red
        // in the middle shows that it did.
        assertEquals(Color.RED, shownColor(answer(shoot, null)));
    }

    @Test
    public void myCreationsOpensCreations() {
        main.findViewById(R.id.creation).performClick();
        assertEquals(Photolab_CreationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
