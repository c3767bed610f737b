package tellazo.photolab.fingerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tellazo.photolab.R;
import tellazo.photolab.activity.Photolab_EditFilterActivity;
import tellazo.photolab.touchview.Photolab_MultiTouchListener;

/**
 * A sticker or text item over the editor's photo, the root of photolab_image_sticker. It shows the
 * drawable given to setDrawable and moves, scales and rotates with the fingers. Touching it makes
 * it the selected item (its tag is its index in Photolab_EditFilterActivity.viewsList) and shows
 * its push view, the outline that marks the selected item; the other items hide theirs.
 * The push view is drawn as this layout's foreground, so it always fits the item. The foreground
 * counts as a minimum size, so a small item grows while selected; its image is centred (see the
 * layout), so the growth does not move the image.
 */
public class Photolab_FingerView extends FrameLayout {
    private ImageView image;

    public Photolab_FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = findViewById(R.id.fingerImage);
        final Photolab_MultiTouchListener touchListener = new Photolab_MultiTouchListener();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    for (Photolab_FingerView item : Photolab_EditFilterActivity.viewsList) {
                        item.hidePushView();
                    }
                    setForeground(getResources().getDrawable(R.drawable.itemchecked));
                    Photolab_EditFilterActivity.selectedPos = (Integer) getTag();
                }
                return touchListener.onTouch(v, event);
            }
        });
    }

    public void setDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void hidePushView() {
        setForeground(null);
    }
}
