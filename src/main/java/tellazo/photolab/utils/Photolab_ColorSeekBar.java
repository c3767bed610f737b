package tellazo.photolab.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Photolab_ColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public Photolab_ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBarHeight(float dp) {
    }

    public void setShowAlphaBar(boolean show) {
    }

    public void setMaxPosition(int value) {
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
    }

    public int getColor() {
        return 0;
    }
}
