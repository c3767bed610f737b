/*
 * Shows the created videos as a list of thumbnails, and each row can delete, share or open its
 * video. onCreateViewHolder inflates a row, whose holder looks up its views once. onBindViewHolder
 * loads the thumbnail with Glide and wires three click handlers to the item and position captured
 * at bind time. A delete removes the file on disk before it removes the list entry. The context is
 * cast to Photolab_CreationActivity for the empty-list placeholder and for opening a video, so the
 * adapter must be built with that activity.
 */
package tellazo.photolab.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import tellazo.photolab.R;
import tellazo.photolab.activity.Photolab_CreationActivity;
import tellazo.photolab.utils.Photolab_CreatedGridviewItem;

public class Photolab__FinalVideoAdapter extends RecyclerView.Adapter<Photolab__FinalVideoAdapter.FinalVideoViewwHolder>
{

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    LayoutInflater inflater;
    Context context;
    /**
     * Backing list passed in by the caller and changed in place on delete, so getItemCount follows
     * every removal.
     */
    private ArrayList<Photolab_CreatedGridviewItem> mItems;
    // The items' paths in list order, refreshed while binding and handed to the creation activity
    // on thumbnail click
    private final ArrayList<String> filepathArray;

    @Override
    public FinalVideoViewwHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself, and the parent
        // only supplies layout params.
        View itemView = inflater.inflate(R.layout.photolab_video_convert, parent, false);
        FinalVideoViewwHolder viewHolder = new FinalVideoViewwHolder(itemView);
        return viewHolder;
    }

    public Photolab__FinalVideoAdapter(Context context, ArrayList<Photolab_CreatedGridviewItem> mItems) {
        this.mItems = mItems;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        filepathArray = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(FinalVideoViewwHolder holder, int position) {
        final Photolab_CreatedGridviewItem item = mItems.get(position);
        // The handlers below use this position as it was when the row was last bound.
        final int pos = position;

        // Refilled from mItems on every bind, so a thumbnail's position indexes its own path, also
        // after a delete.
        filepathArray.clear();
        for (Photolab_CreatedGridviewItem each : mItems) {
            filepathArray.add(each.video_original_path);
        }

        Glide.with(context).load(item.video_uri).into(holder.image_effect);
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppDialogTheme1);

                builder.setMessage(R.string.delete);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The row is removed only when the file exists and File.delete returns
                        // true; otherwise the dialog just closes and the list is unchanged.
                        File f = new File(item.video_original_path);
                        if (f.exists()) {
                            if (f.delete()) {
                                mItems.remove(pos);
                                notifyItemRemoved(pos);
                                // Marks the rows from pos onward as changed so they rebind with
                                // their shifted positions; e.g. removing index 2 of 5 leaves 4
                                // items and moves the old row 3 to index 2.
                                notifyItemRangeChanged(pos, mItems.size());
                                notifyDataSetChanged();
                                // When the last video is removed, the activity's nullimg
                                // placeholder is shown in place of the empty list.
                                if (mItems.size() == 0) {
                                    ((Photolab_CreationActivity) context).nullimg.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        dialog.dismiss();

                    }
                });
                // Cancel changes nothing on disk or in the list.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }

        });

        holder.btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                try {
                    share.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+item.video_original_path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                share.setType("video/*");
                context.startActivity(Intent.createChooser(share,context.getResources()
                        .getString(R.string.share_via)));


            }

        });

        // Opens the video in the creation activity with its path, bound position, the full path
        // list and the item itself.
        holder.image_effect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Photolab_CreationActivity) context).callIntent_PhotoLab(item.video_original_path, pos,filepathArray, item);
            }

        });

    }

    public class FinalVideoViewwHolder extends RecyclerView.ViewHolder
    {
        private ImageView image_effect;
        private final ImageView btn_delete;
        private final TextView video_title;
        private final ImageView btn_share;

        /**
         * The views are found once per holder, so binding a recycled row does not call
         * findViewById again.
         */
        public FinalVideoViewwHolder(View itemView) {

            super(itemView);

            image_effect = itemView.findViewById(R.id.ivVideoThumb);
            btn_delete = itemView.findViewById(R.id.ivBtnDelete);
            video_title = itemView.findViewById(R.id.tvVideoTitle);
            btn_share = itemView.findViewById(R.id.ivShare);

        }

    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so deletes shrink it at once.
        return mItems.size();
    }

}
