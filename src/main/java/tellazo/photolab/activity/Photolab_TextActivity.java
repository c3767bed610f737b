/*
 * Lets the user type text, choose the default face or one of eleven asset fonts, a text colour and
 * a drop-shadow colour and offset, then renders that text to a bitmap with a blurred shadow,
 * stores it in the static bmap with saveflag set to 1 and finishes. The choices build up in
 * instance fields (lastfont, lastcolor, shadowColor, dx, dy), which textBitmap and addShadow read
 * only at render time. A choice therefore reaches the bitmap only when save or the shadow dialog
 * renders again. The shadow dialog previews addShadow output as its seek bars move, and its done
 * button also styles the EditText. Saving may first show a loaded interstitial ad, and then
 * rendering waits until the ad is dismissed.
 */
package tellazo.photolab.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import tellazo.photolab.R;
import tellazo.photolab.ambiwarna.Photolab_AmbilWarnaDialog;
import tellazo.photolab.utils.Photolab_ColorSeekBar;

public class Photolab_TextActivity extends Activity {
    /**
     * Static so code outside this activity can reach it; it holds the view found by the most
     * recent onCreate.
     */
    public static EditText edittxt;
    /**
     * Set to 1 only after save has rendered bmap; nothing in this activity sets it back to 0.
     */
    public static int saveflag;
    /**
     * Written by openDialog3d as a plain text render, by save as text plus shadow, and by
     * highlightImage; only the save path also sets saveflag.
     */
    public static Bitmap bmap;
    public static Bitmap sourceBitmap;
    /**
     * Not the dialog built in openDialog3d, whose local variable of the same name hides this field
     * inside that method.
     */
    Photolab_AmbilWarnaDialog dialog;
    ImageView text3d;
    
    
    /**
     * Guards the font and save branches; it starts true and every assignment in this class sets it
     * to true, so the guarded branches run whenever they are reached.
     */
    boolean tmpflg = true;
    boolean flllg =false;
    ImageView back, save, color;
    /**
     * Last bitmap produced by textBitmap, before any shadow is added.
     */
    Bitmap txtImages = null;
    public String textString;
    LinearLayout txtrl1, txtrl2, txtrl3, txtrl4, txtrl5, txtrl6, txtrl7, txtrl8, txtrl9, txtrl10, txtrl11, txtrl12, textstyle;
    TextView txt1, txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txt10, txt11, txt12, textbg, done3d, cancel3d;

