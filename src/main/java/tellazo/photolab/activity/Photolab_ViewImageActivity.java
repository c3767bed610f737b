/*
 * Shows one saved image whose path arrives in the launching Intent's "imgPath" extra, and lets the
 * user share it, delete it or jump to the creations list. onCreate loads a banner and an
 * interstitial ad, binds the views, reads the extras and then wires the click handlers. The back
 * button, system back, a successful delete and the creations shortcut all start
 * Photolab_CreationActivity and finish this screen.
 */
package tellazo.photolab.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import tellazo.photolab.R;
import tellazo.photolab.utils.Glob;

public class Photolab_ViewImageActivity extends AppCompatActivity {
    private ImageView back,share,delete,ViewImage_Iv;
    private String imgPath;
    /**
     * Holds the "back" extra; onBackPressed calls equals on it, so the launching Intent must
     * supply this extra.
     */
    String backflag;
    private File destFile;
    /**
     * Loaded in onCreate and shown only from the creations shortcut, so it has the time the user
     * spends on this screen to finish loading.
     */
    private InterstitialAd mInterstitialAdMob;
    private AdView mAdView;
    TextView mycreation;
    RelativeLayout relmycreation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photolab_activity_view_image);
        // Must run after setContentView, because showbanner looks up the adView from the inflated
        // layout.
        showbanner();

        mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.interstitial_full_screen_ad));
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        
        ViewImage_Iv = findViewById(R.id.ViewImage_Iv);
        back = findViewById(R.id.back);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);

        relmycreation=findViewById(R.id.relmycreation);
        mycreation=findViewById(R.id.mycreation);

        // getExtras returns null when the Intent carries no extras, so callers must always pass at
        // least "imgPath" and "back".
        Bundle extras = getIntent().getExtras();
        imgPath = extras.getString("imgPath");
        backflag = extras.getString("back");

        // new File rejects a null path with a NullPointerException, so imgPath must be non-null by
        // this point.
        destFile = new File(imgPath);

        if (imgPath != null) {
            // The image is shown only when a path was passed.
            ViewImage_Iv.setImageURI(Uri.parse(imgPath));
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FileProvider turns the file path into a content URI that other apps can read.
                // The authority string must match a provider declared with that authority, and the
                // file must lie under one of its configured paths, or this call throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(Photolab_ViewImageActivity.this,
                        "tellazo.photolab.provider",
                        new File(imgPath));

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                // The shared message carries the app name and link from Glob next to the image
                // stream.
                sendIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name+" Create By : "+Glob.app_link);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser makes the user pick the receiving app on every share.
                startActivity(Intent.createChooser(sendIntent, "Share Video"));
            }
        });



        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Photolab_ViewImageActivity.this,R.style.AppDialogTheme);
                alertDialogBuilder.setMessage("Delete This Image");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                File file = new File(imgPath);

                                // The existence check separates a file that was already removed
                                // elsewhere. On success the screen moves to the creations list and
                                // finishes, so the deleted image is not left on display.
                                if (file.exists()) {
                                    file.delete();
                                    Toast.makeText(Photolab_ViewImageActivity.this, "Your File is Deleted",
                                            Toast.LENGTH_SHORT).show();
                                    Intent mphoto = new Intent(getApplicationContext(), Photolab_CreationActivity.class);
                                    startActivity(mphoto);
                                    finish();
                                } else {
                                    Toast.makeText(Photolab_ViewImageActivity.this, "File is not exist or may be Deleted",
                                            Toast.LENGTH_SHORT).show();
                                }
                                // The dialog is closed in both outcomes, including after finish
                                // has been called.
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        });
        // The label fades from half opacity to invisible in 1000 ms and, with REVERSE, back again,
        // so one full blink takes 2000 ms and repeats forever.
        Animation anim = new AlphaAnimation(0.5f, 0.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        mycreation.startAnimation(anim);

        mycreation.setTextColor(getResources().getColor(R.color.white));
        relmycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the ad is ready, navigation waits until the user closes it. Otherwise the
                // screen navigates at once, so the user is never stuck on a missing ad.
                if (mInterstitialAdMob.isLoaded()) {
                    mInterstitialAdMob.show();
                    mInterstitialAdMob.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent intent = new Intent(getApplicationContext(), Photolab_CreationActivity.class);
                            // CLEAR_TOP removes any activities stacked above an existing creations
                            // screen instead of piling a new copy on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    Intent intent = new Intent(getApplicationContext(), Photolab_CreationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    private void showbanner() {
        // The SDK is initialised with the string resource before the banner request is made.
        MobileAds.initialize(this, getString(R.string.banner_footer));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Both branches start the creations screen with the same flags and finish, so the value of
        // backflag does not change where the user lands.
        if (backflag.equals("2")) {
            Intent intent = new Intent(getApplicationContext(), Photolab_CreationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), Photolab_CreationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
