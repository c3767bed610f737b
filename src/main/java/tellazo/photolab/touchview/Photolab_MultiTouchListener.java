package tellazo.photolab.touchview;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view; two fingers scale and rotate it about its centre. Pointer positions
 * are mapped through the view's own matrix into its parent's frame, so they do not shift while
 * the view moves under the fingers.
 */
public class Photolab_MultiTouchListener implements View.OnTouchListener {
    private int fingers;
    private float downX, downY, startX, startY;
    private float startSpan, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // The finger that goes up is still in its ACTION_POINTER_UP event; it is left out.
        float[] p = points(view, event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A new gesture starts from the fingers now down and the view as it is now.
                fingers = p.length / 2;
                downX = p[0];
                downY = p[1];
                startX = view.getTranslationX();
                startY = view.getTranslationY();
                if (fingers == 2) {
                    startSpan = span(p);
                    startAngle = angle(p);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (fingers == 1) {
                    view.setTranslationX(startX + p[0] - downX);
                    view.setTranslationY(startY + p[1] - downY);
                } else if (fingers == 2) {
                    float scale = startScale * span(p) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(p) - startAngle);
                }
                break;
        }
        return true;
    }

    /**
     * x, y of the first two pointers (but the skipped one) in the parent's frame, relative to the
     * view's left and top.
     */
    private static float[] points(View view, MotionEvent event, int skip) {
        int n = Math.min(event.getPointerCount() - (skip < 0 ? 0 : 1), 2);
        float[] p = new float[n * 2];
        for (int i = 0, j = 0; j < n; i++) {
            if (i == skip)
                continue;
            p[j * 2] = event.getX(i);
            p[j * 2 + 1] = event.getY(i);
            j++;
        }
        view.getMatrix().mapPoints(p);
        return p;
    }

    private static float span(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
