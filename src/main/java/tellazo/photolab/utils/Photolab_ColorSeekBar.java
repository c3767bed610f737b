/*
 * Draws one or two horizontal bars and turns touches on them into a colour. colorBarPosition,
 * alphaBarPosition and maxPosition are the shared state. getColor derives the HSV colour from
 * them, onDraw places the thumbs from them, and onTouchEvent sets them from the touch x. The hue
 * bar's gradient stops lie 60 degrees of hue apart, so a thumb's spot on the bar matches the hue
 * that getColor returns. The listener hears about every touch down, move and up, not only changes.
 */
package tellazo.photolab.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours running through the hues, with a thumb. Dragging the thumb picks the colour
 * under it; positions run from 0 to the max position. The optional alpha bar below it sets the
 * opacity the same way.
 */
public class Photolab_ColorSeekBar extends View {
    /**
     * Receives both positions and the colour that getColor gives for them.
     */
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * Seven evenly spaced stops with red at both ends, matching HSV hue 0 to 360 in 60-degree
     * steps.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    /**
     * Converts dp sizes to pixels.
     */
    private float density;
    private float barHeight;
    private float thumbRadius;
    private boolean showAlphaBar = true;
    /**
     * Both positions run from 0 to maxPosition, and the alpha bar starts fully opaque.
     */
    private int maxPosition = 100;
    private int colorBarPosition = 0;
    private int alphaBarPosition = 100;

    public Photolab_ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        barHeight = 4 * density;
    }

    /**
     * The value is in dp; 4 dp at density 2.0 is 8 px. A relayout is needed because the row height
     * depends on it.
     */
    public void setBarHeight(float dp) {
        barHeight = dp * density;
        requestLayout();
    }

    /**
     * Showing or hiding the alpha bar changes the number of rows and so the measured height.
     */
    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
    }

    /**
     * maxPosition is a divisor in getColor, onDraw and onTouchEvent, so it must not be zero. The
     * alpha position is reset to full opacity, while the hue position is kept.
     */
    public void setMaxPosition(int value) {
        maxPosition = value;
        alphaBarPosition = value;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * With maxPosition 100: position 50 gives hue 180, which is cyan. Alpha position 50 gives
     * 255*50/100 = 127, by integer division. Saturation and value are always full.
     */
    public int getColor() {
        float hue = 360f * colorBarPosition / maxPosition;
        int alpha = showAlphaBar ? 255 * alphaBarPosition / maxPosition : 255;
        return Color.HSVToColor(alpha, new float[]{hue, 1f, 1f});
    }

    /**
     * A row is a thumb diameter plus the bar's thickness: by default 24 dp + 4 dp = 28 dp.
     */
    private int rowHeight() {
        return (int) (thumbRadius * 2 + barHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height wanted is rows times row height plus padding; resolveSize lets an exact or
        // at-most spec override it.
        int rows = showAlphaBar ? 2 : 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight() * rows + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both bar ends are inset by the thumb radius so a thumb at 0 or at maxPosition stays
        // inside the view.
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        float cy = getPaddingTop() + rowHeight() / 2f;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - barHeight / 2, right, cy + barHeight / 2, barPaint);
        // Example: left 24, right 224, position 50 of 100 puts the thumb at x 124.
        drawThumb(canvas, left + (right - left) * colorBarPosition / maxPosition, cy);
        if (showAlphaBar) {
            cy += rowHeight();
            // The colour is forced opaque, and the gradient runs from that colour at alpha 0 to
            // the same colour at alpha 255.
            int opaque = getColor() | 0xFF000000;
            barPaint.setShader(new LinearGradient(left, 0, right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
            canvas.drawRect(left, cy - barHeight / 2, right, cy + barHeight / 2, barPaint);
            drawThumb(canvas, left + (right - left) * alphaBarPosition / maxPosition, cy);
        }
    }

    private void drawThumb(Canvas canvas, float cx, float cy) {
        // A white disc is drawn first, and the current colour at 0.7 of the radius on top leaves a
        // white ring.
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(cx, cy, thumbRadius * 0.7f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float left = getPaddingLeft() + thumbRadius;
                float width = getWidth() - getPaddingRight() - thumbRadius - left;
                // The touch x is mapped over the inset bar and clamped to the range. Example: left
                // 24, width 200, x 74 gives 50/200*100 = 25.
                int position = Math.round((event.getX() - left) / width * maxPosition);
                position = Math.max(0, Math.min(maxPosition, position));
                // When the alpha bar is shown, a touch below the first row moves the alpha thumb;
                // otherwise it moves the hue thumb.
                if (showAlphaBar && event.getY() > getPaddingTop() + rowHeight()) {
                    alphaBarPosition = position;
                } else {
                    colorBarPosition = position;
                }
                invalidate();
                if (listener != null) {
                    listener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
                }
                // Consuming the down event is what makes the later move and up events arrive here.
                return true;
        }
        // Other actions, such as cancel, change no position.
        return super.onTouchEvent(event);
    }
}
