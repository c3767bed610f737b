/*
 * Shows a scrolling row of effect previews and applies the tapped effect to the photo being
 * edited. Every row draws the same flower drawable and passes it to the Photolab_Effects method
 * picked by the row's position: 0 maps to applyEffectNone and 1 to 22 map to applyEffect1 to
 * applyEffect22. A tap records selecteditem, applies the same effect to the static ivPhotoImages
 * view of Photolab_EditFilterActivity, then rebinds every row. Rebinding ensures that only the
 * selected row keeps its highlight overlay. That activity's image view must exist before any row
 * is tapped.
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
import tellazo.photolab.utils.Photolab_Effects;

public class Photolab_Effectadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The constructor replaces this with gradientlist, and only its length is read, to set the
     * number of rows.
     */
    Integer[] path = new Integer[0];
    Context context;
    /**
     * Twenty-three entries, one for each effect position 0 to 22. Their values are never read by
     * the binding code, so adding an effect means growing this array and extending both position
     * chains in onBindViewHolder.
     */
    public static final Integer[] gradientlist = {
            R.drawable.flower,R.drawable.flower, R.drawable.flower, R.drawable.flower,
            R.drawable.flower, R.drawable.flower,R.drawable.flower,R.drawable.flower,
            R.drawable.flower,R.drawable.flower, R.drawable.flower,
            R.drawable.flower,R.drawable.flower, R.drawable.flower, R.drawable.flower, R.drawable.flower,R.drawable.flower,
            R.drawable.flower, R.drawable.flower, R.drawable.flower, R.drawable.flower, R.drawable.flower, R.drawable.flower
    };

    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    int selecteditem = -1;

    public Photolab_Effectadapter(Context context) {
        this.context = context;
        path = gradientlist;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.photolab_gradient, parent, false);
        return new Item(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.d("inside..","count");

        // The highlight is set or cleared on every bind, because a recycled holder still carries
        // the overlay state of the row it showed before.
        if (selecteditem == position) {
            ((Item) holder).backgradientlayout.setVisibility(View.VISIBLE);
            ((Item) holder).backgradientlayout.setBackgroundResource(R.drawable.itemchecked);
            ((Item) holder).backgradientlayout.bringToFront();
        } else {
            ((Item) holder).backgradientlayout.setVisibility(View.GONE);
        }

        ((Item) holder).bggradient.setImageDrawable(context.getResources().getDrawable(R.drawable.flower));

        // This chain covers positions 0 to 22, matching the 23 rows. A row at a higher position
        // would show the plain flower with no effect.
        if (position == 0) {
            Photolab_Effects.applyEffectNone(((Item) holder).bggradient);
        }else if(position == 1)
        {
            Photolab_Effects.applyEffect1(((Item) holder).bggradient);
        }
        else if(position == 2)
        {
            Photolab_Effects.applyEffect2(((Item) holder).bggradient);
        }
        else if(position == 3)
        {
            Photolab_Effects.applyEffect3(((Item) holder).bggradient);
        }
        else if(position == 4)
        {
            Photolab_Effects.applyEffect4(((Item) holder).bggradient);
        }
        else if(position == 5)
        {
            Photolab_Effects.applyEffect5(((Item) holder).bggradient);
        }
        else if(position == 6)
        {
            Photolab_Effects.applyEffect6(((Item) holder).bggradient);
        }
        else if(position == 7)
        {
            Photolab_Effects.applyEffect7(((Item) holder).bggradient);
        }
        else if(position == 8)
        {
            Photolab_Effects.applyEffect8(((Item) holder).bggradient);
        }
        else if(position == 9)
        {
            Photolab_Effects.applyEffect9(((Item) holder).bggradient);
        }
        else if(position == 10)
        {
            Photolab_Effects.applyEffect10(((Item) holder).bggradient);
        }
        else if(position == 11)
        {
            Photolab_Effects.applyEffect11(((Item) holder).bggradient);
        }
        else if(position == 12)
        {
            Photolab_Effects.applyEffect12(((Item) holder).bggradient);
        }
        else if(position == 13)
        {
            Photolab_Effects.applyEffect13(((Item) holder).bggradient);
        }
        else if(position == 14)
        {
            Photolab_Effects.applyEffect14(((Item) holder).bggradient);
        }
        else if(position == 15)
        {
            Photolab_Effects.applyEffect15(((Item) holder).bggradient);
        }
        else if(position == 16)
        {
            Photolab_Effects.applyEffect16(((Item) holder).bggradient);
        }
        else if(position == 17)
        {
            Photolab_Effects.applyEffect17(((Item) holder).bggradient);
        }
        else if(position == 18)
        {
            Photolab_Effects.applyEffect18(((Item) holder).bggradient);
        }
        else if(position == 19)
        {
            Photolab_Effects.applyEffect19(((Item) holder).bggradient);
        }
        else if(position == 20)
        {
            Photolab_Effects.applyEffect20(((Item) holder).bggradient);
        }
        else if(position == 21)
        {
            Photolab_Effects.applyEffect21(((Item) holder).bggradient);
        }
        else if(position == 22)
        {
            Photolab_Effects.applyEffect22(((Item) holder).bggradient);
        }

        ((Item) holder).bggradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the final value captured at bind time, so the listener reports the
                // row this holder showed when it was bound.
                selecteditem = position;

                // Shows the highlight on the tapped holder at once. The notifyDataSetChanged call
                // below then rebinds all rows, which hides the overlay on the previously selected
                // row.
                if (selecteditem == position) {
                    ((Item) holder).backgradientlayout.setVisibility(View.VISIBLE);
                    ((Item) holder).backgradientlayout.setBackgroundResource(R.drawable.itemchecked);
                    ((Item) holder).backgradientlayout.bringToFront();
                } else {
                    ((Item) holder).backgradientlayout.setVisibility(View.GONE);
                }


                // This chain must stay in step with the preview chain above, so that a tap applies
                // the same effect the row displays. For example, tapping position 5 calls
                // applyEffect5 on ivPhotoImages.
                if (position == 0) {
                    Photolab_Effects.applyEffectNone(Photolab_EditFilterActivity.ivPhotoImages);
                }else if(position == 1)
                {
                    Photolab_Effects.applyEffect1(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 2)
                {
                    Photolab_Effects.applyEffect2(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 3)
                {
                    Photolab_Effects.applyEffect3(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 4)
                {
                    Photolab_Effects.applyEffect4(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 5)
                {
                    Photolab_Effects.applyEffect5(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 6)
                {
                    Photolab_Effects.applyEffect6(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 7)
                {
                    Photolab_Effects.applyEffect7(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 8)
                {
                    Photolab_Effects.applyEffect8(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 9)
                {
                    Photolab_Effects.applyEffect9(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 10)
                {
                    Photolab_Effects.applyEffect10(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 11)
                {
                    Photolab_Effects.applyEffect11(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 12)
                {
                    Photolab_Effects.applyEffect12(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 13)
                {
                    Photolab_Effects.applyEffect13(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 14)
                {
                    Photolab_Effects.applyEffect14(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 15)
                {
                    Photolab_Effects.applyEffect15(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 16)
                {
                    Photolab_Effects.applyEffect16(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 17)
                {
                    Photolab_Effects.applyEffect17(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 18)
                {
                    Photolab_Effects.applyEffect18(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 19)
                {
                    Photolab_Effects.applyEffect19(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 20)
                {
                    Photolab_Effects.applyEffect20(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 21)
                {
                    Photolab_Effects.applyEffect21(Photolab_EditFilterActivity.ivPhotoImages);
                }
                else if(position == 22)
                {
                    Photolab_Effects.applyEffect22(Photolab_EditFilterActivity.ivPhotoImages);
                }
                // Rebinds every row so the highlight follows selecteditem and the previous choice
                // is cleared.
                notifyDataSetChanged();

            }
        });


    }



    /**
     * Always 23, the length of gradientlist.
     */
    public int getItemCount() {
        return path.length;
    }

    /**
     * Holds the preview image and the overlay layout that marks the selected row.
     */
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
     * Renders a drawable resource into a new ARGB_8888 bitmap at its intrinsic size, at four bytes
     * per pixel. For example, a 200 by 300 drawable gives a 240000-byte bitmap. Drawables with no
     * intrinsic size report -1, and createBitmap rejects sizes below 1, so only sized resources
     * such as images can be passed.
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
