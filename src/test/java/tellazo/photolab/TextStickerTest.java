/*
 * Tests adding text and stickers to the editor: the text screen's empty-text check, font and
 * colour choice, its 3D shadow dialog, and the sticker picker. The editor is paused while the text
 * or sticker screen is open. Those screens leave their result in static bitmaps, and resuming the
 * editor turns each result into a new view in flEditor and viewsList. The pixel helpers measure
 * and draw a view, then count pixels close to a colour and sum their coordinates, so tests can
 * check both how much of a colour shows and where its centre lies.
 */
package tellazo.photolab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import tellazo.photolab.activity.Photolab_EditFilterActivity;
import tellazo.photolab.activity.Photolab_StickerActivity;
import tellazo.photolab.activity.Photolab_TextActivity;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {
    private ActivityController<Photolab_EditFilterActivity> editor;
    /**
     * The editor's layer container; children added after startEditor() are the text and sticker
     * items.
     */
    private FrameLayout flEditor;

    @Before
    public void setUp() throws Exception {
        HostSetup.install();
        // Static lists and bitmaps may carry over between tests, so they are cleared; the gray
        // photo keeps the background apart from the green and cyan the tests look for.
        Photolab_EditFilterActivity.viewsList.clear();
        Photolab_TextActivity.bmap = null;
        Photolab_StickerActivity.bmp = null;
        HostSetup.editorPhoto(Color.GRAY);
    }

    private int startEditor() {
        editor = Robolectric.buildActivity(Photolab_EditFilterActivity.class).setup();
        flEditor = editor.get().findViewById(R.id.flEditor);
        // The child count before anything is added, so tests find each new item at that index.
        return flEditor.getChildCount();
    }

    // Clicks the editor tab and starts the screen it asks for, as the system would.
    private <T extends Activity> T open(int tab, Class<T> screen) {
        editor.get().findViewById(tab).performClick();
        Intent intent = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Pausing the editor, as the system would, means a later editor.resume() runs onResume,
        // where the static result is picked up.
        editor.pause();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean near(int p, int color) {
        // Close means nearly opaque with each channel within 9 of the target, which tolerates
        // anti-aliased edges.
        return Color.alpha(p) > 240 && Math.abs(Color.red(p) - Color.red(color)) < 10
                && Math.abs(Color.green(p) - Color.green(color)) < 10 && Math.abs(Color.blue(p) - Color.blue(color)) < 10;
    }

    // {count, sum of x, sum of y} of the pixels near color.
    private static long[] find(Bitmap b, int color) {
        // r[1]/r[0] and r[2]/r[0] give the mean x and y of the matching pixels; an r[0] of zero
        // makes those long divisions throw ArithmeticException.
        long[] r = new long[3];
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (near(b.getPixel(x, y), color)) {
                    r[0]++;
                    r[1] += x;
                    r[2] += y;
                }
        return r;
    }

    private static long shown(View v, int color) {
        // Measuring at most 1000 px each way and laying out at the measured size lets a view be
        // drawn on its own, without a window pass.
        int spec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        v.measure(spec, spec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // createBitmap rejects zero sizes, so an empty view still gets a 1x1 bitmap and counts 0.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return find(b, color)[0];
    }

    @Test
    public void textWithFontAndColourIsAddedToEditor() {
        int before = startEditor();
        Photolab_TextActivity text = open(R.id.text, Photolab_TextActivity.class);
        text.findViewById(R.id.save).performClick();
        // Saving with empty text only shows a toast and keeps the screen open.
        assertEquals("Enter Text..!", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        Photolab_TextActivity.edittxt.setText("Hello");
        text.findViewById(R.id.txtrl3).performClick();
        text.findViewById(R.id.btnsetcolor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<View> swatch = new ArrayList<>();
        // Swatches are found by content description; #00FF00 is the value of Color.GREEN.
        picker.getWindow().getDecorView().findViewsWithText(swatch, "#00FF00", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the looper so the picked colour is applied before saving.
        idle();
        text.findViewById(R.id.save).performClick();
        assertTrue(text.isFinishing());
        // Row 3 is font 2: the saved render has that font's width.
        assertEquals(text.textBitmap("Hello", 150, Color.GREEN, true, "2").getWidth(), Photolab_TextActivity.bmap.getWidth());
        // A different width for font 1 shows that the width check tells the two fonts apart.
        assertNotEquals(text.textBitmap("Hello", 150, Color.GREEN, true, "1").getWidth(), Photolab_TextActivity.bmap.getWidth());

        editor.resume();
        assertEquals(1, Photolab_EditFilterActivity.viewsList.size());
        assertEquals(before + 1, flEditor.getChildCount());
        // The new item is appended after the existing children and is the same object held in
        // viewsList.
        assertSame(Photolab_EditFilterActivity.viewsList.get(0), flEditor.getChildAt(before));
        // More than 200 green pixels shows the rendered text, not an empty view.
        assertTrue(shown(flEditor.getChildAt(before), Color.GREEN) > 200);
    }

    @Test
    public void threeDDialogNeedsTextAndItsBarsOffsetTheSavedShadow() {
        Photolab_TextActivity text = Robolectric.buildActivity(Photolab_TextActivity.class).setup().get();
        text.findViewById(R.id.text3d).performClick();
        // Without text the 3D button only shows a toast and opens no dialog.
        assertEquals("Add Text", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Photolab_TextActivity.edittxt.setText("Hello");
        text.findViewById(R.id.text3d).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so the colour bar has a size before it is touched at its
        // centre.
        idle();
        // The middle of the colour bar is hue 180, cyan.
        View bar = dialog.findViewById(R.id.colorbgSlider);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        ((SeekBar) dialog.findViewById(R.id.seekBarwidth)).setProgress(100);
        dialog.findViewById(R.id.done3d).performClick();
        text.findViewById(R.id.save).performClick();

        // Width bar 100 gives a 10 px shadow to the right of the text and none below it.
        long[] shadow = find(Photolab_TextActivity.bmap, Color.CYAN);
        long[] letters = find(Photolab_TextActivity.bmap, text.getResources().getColor(R.color.colorPrimary));
        assertTrue(shadow[0] > 200);
        // The cyan shadow's mean x must lie more than 8 px right of the letters' mean x, and its
        // mean y less than 3 px lower.
        assertTrue(shadow[1] / shadow[0] - letters[1] / letters[0] > 8);
        assertTrue(shadow[2] / shadow[0] - letters[2] / letters[0] < 3);
    }

    @Test
    public void eachPickedStickerIsANewEditorItem() {
        int before = startEditor();
        // Each round opens a fresh sticker screen and picks grid position 1, then 2, and the
        // resumed editor gains one item per round.
        for (int pick = 1; pick <= 2; pick++) {
            Photolab_StickerActivity stickers = open(R.id.sticker, Photolab_StickerActivity.class);
            GridView grid = stickers.findViewById(R.id.gridsticker);
            // Uses the child index as the position, which holds while the grid shows its first
            // items unscrolled.
            grid.performItemClick(grid.getChildAt(pick), pick, pick);
            assertTrue(stickers.isFinishing());
            editor.resume();
            assertEquals(pick, Photolab_EditFilterActivity.viewsList.size());
            assertEquals(before + pick, flEditor.getChildCount());
        }
        // The second pick was the third sticker, the green triangle.
        assertTrue(shown(Photolab_EditFilterActivity.viewsList.get(1), Color.rgb(67, 160, 71)) > 200);
    }
}
