/*
 * Covers the saved-pictures grid and the single-picture viewer: listing, opening, sharing and
 * deleting pictures, plus the empty state. Each test starts from an empty media store and writes
 * green PNGs through HostSetup.picture so the scanner records them. creations() idles for a second
 * so the grid has loaded, item() reaches into a grid cell, and confirm() presses the positive
 * button of the newest alert dialog. viewer() opens the viewer on a file using the path and back
 * extras.
 */
package tellazo.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import tellazo.photolab.activity.Photolab_CreationActivity;
import tellazo.photolab.activity.Photolab_MainActivity;
import tellazo.photolab.activity.Photolab_ViewImageActivity;

@RunWith(RobolectricTestRunner.class)
public class SavedPicturesTest {
    @Before
    public void setUp() {
        HostSetup.install();
    }

    private static File picture(String path) throws Exception {
        return HostSetup.picture(path, Color.GREEN);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Photolab_CreationActivity creations() {
        Photolab_CreationActivity activity = Robolectric.setupActivity(Photolab_CreationActivity.class);
        // Idling for a second instead of only draining lets delayed loading work run before the
        // grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static View item(Activity activity, int position, int id) {
        // Uses the child index as the adapter position, which these few-item grids shown from the
        // top rely on.
        return ((RecyclerView) activity.findViewById(R.id.gridView)).getChildAt(position).findViewById(id);
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Photolab_ViewImageActivity viewer(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photolab_ViewImageActivity.class)
                .putExtra("imgPath", file.getPath()).putExtra("back", "1");
        return Robolectric.buildActivity(Photolab_ViewImageActivity.class, intent).setup().get();
    }

    private static void assertSharesContentUri(Intent chooser) {
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its stream must be a
        // content URI under the app's FileProvider authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("tellazo.photolab.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void gridListsFolderPicturesNewestFirstAndOpensOrSharesThem() throws Exception {
        String folder = RuntimeEnvironment.getApplication().getString(R.string.folder_name);
        // Four pictures are scanned: two kept in the app folder, one in another folder, and one in
        // the app folder whose file is deleted right after scanning.
        File older = picture(folder + "/PhotoLab_1.png");
        picture("Pictures/other.png");
        picture(folder + "/PhotoLab_2.png").delete();
        File newer = picture(folder + "/PhotoLab_3.png");

        Photolab_CreationActivity activity = creations();
        // A count of 2 shows that both the other folder's picture and the missing file are left
        // out.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.gridView)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nullimg).getVisibility());

        // Position 0 holds PhotoLab_3 and position 1 PhotoLab_1, so the later picture comes first.
        item(activity, 0, R.id.ivVideoThumb).performClick();
        Intent open = next(activity);
        assertEquals(Photolab_ViewImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newer.getPath(), open.getStringExtra("imgPath"));
        item(activity, 1, R.id.ivVideoThumb).performClick();
        assertEquals(older.getPath(), next(activity).getStringExtra("imgPath"));

        item(activity, 0, R.id.ivShare).performClick();
        // Sharing from the grid puts a file URI in the stream, unlike the viewer's content URI.
        Intent send = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyGridShowsPlaceholderAndLeadsToMain() {
        Photolab_CreationActivity activity = creations();
        // With no pictures the placeholder image is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nullimg).getVisibility());

        activity.findViewById(R.id.createvideo).performClick();
        assertEquals(Photolab_MainActivity.class.getName(), next(activity).getComponent().getClassName());
        // Back opens the main screen explicitly and finishes this one.
        activity.findViewById(R.id.back).performClick();
        assertEquals(Photolab_MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteInGridRemovesFileAndRowThenShowsPlaceholder() throws Exception {
        String folder = RuntimeEnvironment.getApplication().getString(R.string.folder_name);
        File first = picture(folder + "/PhotoLab_1.png");
        File second = picture(folder + "/PhotoLab_2.png");
        Photolab_CreationActivity activity = creations();
        RecyclerView grid = activity.findViewById(R.id.gridView);

        // Position 0 is PhotoLab_2, the later picture, so that is the file deleted.
        item(activity, 0, R.id.ivBtnDelete).performClick();
        confirm();
        assertFalse(second.exists());
        assertTrue(first.exists());
        // The adapter drops the item in place, and the placeholder stays hidden while one item
        // remains.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nullimg).getVisibility());
        item(activity, 0, R.id.ivVideoThumb).performClick();
        Intent open = next(activity);
        // Opening a picture passes the full list of paths with the tapped index, here a
        // one-element list and index 0.
        assertEquals(Collections.singletonList(first.getPath()), open.getStringArrayListExtra("videoArray"));
        assertEquals(0, open.getIntExtra("pos", -1));

        item(activity, 0, R.id.ivBtnDelete).performClick();
        confirm();
        assertFalse(first.exists());
        // Deleting the last item empties the adapter and brings the placeholder back.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nullimg).getVisibility());
    }

    @Test
    public void viewerDeleteRemovesFileAndOpensCreationsOrSaysItIsGone() throws Exception {
        File file = picture(RuntimeEnvironment.getApplication().getString(R.string.folder_name) + "/PhotoLab_1.png");
        Photolab_ViewImageActivity activity = viewer(file);
        // A second viewer on the same file is a screen still open after its file is gone.
        Photolab_ViewImageActivity stale = viewer(file);

        activity.findViewById(R.id.delete).performClick();
        confirm();
        assertFalse(file.exists());
        // The toast texts are literal strings, not resources.
        assertEquals("Your File is Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Photolab_CreationActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The stale viewer's delete finds no file, shows a different toast, starts nothing and
        // stays open.
        stale.findViewById(R.id.delete).performClick();
        confirm();
        assertEquals("File is not exist or may be Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(next(stale));
        assertFalse(stale.isFinishing());
    }

    @Test
    public void viewerShowsAndSharesPictureAndGoesBackToCreations() throws Exception {
        File file = picture(RuntimeEnvironment.getApplication().getString(R.string.folder_name) + "/PhotoLab_1.png");
        Photolab_ViewImageActivity activity = viewer(file);
        // The viewer loads the picture into its image view during setup.
        assertNotNull(((ImageView) activity.findViewById(R.id.ViewImage_Iv)).getDrawable());

        activity.findViewById(R.id.share).performClick();
        assertSharesContentUri(next(activity));

        // The my-creations button and back both open the creations screen; only back is checked to
        // finish the viewer.
        activity.findViewById(R.id.relmycreation).performClick();
        assertEquals(Photolab_CreationActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.back).performClick();
        assertEquals(Photolab_CreationActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
