/*
 * Crop screen. It loads an image either from the shared PhotoLabUtils.selectedImageUri or from a
 * temp file, corrects its orientation, and makes a mutable ARGB_8888 copy. It then scales the
 * longest side to 750 px and shows the image in a crop view that is set to a 1:1 ratio after 500
 * ms. Done saves the cropped image through PhotoLabUtils.saveBitmapImage, and Skip saves the whole
 * bitmap. If a Facebook interstitial has loaded, Done waits for that ad to be dismissed first.
 * With isFromMain true the flow continues to the filter editor; otherwise it returns RESULT_OK to
 * the caller. The screen is kept on while this activity is in the foreground.
 */
package tellazo.photolab.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;

import tellazo.photolab.R;
import tellazo.photolab.utils.PhotoLabUtils;
import tellazo.photolab.utils.Photolab_AdjustBitmap;

import write.main.cropper.view.ImageCropView;

public class Photolab_Cut_Activity extends AppCompatActivity {
    int screenWidth;
    int screenHeight;
    ImageView btnDone;
    ImageCropView cropImageView;
    TextView iv_Skip;
    Bitmap bmp;
    TextView textViewTitle;
    ImageView imageViewBack;
    Uri selectedImageUri;
    String ImagePath;
    /**
     * Used only when no shared URI is set, as the source file for the bitmap.
     */
    private File mFileTemp;
    /**
     * Read from the launching intent in onCreate. It decides whether the back, skip and done
     * actions go forward to other screens or just finish.
     */
    Boolean isFromMain = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the keep-screen-on flag added in onCreate so it does not persist while the
        // activity is paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.photolab_activity_crop);
        showbanner();
        // Starts loading the interstitial early, so it may be ready by the time Done is tapped.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_full_screen_fb));
        interstitialAd.loadAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }


        // Must run before the bitmap is loaded, because cropImageView is used at the end of
        // onCreate.
        findViewsById();
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        isFromMain = getIntent().getBooleanExtra("isFromMain", false);
        // A shared static URI from PhotoLabUtils takes precedence over the temp file.
        if (PhotoLabUtils.selectedImageUri != null) {
            selectedImageUri = PhotoLabUtils.selectedImageUri;
            try {
                bmp = Photolab_AdjustBitmap.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri, screenHeight);
                // Copies the bitmap into a mutable ARGB_8888 bitmap. Decoders may return immutable
                // or other-config bitmaps.
                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

            } catch (IOException e) {
                e.printStackTrace();
                // There is nothing to crop, so the user is told and the screen closes.
                Toast.makeText(this, getResources().getString(R.string.error_load_image), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } else {
            // Reads from external storage when it is mounted and from the app's internal files
            // directory otherwise.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(), "tempBackgroung.jpg");

            } else {
                mFileTemp = new File(getFilesDir(), "tempBackgroung.jpg");
            }


            // Decodes within the screen's height and width bounds and then applies the file's
            // orientation.
            bmp = Photolab_AdjustBitmap.decodeFile(mFileTemp, screenHeight, screenWidth);

            bmp = Photolab_AdjustBitmap.adjustImageOrientation(mFileTemp, bmp);
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Caps the longest side at 750 px. For example, a 3000x2000 bitmap has ratio 1.5 and
        // becomes 750x500.
        bmp = getResizedBitmap(bmp, 750);
        cropImageView.setImageBitmap(bmp);
    }

    /**
     * Keeps the aspect ratio and fixes the longer side at maxLength, truncating the other side. A
     * 1000x2000 bitmap has ratio 0.5 and becomes 375x750. A square has ratio 1.0, falls into the
     * portrait branch and becomes 750x750. Smaller images are scaled up as well.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int maxLength) {
        float ratio = (float) bm.getWidth() / (float) bm.getHeight();
        int width, height;
        if (ratio > 1.0f) {
            // The bitmap is landscape-oriented, so we will base our height on
            // the given
            // max length.

            width = maxLength;
            height = (int) (maxLength / ratio);
        } else {
            // The bitmap is portrait-oriented, so we will base our width on the
            // given
            // max length.
            height = maxLength;
            width = (int) (maxLength * ratio);
        }


        // The last argument enables filtering, which smooths the scaled result.
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }


    @Override
    public void onBackPressed() {
        // Same navigation as the on-screen back button: from the main flow it returns to the main
        // activity with the stack above it cleared.
        if (isFromMain) {
            Intent intent = new Intent(Photolab_Cut_Activity.this, Photolab_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }


    void findViewsById() {
        cropImageView = findViewById(R.id.cropImageView);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropImageView.setAspectRatio(1, 1);
            }
        }, 500);

        btnDone = findViewById(R.id.done);
        iv_Skip = findViewById(R.id.skip);
        imageViewBack = findViewById(R.id.back);


        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFromMain) {
                    Intent intent = new Intent(Photolab_Cut_Activity.this, Photolab_MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        iv_Skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip saves the full, uncropped bitmap.
                PhotoLabUtils.saveBitmapImage(bmp);
                if (isFromMain) {
                    // Clears the shared URI so a later launch of this screen does not reuse it.
                    PhotoLabUtils.selectedImageUri = null;
                    Intent intent = new Intent(Photolab_Cut_Activity.this, Photolab_EditFilterActivity.class);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);
                    finish();
                } else {

                    Intent resultIntent = new Intent();

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is ready, saving and navigating are deferred to
                // onInterstitialDismissed. Otherwise they happen immediately in the else branch.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            PhotoLabUtils.saveBitmapImage(cropImageView.getCroppedImage());
                            if (isFromMain) {
                                PhotoLabUtils.selectedImageUri = null;
                                Intent intent = new Intent(Photolab_Cut_Activity.this, Photolab_EditFilterActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                PhotoLabUtils.selectedImageUri = null;
                                Intent resultIntent = new Intent();
                                setResult(Activity.RESULT_OK, resultIntent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }
                    });
                    // show is called after the listener is set, so the dismissal callback is
                    // received.
                    interstitialAd.show();
                } else {
                    PhotoLabUtils.saveBitmapImage(cropImageView.getCroppedImage());
                    if (isFromMain) {
                        PhotoLabUtils.selectedImageUri = null;
                        Intent intent = new Intent(Photolab_Cut_Activity.this, Photolab_EditFilterActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        PhotoLabUtils.selectedImageUri = null;
                        Intent resultIntent = new Intent();
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag again as the activity is torn down.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    private AdView mAdView;
    private InterstitialAd interstitialAd;

    private void showbanner() {
        // Initializes the Mobile Ads SDK, then loads a banner into the layout's adView. It needs
        // setContentView to have run first.
        MobileAds.initialize(this, getString(R.string.banner_footer));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
