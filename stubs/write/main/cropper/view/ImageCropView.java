// Stand-in for the crop view of the write.main.cropper library (served by no reachable registry):
// shows a bitmap fitted in the view under a crop box that a finger drags, and hands back the
// bitmap's pixels under the box.
package write.main.cropper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ImageCropView extends View {
    private Bitmap bitmap;
    // The crop box, in the bitmap's own pixels.
    private final RectF box = new RectF();
    private final RectF shown = new RectF();
    private final RectF boxOnScreen = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private float scale;
    private float lastX, lastY;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        box.set(0, 0, bm.getWidth(), bm.getHeight());
        invalidate();
    }

    /** Makes the box the largest x:y rectangle that fits the image, centred on it; with no image there is no box. */
    public void setAspectRatio(int x, int y) {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (w * y > h * x) {
            w = h * x / y;
        } else {
            h = w * y / x;
        }
        float left = (bitmap.getWidth() - w) / 2;
        float top = (bitmap.getHeight() - h) / 2;
        box.set(left, top, left + w, top + h);
        invalidate();
    }

    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        box.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** Fits the bitmap in the view, centred with its aspect kept. */
    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        shown.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fit();
        canvas.drawBitmap(bitmap, null, shown, bitmapPaint);
        boxOnScreen.set(shown.left + box.left * scale, shown.top + box.top * scale,
                shown.left + box.right * scale, shown.top + box.bottom * scale);
        canvas.drawRect(shown.left, shown.top, shown.right, boxOnScreen.top, dimPaint);
        canvas.drawRect(shown.left, boxOnScreen.bottom, shown.right, shown.bottom, dimPaint);
        canvas.drawRect(shown.left, boxOnScreen.top, boxOnScreen.left, boxOnScreen.bottom, dimPaint);
        canvas.drawRect(boxOnScreen.right, boxOnScreen.top, shown.right, boxOnScreen.bottom, dimPaint);
        canvas.drawRect(boxOnScreen, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                fit();
                // A finger move in view pixels is a move of 1/scale bitmap pixels; the box stops
                // at the image's edges.
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                dx = Math.max(-box.left, Math.min(dx, bitmap.getWidth() - box.right));
                dy = Math.max(-box.top, Math.min(dy, bitmap.getHeight() - box.bottom));
                box.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
