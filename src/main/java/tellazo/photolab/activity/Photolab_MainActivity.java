package tellazo.photolab.activity;

import android.support.v7.app.AppCompatActivity;

public class Photolab_MainActivity extends AppCompatActivity {
}
