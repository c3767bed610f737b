package tellazo.photolab.touchview;

import android.view.MotionEvent;
import android.view.View;

public class Photolab_MultiTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
