/*
 * Shows a scrolling row of frame thumbnails and places the tapped frame over the photo being
 * edited. Each row rasterises its gradientlist entry with getBitmap for display. A tap records
 * selecteditem, sets the static seekbar in Photolab_EditFilterActivity to 100 and puts the frame
 * drawable on that activity's static frameimage view. It then rebinds all rows so only the chosen
 * frame stays highlighted.
 */
package tellazo.photolab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tellazo.photolab.R;
import tellazo.photolab.activity.Photolab_EditFilterActivity;

public class Photolab_Frameadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Set to gradientlist in the constructor, so the row count and the indexes used in
     * onBindViewHolder always refer to the same array.
     */
    Integer[] path = new Integer[0];
    Context context;
    /**
     * Fifty frame drawables; the row at position n shows entry n.
     */
    public static final Integer[] gradientlist = {
            R.drawable.framo_1,R.drawable.framo_2,R.drawable.framo_3,R.drawable.framo_4,R.drawable.framo_5,
            R.drawable.framo_6,R.drawable.framo_7,R.drawable.framo_8,R.drawable.framo_9,
            R.drawable.framo_10,R.drawable.framo_11,R.drawable.framo_12,
            R.drawable.framo_13,R.drawable.framo_14,R.drawable.framo_15,
            R.drawable.framo_16,R.drawable.framo_17,R.drawable.framo_18,
            R.drawable.framo_19,R.drawable.framo_20,R.drawable.framo_21,R.drawable.framo_22,R.drawable.framo_23,
            R.drawable.framo_24,R.drawable.framo_25,R.drawable.framo_26,R.drawable.framo_27,R.drawable.framo_28,
            R.drawable.framo_29,R.drawable.framo_30,R.drawable.framo_31,R.drawable.framo_32,R.drawable.framo_33,
            R.drawable.framo_34,R.drawable.framo_35,R.drawable.framo_36,R.drawable.framo_37,R.drawable.framo_38,
            R.drawable.framo_39,R.drawable.framo_40,R.drawable.framo_41,R.drawable.framo_42,R.drawable.framo_43,
            R.drawable.framo_44,R.drawable.framo_45,R.drawable.framo_46,R.drawable.framo_47,
            R.drawable.framo_49,R.drawable.framo_50,R.drawable.framo_51
    };

    /**
     * -1 means no frame is highlighted until the first tap.
     */
    int selecteditem = -1;

    public Photolab_Frameadapter(Context context) {
        this.context = context;
        path = gradientlist;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.photolab_frame_adapter, parent, false);
        return new Item(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.d("inside..","count");

        // Recycled holders keep the overlay state of earlier rows, so every bind sets or clears it
        // again.
        if (selecteditem == position) {
            ((Item) holder).backgradientlayout.setVisibility(View.VISIBLE);
            ((Item) holder).backgradientlayout.setBackgroundResource(R.drawable.itemchecked);
            ((Item) holder).backgradientlayout.bringToFront();
        } else {
            ((Item) holder).backgradientlayout.setVisibility(View.GONE);
        }

        // A full-size bitmap is created on every bind, including rebinds after each tap.
        Bitmap bitmap = getBitmap(gradientlist[position]);
        ((Item)holder).bggradient.setImageBitmap(bitmap);
        ((Item)holder).bggradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selecteditem = position;
                // The seekbar goes back to 100 whenever a new frame is chosen.
                Photolab_EditFilterActivity.seekbar.setProgress(100);
                if (selecteditem == position) {
                    ((Item) holder).backgradientlayout.setVisibility(View.VISIBLE);
                    ((Item) holder).backgradientlayout.setBackgroundResource(R.drawable.itemchecked);
                    ((Item) holder).backgradientlayout.bringToFront();
                } else {
                    ((Item) holder).backgradientlayout.setVisibility(View.GONE);
                }

                // The editor receives the frame as a freshly loaded drawable rather than the
                // thumbnail bitmap, so it is scaled by frameimage itself.
                Drawable frameDrawable = context.getResources().getDrawable(gradientlist[position]);
                Photolab_EditFilterActivity.frameimage.setImageDrawable(frameDrawable);
                // Rebinds all rows so the previous frame loses its highlight.
                notifyDataSetChanged();
            }
        });


    }



    public int getItemCount() {
        return path.length;
    }

    public class Item extends RecyclerView.ViewHolder {
        ImageView bggradient;
        LinearLayout backgradientlayout;

        public Item(View view) {
            super(view);
            this.bggradient = view.findViewById(R.id.bggradient);
            this.backgradientlayout = view.findViewById(R.id.backgradientlayout);
        }
    }

    /**
     * Draws the resource at its intrinsic width and height into a new ARGB_8888 bitmap. The
     * drawable must report a positive intrinsic size, or createBitmap throws.
     */
    public Bitmap getBitmap(int drawableRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

}
