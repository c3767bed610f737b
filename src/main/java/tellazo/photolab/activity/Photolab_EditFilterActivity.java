/*
 * Runs the photo editor screen: it loads the user's chosen picture into a touch-movable image
 * inside a frame container, lets the user switch between frame and effect lists, adjust photo and
 * frame opacity, and add text or sticker items, then flattens the container into a PNG. Other
 * screens hand data back through static fields: the sticker and text screens leave a bitmap that
 * onResume turns into a new draggable item in viewsList, and PhotoLabUtils.selectedImageUri
 * decides which picture getCroppedImage loads. Most tool taps first show a loaded interstitial ad
 * and run their action only after it closes. Saving runs on an AsyncTask, which writes the file,
 * asks the media scanner to index it and opens the viewer screen.
 */
package tellazo.photolab.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import tellazo.photolab.R;
import tellazo.photolab.adapter.Photolab_Effectadapter;
import tellazo.photolab.adapter.Photolab_Frameadapter;
import tellazo.photolab.fingerview.Photolab_FingerView;
import tellazo.photolab.touchview.Photolab_MultiTouchListener;
import tellazo.photolab.utils.PhotoLabUtils;
import tellazo.photolab.utils.Photolab_BitmapCompression;

/**
 * Editor activity; onCreate must run getCroppedImage before findviewbyid's views receive the
 * bitmap, and onResume adds any item the text or sticker screen left behind.
 */
public class Photolab_EditFilterActivity extends AppCompatActivity {


