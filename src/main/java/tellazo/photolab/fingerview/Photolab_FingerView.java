package tellazo.photolab.fingerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Photolab_FingerView extends FrameLayout {
    public Photolab_FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(Drawable drawable) {
    }

    public void hidePushView() {
    }
}
