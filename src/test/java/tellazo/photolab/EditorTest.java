/*
 * Drives the photo editor screen in Robolectric through its frame and effect strips, touch
 * gestures, the add-photo dialog and saving. Each test resets the editor's static state and writes
 * a fresh green photo in setUp. start() then builds the activity and drains the main looper so its
 * posted work has run. tap() and touch() turn strip clicks and raw pointer coordinates into the
 * events the screen reacts to, and assertions read the editor's static views and lists directly.
 * The save tests run AsyncTasks inline, so the written file, the toast and the started viewer can
 * all be checked once the looper idles.
 */
package tellazo.photolab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import tellazo.photolab.activity.Photolab_CreationActivity;
import tellazo.photolab.activity.Photolab_Cut_Activity;
import tellazo.photolab.activity.Photolab_EditFilterActivity;
import tellazo.photolab.activity.Photolab_StickerActivity;
import tellazo.photolab.activity.Photolab_TextActivity;
import tellazo.photolab.activity.Photolab_ViewImageActivity;
import tellazo.photolab.fingerview.Photolab_FingerView;
import tellazo.photolab.utils.PhotoLabUtils;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Kept so the save test can pause and resume the same editor instance after start().
     */
    private ActivityController<Photolab_EditFilterActivity> controller;
    private Photolab_EditFilterActivity activity;

    @Before
    public void setUp() throws Exception {
        HostSetup.install();
        // Editor state lives in static fields that may carry over from an earlier test, so each is
        // cleared before the activity is built; otherwise stickers or a picked URI from another
        // test could appear here.
        PhotoLabUtils.selectedImageUri = null;
        Photolab_EditFilterActivity.viewsList.clear();
        Photolab_StickerActivity.bmp = null;
        Photolab_TextActivity.bmap = null;
        // The editor loads this 200x200 green JPEG as its photo; the save test checks green with
        // loose bounds because JPEG does not keep exact colours.
        HostSetup.editorPhoto(Color.GREEN);
    }

    private void start() {
        // setup() runs create, start, post-create, resume and visible, and the idle afterwards
        // lets runnables posted during those steps finish.
        controller = Robolectric.buildActivity(Photolab_EditFilterActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the thumbnail at position in the strip and returns the tile. */
    private View tap(int recyclerId, int position) {
        RecyclerView strip = activity.findViewById(recyclerId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the strip is scrolled there and the looper drained before the holder is looked up.
        strip.scrollToPosition(position);
        idle();
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bggradient).performClick();
        idle();
        // Looked up again after the click so the returned tile is the holder bound at that
        // position now, whose highlight the frame test checks.
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds a MotionEvent from flat x,y pairs, one pointer per pair, with pointer ids 0..n-1; for
     * example touch(ACTION_MOVE, 60, 40, 60, 120) gives two pointers at (60,40) and (60,120). A
     * trailing odd value is dropped by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        int[] ids = new int[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void frameGoesOverPhotoAndOpacityBarsKeepHalf() {
        start();
        // Position 2 of the frame strip should show the framo_3 drawable and make that tile's
        // highlight layout visible.
        View tile = tap(R.id.recycler_frame, 2);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.backgradientlayout).getVisibility());
        ImageView frame = Photolab_EditFilterActivity.frameimage;
        Bitmap shown = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.framo_3)));
        assertEquals(255, frame.getImageAlpha());
        SeekBar bar = activity.findViewById(R.id.sbVideo);
        // Progress 80 maps to 80% of 255, which is 204.
        bar.setProgress(80);
        assertEquals(204, frame.getImageAlpha());
        // By the same scale, progress 10 would give about 25, but the expected alpha is 127, half
        // of 255, so low progress does not go below half; the photo bar set to 0 just after is
        // expected to keep 127 as well.
        bar.setProgress(10);
        assertEquals(127, frame.getImageAlpha());
        ((SeekBar) activity.findViewById(R.id.sbimage)).setProgress(0);
        assertEquals(127, Photolab_EditFilterActivity.ivPhotoImages.getImageAlpha());
    }

    @Test
    public void effectsTellApartAndNoneTakesThemOff() {
        start();
        // The effect tab is opened first so the effect strip is populated and shown.
        activity.findViewById(R.id.effect).performClick();
        idle();
        ImageView photo = Photolab_EditFilterActivity.ivPhotoImages;
        Set<String> seen = new HashSet<>();
        // Positions 1 to 22 each apply a ColorMatrixColorFilter, and their matrices are collected
        // as strings in a set, so a size of 22 means no two effects share a matrix.
        for (int i = 1; i <= 22; i++) {
            tap(R.id.recycler_effect, i);
            ColorMatrix m = new ColorMatrix();
            ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(m);
            seen.add(Arrays.toString(m.getArray()));
        }
        assertEquals(22, seen.size());
        // Position 0 is the no-effect entry: it removes the filter instead of setting an identity
        // matrix.
        tap(R.id.recycler_effect, 0);
        assertNull(photo.getColorFilter());
    }

    @Test
    public void oneFingerMovesPhotoTwoFingersScaleAndRotateIt() {
        start();
        ImageView photo = Photolab_EditFilterActivity.ivPhotoImages;
        // One pointer moving from (10,10) to (60,40) translates the photo by the difference, 50 by
        // 30.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 40));
        assertEquals(50, photo.getTranslationX(), 0.01);
        assertEquals(30, photo.getTranslationY(), 0.01);
        // The action carries pointer index 1 in its index bits, so the second finger lands at
        // (100,40), 40 px right of the first: distance 40 at angle 0.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 40, 100, 40));
        // The second finger moves to (60,120), 80 px straight below the first, so distance 80 over
        // 40 gives scale 2, and the line turning from horizontal to vertical gives 90 degrees of
        // rotation.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 40, 60, 120));
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
    }

    @Test
    public void galleryPickOpensCropScreen() {
        start();
        // The add-image button opens a dialog whose gallery entry sends an ACTION_PICK request.
        activity.findViewById(R.id.addimage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a picked URI should start the crop screen flagged isFromMain and store the URI
        // in the shared PhotoLabUtils field.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photolab_Cut_Activity.class.getName(), cut.getComponent().getClassName());
        assertTrue(cut.getBooleanExtra("isFromMain", false));
        assertEquals(picked, PhotoLabUtils.selectedImageUri);
    }

    @Test
    public void saveWritesPhotoFrameAndStickersWithoutPushViewAndOpensViewer() {
        Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.BLUE);
        // The first resume inside start() adds a sticker item from this static.
        Photolab_StickerActivity.bmp = sticker;
        start();
        // Set again after start() so that the pause and resume that follow add a second sticker,
        // giving two entries in viewsList.
        Photolab_StickerActivity.bmp = sticker;
        controller.pause().resume();
        idle();
        Photolab_FingerView older = Photolab_EditFilterActivity.viewsList.get(0);
        Photolab_FingerView newer = Photolab_EditFilterActivity.viewsList.get(1);
        // Touching the newer sticker and then the older one leaves the older one selected:
        // selectedPos becomes its index 0 and only it carries the foreground marker.
        newer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        older.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(0, Photolab_EditFilterActivity.selectedPos);
        assertNotNull(older.getForeground());
        assertNull(newer.getForeground());
        // Frame 0 is framo_1, whose pixel the saved image is compared with below.
        tap(R.id.recycler_frame, 0);

        // AsyncTasks run on the calling thread, so the save completes within the click and the
        // following idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.save).performClick();
        idle();
        // The selection marker is removed from the sticker before the picture is saved.
        assertNull(older.getForeground());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photolab_ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        String path = viewer.getStringExtra("imgPath");
        String folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.folder_name)).getPath();
        // The file goes into the app's folder under external storage with the PhotoLab_ prefix and
        // a .png suffix; the path doubles as the assertion message.
        assertTrue(path, path.startsWith(folder + "/PhotoLab_") && path.endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        int w = saved.getWidth(), h = saved.getHeight();
        int frameColour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.framo_1).getPixel(0, 50);
        // Near the corner the frame covers the photo, so the saved pixel equals the frame
        // drawable's colour at its edge.
        assertEquals(frameColour, saved.getPixel(20, 20));
        // Both 40x40 stickers are centred, so the middle pixel is pure blue, while 23 px
        // off-centre diagonally lies past their 20 px half-width and shows the photo.
        assertEquals(Color.BLUE, saved.getPixel(w / 2, h / 2));
        int photo = saved.getPixel(w / 2 - 23, h / 2 - 23); // just outside the centred stickers
        assertTrue(Color.green(photo) > 200 && Color.red(photo) < 60 && Color.blue(photo) < 60);

        // the media scanner indexed it, so the creations screen lists it
        Robolectric.buildActivity(Photolab_CreationActivity.class).setup();
        // Idling for a second instead of only draining lets delayed work on the main looper run
        // before the creations screen's static list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, Photolab_CreationActivity.mItems.size());
        assertEquals(path, Photolab_CreationActivity.mItems.get(0).video_original_path);
    }

    @Test
    public void failedSaveSaysSoAndStaysInEditor() throws Exception {
        // A file stands where the picture folder goes, so the picture can't be written.
        new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.folder_name)).createNewFile();
        start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.save).performClick();
        idle();
        // A failed write shows the error_save_image toast, starts no viewer and leaves the editor
        // open.
        assertEquals(activity.getString(R.string.error_save_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
