package tellazo.photolab.activity;

import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;

public class Photolab_StickerActivity extends AppCompatActivity {
    public static Bitmap bmp;
}