    /**
     * Text colour used by textBitmap; it starts as colorPrimary and changes only when the colour
     * picker's ok button is pressed.
     */
    int lastcolor;
    /**
     * Names the font asset file without extension, as font/<lastfont>.ttf; the value default means
     * no typeface is set on the Paint, so its default face is used.
     */
    String lastfont = "default";
    /**
     * complete is the typeface the shadow dialog's done button applies to the EditText; tsf1 to
     * tsf11 are loaded once in onCreate from font/1.ttf to font/11.ttf.
     */
    Typeface complete, tsf1, tsf2, tsf3, tsf4, tsf5, tsf6, tsf7, tsf8, tsf9, tsf10, tsf11;
    /**
     * Text size in pixels passed to textBitmap; nothing in this class changes it.
     */
    int lastfontsize = 150;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photolab_activity_text);

        // Loading starts here; save shows the ad only if this load has finished by the time it is
        // tapped, and otherwise renders at once.
        interstitialAd = new InterstitialAd(Photolab_TextActivity.this, getResources().getString(R.string.interstitial_full_screen_fb));
        interstitialAd.loadAd();

        edittxt = findViewById(R.id.edittxt);
        lastcolor = getResources().getColor(R.color.colorPrimary);
        // Read before any typing, so it holds the layout's initial text; every render path reads
        // the EditText again.
        textString = edittxt.getText().toString();

        
        text3d=findViewById(R.id.text3d);
        save = findViewById(R.id.save);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        edittxt.bringToFront();

        textstyle = findViewById(R.id.textstyle);
        textbg = findViewById(R.id.textbg);

        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        txt4 = findViewById(R.id.txt4);
        txt5 = findViewById(R.id.txt5);
        txt6 = findViewById(R.id.txt6);
        txt7 = findViewById(R.id.txt7);
        txt8 = findViewById(R.id.txt8);
        txt9 = findViewById(R.id.txt9);
        txt10 = findViewById(R.id.txt10);
        txt11 = findViewById(R.id.txt11);
        txt12 = findViewById(R.id.txt12);

        // Each font is decoded once here for the previews and buttons, but textBitmap and
        // addShadow load the same file again by the name in lastfont at every render, so the file
        // numbers and the lastfont strings must stay in step.
        tsf1 = Typeface.createFromAsset(getAssets(), "font/1.ttf");
        tsf2 = Typeface.createFromAsset(getAssets(), "font/2.ttf");
        tsf3 = Typeface.createFromAsset(getAssets(), "font/3.ttf");
        tsf4 = Typeface.createFromAsset(getAssets(), "font/4.ttf");
        tsf5 = Typeface.createFromAsset(getAssets(), "font/5.ttf");
        tsf6 = Typeface.createFromAsset(getAssets(), "font/6.ttf");
        tsf7 = Typeface.createFromAsset(getAssets(), "font/7.ttf");
        tsf8 = Typeface.createFromAsset(getAssets(), "font/8.ttf");
        tsf9 = Typeface.createFromAsset(getAssets(), "font/9.ttf");
        tsf10 = Typeface.createFromAsset(getAssets(), "font/10.ttf");
        tsf11 = Typeface.createFromAsset(getAssets(), "font/11.ttf");



        // Previews are offset by one: txt1 keeps the default face and each later txt shows the
        // typeface numbered one lower, matching the txtrl handlers below.
        txt2.setTypeface(tsf1);
        txt3.setTypeface(tsf2);
        txt4.setTypeface(tsf3);
        txt5.setTypeface(tsf4);
        txt6.setTypeface(tsf5);
        txt7.setTypeface(tsf6);
        txt8.setTypeface(tsf7);
        txt9.setTypeface(tsf8);
        txt10.setTypeface(tsf9);
        txt11.setTypeface(tsf10);
        txt12.setTypeface(tsf11);

        text3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is refused here, because openDialog3d renders
                // straight away without checking.
                if(edittxt.getText().toString().trim().length()>0){
                    openDialog3d();
                }else {
                    Toast.makeText(Photolab_TextActivity.this, "Add Text", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Shows the soft keyboard on entry; the call toggles, so if the keyboard is already up it
        // hides it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Photolab_TextActivity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(edittxt
                .getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);

        color = findViewById(R.id.btnsetcolor);
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edittxt == null) {
                    Toast.makeText(Photolab_TextActivity.this, "Enter Text", Toast.LENGTH_SHORT).show();
                } else {
                    openColorPicker();
                }
            }
        });

        txtrl1 = findViewById(R.id.txtrl1);
        txtrl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("text1", "yes");
                if (textString == null) {
                    textString = "" + textString;
                }
                // Button 1 selects the default face: with lastfont set to default, textBitmap
                // skips loading an asset, while the EditText and complete change at once.
                if (tmpflg) {
                    lastfont = "default";
                }
                tmpflg = true;
                complete = Typeface.DEFAULT;
                edittxt.setTypeface(Typeface.DEFAULT);
            }
        });

        txtrl2 = findViewById(R.id.txtrl2);
        txtrl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("text1", "yes");
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    // Button 2 maps to font/1.ttf; buttons 3 to 12 follow the same pattern, each
                    // using the number one below its own.
                    lastfont = "1";
                }
                tmpflg = true;
                complete = tsf1;
                edittxt.setTypeface(tsf1);
            }
        });
        txtrl3 = findViewById(R.id.txtrl3);
        txtrl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("text1", "yes");
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "2";
                }
                tmpflg = true;
                complete = tsf2;
                edittxt.setTypeface(tsf2);
            }
        });
        txtrl4 = findViewById(R.id.txtrl4);
        txtrl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("text1", "yes");
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "3";
                }
                tmpflg = true;
                complete = tsf3;
                edittxt.setTypeface(tsf3);
            }
        });
        txtrl5 = findViewById(R.id.txtrl5);
        txtrl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("text1", "yes");
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "4";
                }
                tmpflg = true;
                complete = tsf4;
                edittxt.setTypeface(tsf4);
            }
        });

        txtrl6 = findViewById(R.id.txtrl6);
        txtrl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "5";
                }
                tmpflg = true;
                complete = tsf5;
                edittxt.setTypeface(tsf5);
            }
        });
        txtrl7 = findViewById(R.id.txtrl7);
        txtrl7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "6";
                }
                tmpflg = true;
                complete = tsf6;
                edittxt.setTypeface(tsf6);
            }
        });
        txtrl8 = findViewById(R.id.txtrl8);
        txtrl8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "7";
                }
                tmpflg = true;
                complete = tsf7;
                edittxt.setTypeface(tsf7);
            }
        });
        txtrl9 = findViewById(R.id.txtrl9);
        txtrl9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "8";
                }
                tmpflg = true;
                complete = tsf8;
                edittxt.setTypeface(tsf8);
            }
        });
        txtrl10 = findViewById(R.id.txtrl10);
        txtrl10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "9";
                }
                tmpflg = true;
                complete = tsf9;
                edittxt.setTypeface(tsf9);
            }
        });
        txtrl11 = findViewById(R.id.txtrl11);
        txtrl11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "10";
                }
                tmpflg = true;
                complete = tsf10;
                edittxt.setTypeface(tsf10);
            }
        });

        txtrl12 = findViewById(R.id.txtrl12);
        txtrl12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textString == null) {
                    textString = "" + textString;
                }
                if (tmpflg) {
                    lastfont = "11";
                }
                tmpflg = true;
                complete = tsf11;
                edittxt.setTypeface(tsf11);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With an ad ready, rendering moves into onInterstitialDismissed, so it runs only
                // after the user closes the ad; the listener is attached again on every tap.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Requests the next ad at once so that a later save can show one too.
                            interstitialAd.loadAd();
                            textString = edittxt.getText().toString();
                            // Checked after the ad, so blank text shows a toast and keeps the
                            // activity open, and the user must tap save again.
                            if (edittxt.getText().toString().trim().length() == 0) {
                                Toast.makeText(Photolab_TextActivity.this, "Enter Text..!", Toast.LENGTH_SHORT).show();
                            } else {
                                if (textString == null) {
                                    textString = "" + textString;
                                }
                                if (tmpflg) {
                                    if (textString != null) {
                                        // Renders with the stored font, colour and size rather
                                        // than reading the EditText's styling.
                                        bmap = textBitmap(textString, lastfontsize, lastcolor, true, lastfont);
                                    }
                                    // Adds the shadow with the current shadowColor, dx and dy and
                                    // blur radius 4; the output keeps bmap's size, so the text is
                                    // scaled down slightly to make room for the offset.
                                    bmap = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), shadowColor, 4, dx, dy, lastfont, true);
                                    // bmap and saveflag are both set before finish is called.
                                    saveflag = 1;
                                }
                                tmpflg = true;

                                finish();
                            }
                        }



                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    });

                    interstitialAd.show();
                } else {
                    // Same render path as in the ad listener, run at once because no ad has
                    // loaded.
                    textString = edittxt.getText().toString();
                    if (edittxt.getText().toString().trim().length() == 0) {
                        Toast.makeText(Photolab_TextActivity.this, "Enter Text..!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (textString == null) {
                            textString = "" + textString;
                        }
                        if (tmpflg) {
                            if (textString != null) {
                                bmap = textBitmap(textString, lastfontsize, lastcolor, true, lastfont);
                            }
                            bmap = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), shadowColor, 4, dx, dy, lastfont, true);
                            saveflag = 1;
                        }
                        tmpflg = true;

                        finish();
                    }

                }


            }
        });
    }

    /**
     * Returns src on a canvas 96 pixels wider and taller, with a white glow made from src's
     * blurred alpha behind it, and also stores the result in bmap.
     */
    public Bitmap highlightImage(Bitmap src) {
        int w = src.getWidth() + 96;
        int h = src.getHeight() + 96;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint ptBlur = new Paint();
        // Blur radius 15 spreads the alpha outward; extractAlpha writes into offsetXY the offset
        // that lines the returned mask up with src.
        ptBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        int[] offsetXY = new int[2];
        Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);
        Paint ptAlphaColor = new Paint();
        // An alpha-only bitmap is drawn in the paint's colour, which makes the glow white.
        ptAlphaColor.setColor(Color.WHITE);
        canvas.drawBitmap(bmAlpha, offsetXY[0], offsetXY[1], ptAlphaColor);
        // bmAlpha is needed only for that one draw, so its pixels are freed right away.
        bmAlpha.recycle();
        canvas.drawBitmap(src, 0.0f, 0.0f, null);
        bmap = result;
        return result;
    }

    // Renders the text into a transparent bitmap sized to fit it.
    public Bitmap textBitmap(String text, float textsize, int textcolor, boolean isFont, String font) {
        // Drawing at x 0 with left alignment puts the start of the text on the bitmap's left edge.
        Paint paint = new Paint();
        paint.setTextSize(textsize);
        paint.setColor(textcolor);
        paint.setTextAlign(Align.LEFT);

        // The typeface is loaded from the asset again on each call instead of reusing the tsf
        // fields; a null font or default leaves the Paint's default face.
        if (isFont) {
            if (font != null) {
                if (!font.equals("default")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font/" + font + ".ttf");
                    paint.setTypeface(tf);
                }
            }
        }


        // Casting to int truncates the baseline to a whole pixel row.
        float baseline = (int) -paint.ascent(); // ascent() is negative
        float textWidth = paint.measureText(text);


        // For example, if measureText gives 412.6, the width is (int) 413.6 = 413; empty text
        // measures 0 and gives a width of 1.
        int imageWidth = (int) (textWidth + 1.0);
        // Ascent plus descent, less 2 pixel rows; for example, baseline 139 and descent 36.6 give
        // (int) 175.6 - 2 = 173. A small enough text size makes this zero or less, and
        // createBitmap rejects that.
        int imageHeight = (int) (baseline + paint.descent()) - 2;


        Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        // makeTransparent with alpha 0 returns a new, fully transparent bitmap of the same size,
        // which replaces image.
        image = makeTransparent(image, 0);
        Canvas canvas = new Canvas(image);


        canvas.drawText(text, 0, baseline, paint);
        // Also kept in txtImages.
        txtImages = image;

        return image;
    }


    /**
     * Copies bit onto a new ARGB_8888 bitmap cleared to transparent, drawing it with the given
     * paint alpha from 0 to 255: 0 leaves the copy blank, 255 copies it unchanged and values
     * between fade it. bit itself is not modified.
     */
    public Bitmap makeTransparent(Bitmap bit, int transparent) {
        int width = bit.getWidth();
        int height = bit.getHeight();
        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(transparent);
        canvas.drawBitmap(bit, 0, 0, paint);
        return myBitmap;
    }

    // Draws src over a blurred drop shadow offset by (dx, dy).
    public Bitmap addShadow(Bitmap src, int height, int width,
                            int shadowColor, int radius, float dx, float dy, String font, boolean isfont) {
        // Alpha-only mask the size of the output; the parameters are height then width, and the
        // callers pass bmap.getHeight() then bmap.getWidth(), so the output matches src's size.
        Bitmap m = Bitmap.createBitmap(width, height, Config.ALPHA_8);
        Matrix scaleToFit = new Matrix();
        RectF src1 = new RectF(0, 0, src.getWidth(), src.getHeight());
        // The target box is shrunk by the offset so that text plus shifted shadow fit in width by
        // height; dx and dy must stay below width and height or the box is empty.
        RectF dst = new RectF(0, 0, width - dx, height - dy);
        // CENTER keeps src's aspect ratio and centres it in dst. For example, src 400 by 173 with
        // dx = dy = 3 gives dst 397 by 170 and scale min(397/400, 170/173) ≈ 0.983, so about 393
        // by 170, with about 2 pixels spare on each side horizontally.
        scaleToFit.setRectToRect(src1, dst, ScaleToFit.CENTER);
        Matrix dropShadow = new Matrix(scaleToFit);
        // The same mapping, moved right by dx and down by dy.
        dropShadow.postTranslate(dx, dy);
        Canvas maskCanvas = new Canvas(m);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The first pass writes the text's coverage into the mask.
        maskCanvas.drawBitmap(src, scaleToFit, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // SRC_OUT keeps the shifted copy only where the first pass left the mask empty, so within
        // the shifted copy's area the mask holds the part of the shadow not hidden under the text.
        maskCanvas.drawBitmap(src, dropShadow, paint);
        BlurMaskFilter filter = new BlurMaskFilter(radius, Blur.NORMAL);
        // reset drops the SRC_OUT mode so that the mask is then drawn normally.
        paint.reset();
        paint.setAntiAlias(true);
        // Drawing an ALPHA_8 bitmap with a Paint fills its coverage with the paint colour, so
        // shadowColor tints the mask, and the blur softens its edges by the radius in pixels.
        paint.setColor(shadowColor);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);
        if (isfont) {
            if (font != null) {
                if (!font.equals("default")) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), "font/" + font + ".ttf");
                    paint.setTypeface(tf);
                }

            }
        }

        Bitmap ret = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        // Shadow first, then the text on top through the same scaleToFit matrix, so text and
        // shadow stay exactly (dx, dy) apart.
        retCanvas.drawBitmap(m, 0, 0, paint);
        retCanvas.drawBitmap(src, scaleToFit, null);
        // Only the mask is freed; src is not recycled and stays usable by the caller.
        m.recycle();
        return ret;
    }


    /**
     * Seek bars for the shadow's horizontal and vertical offset; dxseek and dyseek hold each bar's
     * last progress divided by 10.
     */
    SeekBar seekBarDy, seekBarDx;
    int dyseek;
    int dxseek;

    /**
     * shadow is the dialog's current preview, and showimg is the dialog's ImageView, found again
     * each time the dialog opens.
     */
    Bitmap shadow;
    ImageView showimg;
    /**
     * Opens a dialog that previews the text with its shadow and lets the user change the shadow
     * colour and offset; the text is rendered once when it opens, and after that only the shadow
     * is redone as the bars move.
     */
    void openDialog3d() {
        Dialog dialog = new Dialog(Photolab_TextActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing these flags lets the dialog's window take focus and work with the soft
        // keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.photolab_seek);
        showimg = dialog.findViewById(R.id.showimg);
        textString = edittxt.getText().toString();
        // bmap stays fixed while the dialog is open, and every preview below adds the shadow to
        // this same bitmap.
        bmap = textBitmap(textString, lastfontsize, lastcolor, true, lastfont);
        shadow = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), shadowColor, 4, dx, dy, lastfont, true);
        showimg.setImageBitmap(shadow);

        mcolorbgSlider = dialog.findViewById(R.id.colorbgSlider);
        mcolorbgSlider.setBarHeight(7);
        mcolorbgSlider.setShowAlphaBar(false);
        // Sets the slider's range; only the resulting colour is read.
        mcolorbgSlider.setMaxPosition(100);
        mcolorbgSlider.setOnColorChangeListener(new Photolab_ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Changing the colour only updates shadowColor. The preview is redrawn on the next
                // seek bar move.
                shadowColor = mcolorbgSlider.getColor();
            }
        });
        seekBarDx=dialog.findViewById(R.id.seekBarwidth);
        // setProgress(30) runs before the listener is attached and triggers nothing, so dx keeps
        // its earlier value until the bar moves; setMax(100) then fixes the range.
        seekBarDx.setProgress(30);
        seekBarDx.setMax(100);
        seekBarDx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division maps progress 0 to 100 onto offsets of 0 to 10 pixels, so 37
                // gives 3 and several positions share one offset; each change rebuilds the whole
                // shadowed bitmap.
                dxseek= progress/ 10;
                dx= dxseek;
                shadow = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), shadowColor, 4, dx, dy, lastfont,true);
                showimg.setImageBitmap(shadow);
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        seekBarDy=dialog.findViewById(R.id.seekBarheight);
        seekBarDy.setProgress(30);
        seekBarDy.setMax(100);
        seekBarDy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping for the vertical offset; dx and dy are both passed, so either bar
                // keeps the other's value.
                dyseek= progress/ 10;
                dy=dyseek;
                shadow = addShadow(bmap, bmap.getHeight(), bmap.getWidth(), shadowColor, 4, dx, dy, lastfont,true);
                showimg.setImageBitmap(shadow);

            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        done3d =  dialog.findViewById(R.id.done3d);
        cancel3d =  dialog.findViewById(R.id.cancel3d);

        done3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dxseek and dyseek keep their values across dialogs. They equal dx and dy
                // whenever a bar has been moved.
                dx =dxseek;
                dy = dyseek;
                // The EditText gets the chosen font, colour and a shadow with radius 1 and a fixed
                // 5, 5 offset; the dx and dy chosen here affect only the bitmap rendered on save.
                textString = edittxt.getText().toString();
                textbg.setText(textString);
                edittxt.setTypeface(complete);
                edittxt.setTextColor(lastcolor);
                textbg.setVisibility(View.GONE);
                edittxt.setShadowLayer(1, 5, 5, shadowColor);
                edittxt.bringToFront();
                dialog.dismiss();
            }
        });

        cancel3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves in place any shadowColor, dx or dy already changed, because the
                // slider and bar listeners wrote those fields directly.
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Shows a colour wheel dialog that always starts at blue rather than at lastcolor; only the ok
     * button changes anything.
     */
    public void openColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(Color.BLUE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Live selection is ignored; nothing changes until ok is pressed.
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, Integer[] integers) {
                        // The library passes the picked colour as i; it colours the EditText and
                        // becomes lastcolor for the next render.
                        edittxt.setTextColor(i);
                        lastcolor = i;
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Field initialisers run before onCreate, so these defaults of a red shadow and zero offset
     * are in place even though they are declared last.
     */
    int shadowColor= Color.RED;
    Photolab_ColorSeekBar mcolorbgSlider;
    /**
     * Shadow offsets in pixels, set only from the dialog's bars, in the range 0 to 10.
     */
    int dx = 0;
    int dy = 0;


}