    /**
     * Set just before the camera is launched and read back in onActivityResult; it is static so
     * the result handler can read the camera's output location from it.
     */
    public static Uri imageUri;
    /**
     * Every added text or sticker item, in order of addition; each item's tag is its index here,
     * and being static the list outlives a single activity instance.
     */
    public static ArrayList<Photolab_FingerView> viewsList = new ArrayList<>();
    /**
     * Index into viewsList of the item added most recently by onResume.
     */
    public static int selectedPos;
    /**
     * These views are public static so code outside this class can reach them without holding an
     * activity instance; findviewbyid assigns them on every onCreate.
     */
    public static ImageView ivPhotoImages;
    public static ImageView frameimage;
    public static SeekBar sbimage, seekbar;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int RE_CAMERA = 5;
    public static final int RESULT_FROM_GALLERY = 2;
    int pos = 0, BitWidth, BitHeight, BitHeight2, BitWidth2;
    ImageView save, back;
    Uri selectedImageUri;
    private ImageLoader imgLoader;
    RelativeLayout effectlay, framelay;
    Bitmap selectedImg;
    LinearLayout text, sticker, effect, frame, addimage;
    RecyclerView recyclereffect, recyclerframe;
    Photolab_Effectadapter bgeffectadapter;
    Photolab_Frameadapter bgframeadapter;
    private Bitmap croppedImage, croppedEditImage;
    private Uri mImageSavedUri;
    /**
     * Screen height and width in pixels, read in getCroppedImage and used as the decode bounds for
     * the picture.
     */
    private int h, w;
    /**
     * mFileTemp is the fallback picture source when no image URI is set; both files live on
     * external storage when it is mounted and in the app's private files dir otherwise.
     */
    private File mFileTemp, mFileTemp2;
    private String applicationName;
    private File mGalleryFolder;
    private DisplayMetrics Dm;
    Photolab_FingerView sfv, sfv2;
    File file;
    int width;
    FrameLayout flEditor;
    String path;
    /**
     * Two ad objects: the Google Mobile Ads interstitial gates saving, and the Facebook
     * interstitial gates the text, sticker, camera and gallery actions.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photolab_activity_edit_filter);

        // Ads start loading here so that they may be ready by the time the user taps save or a
        // tool.
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen_ad));
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial_full_screen_fb));
        interstitialAd.loadAd();

        // The image loader singleton is configured before anything else could ask it to load.
        initImageLoader();
        // Fills croppedImage, which the next lines hand to ivPhotoImages, so it has to run before
        // the photo is shown.
        getCroppedImage();

        findviewbyid();

        ivPhotoImages.setImageBitmap(croppedImage);

        // The multi-touch listener lets the user move and scale the base photo inside the editor
        // frame.
        ivPhotoImages.setOnTouchListener(new Photolab_MultiTouchListener());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every finger view gets hidePushView before the editor is captured, so the
                // selected item's outline is not saved, whichever item was touched last.
                for (Photolab_FingerView fingerView : viewsList) {
                    fingerView.hidePushView();
                }
                // With a loaded ad, the save task waits until the ad is closed; the listener is
                // attached right after show, which works because closing comes from a later user
                // action.
                if (mInterstitialAdMob.isLoaded()) {
                    mInterstitialAdMob.show();
                    mInterstitialAdMob.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            new Photolab_EditFilterActivity.saveImage().execute();
                        }
                    });
                } else {
                    // With no ad ready, saving starts at once.
                    new saveImage().execute();
                }
            }
        });


        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a Facebook ad is ready, the tab highlight and the jump to the text screen
                // move into the dismiss callback, so they happen only after the ad closes.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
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

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            // A new ad is requested after each dismissal so a later tap can show
                            // one again.
                            interstitialAd.loadAd();

                            // One of the five tool buttons is painted colorPrimary to mark it
                            // active and the other four linecolr.
                            frame.setBackgroundColor(getResources().getColor(R.color.linecolr));
                            addimage.setBackgroundColor(getResources().getColor(R.color.linecolr));
                            effect.setBackgroundColor(getResources().getColor(R.color.linecolr));
                            text.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            sticker.setBackgroundColor(getResources().getColor(R.color.linecolr));

                            Intent intent = new Intent(Photolab_EditFilterActivity.this, Photolab_TextActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    frame.setBackgroundColor(getResources().getColor(R.color.linecolr));
                    addimage.setBackgroundColor(getResources().getColor(R.color.linecolr));
                    effect.setBackgroundColor(getResources().getColor(R.color.linecolr));
                    text.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    sticker.setBackgroundColor(getResources().getColor(R.color.linecolr));

                    Intent intent = new Intent(Photolab_EditFilterActivity.this, Photolab_TextActivity.class);
                    startActivity(intent);
                }
            }
        });

        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad gating as the text button, but opens the sticker screen, whose bitmap
                // comes back through onResume.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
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

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            interstitialAd.loadAd();

                            frame.setBackgroundColor(getResources().getColor(R.color.linecolr));
                            addimage.setBackgroundColor(getResources().getColor(R.color.linecolr));
                            effect.setBackgroundColor(getResources().getColor(R.color.linecolr));
                            text.setBackgroundColor(getResources().getColor(R.color.linecolr));
                            sticker.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            Intent intent = new Intent(Photolab_EditFilterActivity.this, Photolab_StickerActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    frame.setBackgroundColor(getResources().getColor(R.color.linecolr));
                    addimage.setBackgroundColor(getResources().getColor(R.color.linecolr));
                    effect.setBackgroundColor(getResources().getColor(R.color.linecolr));
                    text.setBackgroundColor(getResources().getColor(R.color.linecolr));
                    sticker.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    Intent intent = new Intent(Photolab_EditFilterActivity.this, Photolab_StickerActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The frame panel starts visible and the frame tab starts highlighted further down, so
        // frames are the initial tool.
        framelay.setVisibility(View.VISIBLE);

        // The effect and frame tabs swap which list panel is visible; they show no ad.
        effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                effectlay.setVisibility(View.VISIBLE);
                framelay.setVisibility(View.GONE);

                frame.setBackgroundColor(getResources().getColor(R.color.linecolr));
                addimage.setBackgroundColor(getResources().getColor(R.color.linecolr));
                effect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                text.setBackgroundColor(getResources().getColor(R.color.linecolr));
                sticker.setBackgroundColor(getResources().getColor(R.color.linecolr));
            }
        });

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                effectlay.setVisibility(View.GONE);
                framelay.setVisibility(View.VISIBLE);

                frame.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                addimage.setBackgroundColor(getResources().getColor(R.color.linecolr));
                effect.setBackgroundColor(getResources().getColor(R.color.linecolr));
                text.setBackgroundColor(getResources().getColor(R.color.linecolr));
                sticker.setBackgroundColor(getResources().getColor(R.color.linecolr));
            }
        });

        // Opens a small chooser dialog to replace the photo from the camera or the gallery; both
        // paths end in onActivityResult.
        addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                frame.setBackgroundColor(getResources().getColor(R.color.linecolr));
                addimage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                effect.setBackgroundColor(getResources().getColor(R.color.linecolr));
                text.setBackgroundColor(getResources().getColor(R.color.linecolr));
                sticker.setBackgroundColor(getResources().getColor(R.color.linecolr));

                final Dialog dialog = new Dialog(Photolab_EditFilterActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Clearing these flags lets the dialog window take focus and input normally.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.photolab_gallerydialog);
                dialog.setCanceledOnTouchOutside(true);

                ImageView camera = dialog.findViewById(R.id.camera);
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.setAdListener(new InterstitialAdListener() {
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

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.loadAd();

                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        // An empty MediaStore row is created first and passed as
                                        // EXTRA_OUTPUT, so the camera app writes the full picture
                                        // to that URI rather than returning a thumbnail.
                                        ContentValues contentValues = new ContentValues(1);
                                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        // The grant flags give the camera app permission to write
                                        // into the URI this app just created.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        startActivityForResult(intent, RE_CAMERA);
                                    } else {
                                        Toast.makeText(Photolab_EditFilterActivity.this, getResources().getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            interstitialAd.show();
                        } else {
                            // Same camera launch as in the ad callback, run at once when no ad is
                            // loaded.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                ContentValues contentValues = new ContentValues(1);
                                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                startActivityForResult(intent, RE_CAMERA);
                            } else {
                                Toast.makeText(Photolab_EditFilterActivity.this, getResources().getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    }
                });
                // The gallery path asks for any image from external media; the picked URI arrives
                // in onActivityResult under RESULT_FROM_GALLERY.
                ImageView gallery = dialog.findViewById(R.id.gallery);
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.setAdListener(new InterstitialAdListener() {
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

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    interstitialAd.loadAd();

                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, RESULT_FROM_GALLERY);
                                    dialog.dismiss();
                                }
                            });
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, RESULT_FROM_GALLERY);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });

        // Both strips are horizontal lists; the adapters get the application context and are not
        // given a reference to this activity.
        bgeffectadapter = new Photolab_Effectadapter(getApplicationContext());
        recyclereffect.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclereffect.setAdapter(bgeffectadapter);

        bgframeadapter = new Photolab_Frameadapter(getApplicationContext());
        recyclerframe.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerframe.setAdapter(bgframeadapter);

        // The slider is set to full before its listener is attached, so the starting value does
        // not change the frame alpha.
        seekbar.setProgress(100);
        seekbar.setMax(100);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is clamped to at least 50 and mapped onto 0 to 255: progress 30 gives
                // 50 times 2.55 = 127.5, cast to 127, while 100 gives 255, so the frame never
                // drops below about half opacity.
                double alpha = (progress < 50 ? 50 : progress) * 2.55d;
                Log.e("setAlpha", "" + (int) alpha);
                frameimage.setAlpha((int) alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        sbimage.setProgress(100);
        sbimage.setMax(100);

        sbimage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same mapping for the base photo: progress 75 gives 191.25, cast to 191.
                double alpha = (progress < 50 ? 50 : progress) * 2.55d;
                ivPhotoImages.setAlpha((int) alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        // Initial tab highlight, matching the frame panel made visible above.
        frame.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        addimage.setBackgroundColor(getResources().getColor(R.color.linecolr));
        effect.setBackgroundColor(getResources().getColor(R.color.linecolr));
        text.setBackgroundColor(getResources().getColor(R.color.linecolr));
        sticker.setBackgroundColor(getResources().getColor(R.color.linecolr));

    }

    /**
     * Binds the layout views; it must run before any listener setup in onCreate touches them.
     */
    private void findviewbyid() {
        ivPhotoImages = findViewById(R.id.ZoomableImageView);
        back = findViewById(R.id.back);
        save = findViewById(R.id.save);
        flEditor = findViewById(R.id.flEditor);
        text = findViewById(R.id.text);
        sticker = findViewById(R.id.sticker);
        seekbar = findViewById(R.id.sbVideo);
        sbimage = findViewById(R.id.sbimage);

        effectlay = findViewById(R.id.effectlay);
        framelay = findViewById(R.id.framelay);
        effect = findViewById(R.id.effect);
        frame = findViewById(R.id.frame);
        recyclereffect = findViewById(R.id.recycler_effect);
        recyclerframe = findViewById(R.id.recycler_frame);
        frameimage = findViewById(R.id.frameimage);
        addimage = findViewById(R.id.addimage);
    }

