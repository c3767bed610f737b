/*
 * Shows a two-column grid of the device's media-store images whose file path contains the app's
 * folder-name string, and shows an empty-state view when none match. onCreate sets up a banner ad,
 * an interstitial ad and the shared image loader, then posts Display_Grid_PhotoLab one second
 * later while a progress bar is visible. callIntent_PhotoLab opens the image viewer with a path,
 * position, list and item. If the interstitial has loaded, the viewer opens only after that ad is
 * closed. Both the back action and the create button lead to the main activity.
 */
package tellazo.photolab.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

import tellazo.photolab.R;
import tellazo.photolab.adapter.Photolab__FinalVideoAdapter;
import tellazo.photolab.utils.Photolab_CreatedGridviewItem;

public class Photolab_CreationActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    public RelativeLayout nullimg;
    private ProgressBar progressbar;
    Context mContext;
    /**
     * Static, so it outlives this activity instance; it is assigned and configured only in
     * initImageLoader_PhotoLab.
     */
    public static ImageLoader imgLoader;
    public Cursor ecursor;
    ImageView createvideo;
    public Photolab__FinalVideoAdapter mAdapter;
    /**
     * Static and replaced by a new list on every Display_Grid_PhotoLab call, so the previous
     * contents are dropped rather than appended to.
     */
    public static ArrayList<Photolab_CreatedGridviewItem> mItems;
    private InterstitialAd mInterstitialAdMob;
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.photolab_activity_creation);
    // Runs after setContentView because showbanner looks up the adView inside the inflated layout.
    showbanner();
    this.progressbar = findViewById(R.id.progressBar);
    this.progressbar.setVisibility(View.VISIBLE);
    mContext = this;
    // Configures the loader before the delayed grid load is posted, so it is ready when the
    // adapter is built.
    initImageLoader_PhotoLab();
    mInterstitialAdMob = new InterstitialAd(this);
    mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen_ad));
    mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    this.recyclerView = findViewById(R.id.gridView);
    // The Handler is created on the main thread, so the query and adapter setup run there after
    // the one-second delay.
    new Handler().postDelayed(new Runnable() {
        public void run() {
            progressbar.setVisibility(View.GONE);
            Display_Grid_PhotoLab();
        }
    }, 1000);
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    });
    nullimg = findViewById(R.id.nullimg);
    this.createvideo = findViewById(R.id.createvideo);
    this.createvideo.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(Photolab_CreationActivity.this, Photolab_MainActivity.class);
            // CLEAR_TOP removes any activities above an existing main activity in the back stack,
            // and NO_HISTORY keeps the launched activity off the stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Photolab_CreationActivity.this.startActivity(intent);
        }
    });
}

private void initImageLoader_PhotoLab() {
    // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves thumbnail
    // memory. Images fade in over 400 ms.
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
    // WeakMemoryCache lets the garbage collector reclaim cached bitmaps under memory pressure.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
    imgLoader = ImageLoader.getInstance();
    imgLoader.init(config);
}

public void Display_Grid_PhotoLab() {
    mItems = new ArrayList<>();
    // Wrapping the folder name in % makes the LIKE match any path that contains it anywhere.
    String[] selectionArgs = new String[]{"%" + getResources().getString(R.string.folder_name) + "%"};
    // Sorting by _id DESC puts the most recently inserted rows first. managedQuery ties the
    // cursor's lifecycle to this activity.
    ecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "_display_name", "_size", "date_added"}, "_data like ? ", selectionArgs, "_id DESC");
    ecursor.moveToFirst();
    // moveToFirst returns false on an empty result, so the loop is skipped and the list stays
    // empty.
    if (ecursor.moveToFirst()) {
        do {
            // Appends the row id to the base content URI. For example, id 42 gives
            // .../images/media/42.
            Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getLong_PhotoLab(ecursor));
            String name = ecursor.getString(ecursor.getColumnIndexOrThrow("_display_name"));
            String file = getRealPathFromURI_PhotoLab(getApplicationContext(), imageUri);
            // Resolves the path again through a second query and adds only files still on disk.
            // Media-store rows for deleted files are skipped this way.
            if (new File(file).exists()) {
                mItems.add(new Photolab_CreatedGridviewItem(name, imageUri.toString(), getRealPathFromURI_PhotoLab(getApplicationContext(), imageUri)));
            }
        } while (ecursor.moveToNext());
    }
    Log.e("item_count123", String.valueOf(mItems.size()));
    this.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
    mAdapter = new Photolab__FinalVideoAdapter(this, mItems);
    this.recyclerView.invalidate();
    this.recyclerView.setAdapter(mAdapter);
    Log.e("size", "" + mItems.size());
    // Only makes the empty-state view visible. Nothing here hides it again.
    if (mItems.size() == 0) {
        nullimg.setVisibility(View.VISIBLE);
    }
}

/**
 * Returns the id as a string because Uri.withAppendedPath takes a path segment.
 */
private String getLong_PhotoLab(Cursor cursor) {
    return "" + cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
}

/**
 * Queries the _data column of the single row the URI points to. The finally block closes the
 * cursor even when a lookup throws.
 */
public String getRealPathFromURI_PhotoLab(Context context, Uri contentUri) {
    Cursor cursor = null;
    try {
        cursor = context.getContentResolver().query(contentUri, new String[]{"_data"}, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(columnIndex);
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
}

/**
 * Both branches put the same extras: imgPath, fromactivity "other", videoArray, model, pos, and
 * back "2". item must be Serializable or Parcelable for putExtra to accept it.
 */
public void callIntent_PhotoLab(final String path, final int pos, final ArrayList<String> mitems, final Photolab_CreatedGridviewItem item) {
    if (mInterstitialAdMob.isLoaded()) {
        mInterstitialAdMob.show();
        mInterstitialAdMob.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(Photolab_CreationActivity.this, Photolab_ViewImageActivity.class);
                intent.putExtra("imgPath", path);
                intent.putExtra("fromactivity", "other");
                intent.putExtra("videoArray", mitems);
                intent.putExtra("model", item);
                intent.putExtra("pos", pos);
                intent.putExtra("back", "2");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Returning here stops the fall-through launch, so the viewer opens only from onAdClosed.
        return;
    }
    Intent intent = new Intent(this, Photolab_ViewImageActivity.class);
    intent.putExtra("imgPath", path);
    intent.putExtra("fromactivity", "other");
    intent.putExtra("videoArray", mitems);
    intent.putExtra("model", item);
    intent.putExtra("pos", pos);
    intent.putExtra("back", "2");
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
}


    private void showbanner() {
        // Initializes the Mobile Ads SDK with the banner string resource, then requests a banner
        // for the layout's adView.
        MobileAds.initialize(this, getString(R.string.banner_footer));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private AdView mAdView;





    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and then the main activity is started
        // explicitly.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Photolab_MainActivity.class));
    }
}
