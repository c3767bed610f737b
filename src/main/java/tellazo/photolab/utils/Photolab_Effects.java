package tellazo.photolab.utils;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects of the editor. Each effect is a colour matrix filter on the view; the matrices
 * are given as nine RGB coefficients (rows red, green, blue) and one offset added to each channel.
 */
public class Photolab_Effects {
    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    // grey
    public static void applyEffect1(ImageView v) { apply(v, .3f, .59f, .11f, .3f, .59f, .11f, .3f, .59f, .11f, 0); }

    // sepia
    public static void applyEffect2(ImageView v) { apply(v, .393f, .769f, .189f, .349f, .686f, .168f, .272f, .534f, .131f, 0); }

    // invert
    public static void applyEffect3(ImageView v) { apply(v, -1, 0, 0, 0, -1, 0, 0, 0, -1, 255); }

    // warm
    public static void applyEffect4(ImageView v) { apply(v, 1.2f, 0, 0, 0, 1.05f, 0, 0, 0, .8f, 0); }

    // cool
    public static void applyEffect5(ImageView v) { apply(v, .8f, 0, 0, 0, 1, 0, 0, 0, 1.25f, 0); }

    // high contrast
    public static void applyEffect6(ImageView v) { apply(v, 1.6f, 0, 0, 0, 1.6f, 0, 0, 0, 1.6f, -77); }

    // faded
    public static void applyEffect7(ImageView v) { apply(v, .6f, 0, 0, 0, .6f, 0, 0, 0, .6f, 60); }

    // bright
    public static void applyEffect8(ImageView v) { apply(v, 1, 0, 0, 0, 1, 0, 0, 0, 1, 60); }

    // dark
    public static void applyEffect9(ImageView v) { apply(v, .55f, 0, 0, 0, .55f, 0, 0, 0, .55f, 0); }

    // saturated
    public static void applyEffect10(ImageView v) { apply(v, 1.787f, -.715f, -.072f, -.213f, 1.285f, -.072f, -.213f, -.715f, 1.928f, 0); }

    // pale
    public static void applyEffect11(ImageView v) { apply(v, .528f, .429f, .043f, .128f, .829f, .043f, .128f, .429f, .443f, 0); }

    // red tint
    public static void applyEffect12(ImageView v) { apply(v, 1.3f, .2f, .2f, 0, .6f, 0, 0, 0, .6f, 0); }

    // green tint
    public static void applyEffect13(ImageView v) { apply(v, .6f, 0, 0, .2f, 1.3f, .2f, 0, 0, .6f, 0); }

    // blue tint
    public static void applyEffect14(ImageView v) { apply(v, .6f, 0, 0, 0, .6f, 0, .2f, .2f, 1.3f, 0); }

    // red and blue swapped
    public static void applyEffect15(ImageView v) { apply(v, 0, 0, 1, 0, 1, 0, 1, 0, 0, 0); }

    // channels rotated
    public static void applyEffect16(ImageView v) { apply(v, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0); }

    // vintage
    public static void applyEffect17(ImageView v) { apply(v, .9f, .5f, .1f, .3f, .8f, .1f, .2f, .3f, .5f, 0); }

    // purple
    public static void applyEffect18(ImageView v) { apply(v, 1, .2f, .2f, 0, .5f, 0, .2f, .2f, 1, 0); }

    // hard black and white
    public static void applyEffect19(ImageView v) { apply(v, .75f, 1.5f, .28f, .75f, 1.5f, .28f, .75f, 1.5f, .28f, -160); }

    // cyan (no red)
    public static void applyEffect20(ImageView v) { apply(v, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0); }

    // night vision
    public static void applyEffect21(ImageView v) { apply(v, 0, 0, 0, .45f, .9f, .15f, 0, 0, 0, 0); }

    // gold
    public static void applyEffect22(ImageView v) { apply(v, 1.2f, .2f, 0, .2f, 1, 0, 0, 0, .3f, 0); }

    private static void apply(ImageView imageView, float... m) {
        imageView.setColorFilter(new ColorMatrixColorFilter(new float[]{
                m[0], m[1], m[2], 0, m[9],
                m[3], m[4], m[5], 0, m[9],
                m[6], m[7], m[8], 0, m[9],
                0, 0, 0, 1, 0}));
    }
}
