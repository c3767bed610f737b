/*
 * Shows six sticker drawables in a grid and returns the tapped one as a full bitmap. The adapter
 * builds each cell as a square ImageView. A tap decodes that drawable into the static bmp and
 * finishes, and the editor then reads bmp.
 */
package tellazo.photolab.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import tellazo.photolab.R;

/**
 * Sticker chooser. The tapped sticker is handed to Photolab_EditFilterActivity through bmp, which
 * the editor adds as a new item on its next resume.
 */
public class Photolab_StickerActivity extends AppCompatActivity {
    /**
     * Written only by a tap here; this class never clears it.
     */
    public static Bitmap bmp;
    /**
     * Grid position indexes this array directly, so the order here is the order on screen and in
     * the "Sticker n" descriptions.
     */
    int[] stickers = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6};
    ImageView back;
    GridView gridsticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photolab_activity_sticker);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        gridsticker = findViewById(R.id.gridsticker);
        gridsticker.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.length;
            }

            @Override
            public Object getItem(int position) {
                return stickers[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because this adapter only ever creates ImageViews, so any
                // recycled view is one.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(Photolab_StickerActivity.this);
                    // The cell is 96 dp square in pixels; at density 2.0 that is 192 px.
                    int size = (int) (96 * getResources().getDisplayMetrics().density);
                    imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                }
                // The image is set on every call, not only for new views, because a recycled view
                // still shows the sticker from its old position.
                imageView.setImageResource(stickers[position]);
                imageView.setContentDescription("Sticker " + (position + 1));
                return imageView;
            }
        });
        gridsticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sticker is decoded from its resource at full size rather than taken from the
                // grid cell.
                bmp = BitmapFactory.decodeResource(getResources(), stickers[position]);
                // Finishing returns to the screen that opened this one.
                finish();
            }
        });
    }
}