    /**
     * Configures the shared ImageLoader to cache in memory and on disk with RGB_565 bitmaps, using
     * a weak-reference memory cache that the garbage collector may clear.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Prepares the editor's base picture: reads the screen size, picks the temp file locations and
     * decodes the picture either from the shared image URI or from mFileTemp into a mutable
     * ARGB_8888 bitmap.
     */
    private void getCroppedImage() {

        // Keeps the screen awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(Dm);
        h = Dm.heightPixels;
        w = Dm.widthPixels;

        this.applicationName = getResources().getString(R.string.folder_name);
        this.mGalleryFolder = createFolders();

        // Each temp file goes on external storage when it is mounted and in the app's private
        // files dir otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            this.mFileTemp2 = new File(Environment.getExternalStorageDirectory(), "tempBackgroung2.png");
        else {
            this.mFileTemp2 = new File(getFilesDir(), "tempBackgroung2.png");
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            this.mFileTemp = new File(Environment.getExternalStorageDirectory(), "tempBackgroung.jpg");
        else {
            this.mFileTemp = new File(getFilesDir(), "tempBackgroung.jpg");
        }

        // A URI left by the gallery, camera or cut flow takes precedence; only without one is the
        // picture read from mFileTemp.
        if (PhotoLabUtils.selectedImageUri != null) {
            selectedImageUri = PhotoLabUtils.selectedImageUri;
            try {
                // If this throws IOException, croppedImage stays null, the editor shows no photo and
                // the user is told.
                croppedImage = Photolab_BitmapCompression.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri, h);
                BitWidth = croppedImage.getWidth();
                BitHeight = croppedImage.getHeight();
                croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
                // copy with true returns a mutable ARGB_8888 bitmap with an alpha channel.
                croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.error_load_image), Toast.LENGTH_LONG).show();
            }
        } else {
            // Decoding is bounded by the screen size, and adjustImageOrientation is then applied
            // to the decoded bitmap using mFileTemp.
            croppedImage = Photolab_BitmapCompression.decodeFile(this.mFileTemp, h, w);
            croppedImage = Photolab_BitmapCompression.adjustImageOrientation(this.mFileTemp, croppedImage);
            BitWidth = croppedImage.getWidth();
            BitHeight = croppedImage.getHeight();
            croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
            croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }


    }

    /**
     * Returns the app's folder under the external storage root, creating it when absent; if the
     * base dir is null or mkdirs fails it returns the storage root instead.
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }
        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File appDir = new File(baseDir, applicationName);

        if (appDir.exists())
            return appDir;

        if (appDir.mkdirs())
            return appDir;
        else
            return Environment.getExternalStorageDirectory();
    }


    /**
     * super finishes this activity, and the main screen is then started with CLEAR_TOP, which
     * removes any activities above an existing main screen instance in the task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(Photolab_EditFilterActivity.this, Photolab_MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Runs each time the editor returns to the foreground, including after the text or sticker
     * screen closes, and turns at most one handed-back bitmap into a new item.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Static handoff fields set by the sticker and text screens; each is set back to null once
        // used so the same item is not added twice on later resumes.
        Bitmap bmp = Photolab_StickerActivity.bmp;
        Bitmap bmap = Photolab_TextActivity.bmap;

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // A sticker is checked first, so if both are set only the sticker is added this time and
        // the text bitmap waits for the next resume.
        if (bmp != null) {
            // inflate with a root attaches the new view to flEditor and returns flEditor itself,
            // so its last child is the item just added.
            FrameLayout layout = (FrameLayout) layoutInflater.inflate(R.layout.photolab_image_sticker, flEditor);
            sfv2 = (Photolab_FingerView) layout.getChildAt(layout.getChildCount() - 1);
            // Tag equals the item's index: with two items already in viewsList the new one gets
            // tag 2 and selectedPos becomes 2.
            sfv2.setTag(viewsList.size());
            viewsList.add(sfv2);
            selectedPos = viewsList.size() - 1;
            sfv2.setDrawable(new BitmapDrawable(bmp));
            Photolab_StickerActivity.bmp = null;
        } else if (bmap != null && Photolab_TextActivity.edittxt.getText().toString().trim().length() > 0) {
            FrameLayout layout = (FrameLayout) layoutInflater.inflate(R.layout.photolab_image_sticker, flEditor);
            // Text bitmaps get a white glow border before display; stickers are shown as they are.
            bmap = highlightImage(bmap);
            sfv = (Photolab_FingerView) layout.getChildAt(layout.getChildCount() - 1);
            sfv.setTag(viewsList.size());
            viewsList.add(sfv);
            selectedPos = viewsList.size() - 1;
            Log.e("sticker", "" + selectedPos);
            sfv.setDrawable(new BitmapDrawable(bmap));
            Photolab_TextActivity.bmap = null;
        }
    }

    /**
     * Builds a copy of src padded by 48 pixels on every side, draws a blurred white silhouette of
     * src's alpha underneath and src on top, giving a halo; a 200x100 input yields a 296x196
     * result.
     */
    public Bitmap highlightImage(Bitmap src) {
        int widthP = src.getWidth() + 96;
        int heightP = src.getHeight() + 96;

        Bitmap mutableBitmap = Bitmap.createBitmap(widthP, heightP, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        // Starts from a fully transparent canvas so only the halo and the source are visible.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p = new Paint();
        // A 15-pixel normal blur spreads the mask outward, and the 48-pixel padding leaves room
        // for it.
        p.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        int[] offsetXY = new int[2];
        Bitmap b2 = src.extractAlpha(p, offsetXY);
        Paint p2 = new Paint();
        p2.setColor(Color.WHITE);
        // extractAlpha reports where the blurred mask sits relative to src, and drawing it at that
        // offset keeps the halo aligned with the source drawn at 48,48, the middle of the padding.
        canvas.drawBitmap(b2, 48 + offsetXY[0], 48 + offsetXY[1], p2);
        b2.recycle();
        // The source is drawn last so it sits above the halo.
        canvas.drawBitmap(src, 48, 48, null);
        return mutableBitmap;
    }

    /**
     * Writes the flattened editor to a new PNG and registers it with the gallery; any exception
     * ends in false, which the save task reports to the user.
     */
    protected boolean saveEditorImage() {
        path = getOutPutPath();
        file = new File(path);
        // The name carries the current time in milliseconds, so the delete only matters if a file
        // with that exact name already exists.
        if (file.exists())
            file.delete();
        try {
            // The capture includes the photo, frame and every added item, because all of them are
            // children of flEditor.
            selectedImg = getFrameBitmap();
            // Kept as a file URI pointing at the path just built.
            mImageSavedUri = Uri.parse("file://" + file.getPath());
            FileOutputStream out = new FileOutputStream(file);
            selectedImg = PhotoLabUtils.TrimBitmap(selectedImg);
            // PNG is lossless, so the quality argument of 80 has no effect on the output.
            selectedImg.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            // Both the media scanner call and the scan broadcast ask the system to index the new
            // file so it shows up in gallery apps.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
            refreshGallery(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a path of the form <storage root>/<folder name>/PhotoLab_<millis>.png, creating the
     * folder first when it is missing.
     */
    public String getOutPutPath() {

        File f = new File(Environment.getExternalStorageDirectory() + "/" + applicationName);
        if (!f.exists()) {
            f.mkdirs();
            return Environment.getExternalStorageDirectory() + "/" + applicationName + "/PhotoLab_" + System.currentTimeMillis() + ".png";
        } else {
            return Environment.getExternalStorageDirectory() + "/" + applicationName + "/PhotoLab_" + System.currentTimeMillis() + ".png";
        }

    }

    /**
     * Renders flEditor through its drawing cache and copies the result, so destroying the cache
     * afterwards leaves the returned bitmap valid.
     */
    public Bitmap getFrameBitmap() {
        flEditor.postInvalidate();
        flEditor.setDrawingCacheEnabled(true);
        flEditor.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(flEditor.getDrawingCache());
        flEditor.destroyDrawingCache();
        return b;
    }


    /**
     * Cancelled or failed results are ignored; successful ones store the picture URI in
     * PhotoLabUtils and open the cut screen with isFromMain set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case RESULT_FROM_GALLERY:

                    // The gallery returns the chosen image's URI in the result intent.
                    selectedImageUri = data.getData();
                    PhotoLabUtils.selectedImageUri = selectedImageUri;
                    Intent intent = new Intent(Photolab_EditFilterActivity.this,
                            Photolab_Cut_Activity.class);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);

                    break;
                case RE_CAMERA:
                    // The camera returns no URI of its own here, so the one created before launch
                    // is used.
                    PhotoLabUtils.selectedImageUri = imageUri;
                    try {
                        Intent intent1 = new Intent(Photolab_EditFilterActivity.this,
                                Photolab_Cut_Activity.class);
                        intent1.putExtra("isFromMain", true);
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    }

    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Saves off the main thread: a progress dialog is shown first, saveEditorImage runs in the
     * background, and the result decides between an error toast and the viewer screen.
     */
    class saveImage extends AsyncTask {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Photolab_EditFilterActivity.this);
            pd.setMessage("Saving the Image!!");
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The boolean result is boxed, which onPostExecute casts back to Boolean.
            return saveEditorImage();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (pd != null) {
                pd.dismiss();
            }
            // When the picture could not be written, the user is told and stays in the editor.
            if (!(Boolean) o) {
                Toast.makeText(Photolab_EditFilterActivity.this, getResources().getString(R.string.error_save_image), Toast.LENGTH_LONG).show();
                return;
            }
            // On success the viewer gets the saved path plus a back marker of "1", and this editor
            // finishes so back does not return to it.
            Intent intent = new Intent(Photolab_EditFilterActivity.this, Photolab_ViewImageActivity.class);
            intent.putExtra("imgPath", file.getAbsolutePath());
            intent.putExtra("back", "1");
            startActivity(intent);
            finish();
        }
    }
}
