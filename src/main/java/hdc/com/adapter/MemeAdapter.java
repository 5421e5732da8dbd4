/*
 * Shows meme templates in a RecyclerView behind one fixed header view at position 0.
 * getItemViewType marks position 0 as the header type, and onCreateViewHolder returns the caller's
 * header view for that type. onBindViewHolder skips the header and binds list entry position - 1
 * to every other row. Tapping a template's image opens MemeCreatActivity with its URL and title
 * and waits for a result.
 */
package hdc.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import hdc.com.Object.ObjMeme;
import hdc.com.funny.MemeCreatActivity;
import hdc.com.funny.R;

import java.util.ArrayList;

public class MemeAdapter extends RecyclerView.Adapter<MemeAdapter.TextViewHolder> {

    /**
     * View type ids; getItemViewType returns one of these two and onCreateViewHolder branches on
     * them.
     */
    private final static int ITEM_VIEW_TYPE_HEADER = 0;
    private final static int ITEM_VIEW_TYPE_ITEM = 1;
    private final View header;
    public Context context;
    public ArrayList<ObjMeme> arrayList = new ArrayList<>();
    Activity activity;

    /**
     * Rejects a null header up front, since the header view is returned directly as a row. The
     * activity is kept for the display size and for starting the editor, and its application
     * context is used for Picasso and resources.
     */
    public MemeAdapter(View header, ArrayList<ObjMeme> objMemeArrayList, Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.arrayList = objMemeArrayList;

        if (header == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        this.header = header;
    }

    public boolean isHeader(int position) {
        // Only the first position is the header, whatever the list size.
        return position == 0;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (i == ITEM_VIEW_TYPE_HEADER) {
            view = header;
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.meme_item, viewGroup, false);
        }
        TextViewHolder mViewHolder = new TextViewHolder(view);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, final int position) {
        if (!isHeader(position)) {
            // position 0 is the header, so items are shifted by one
            final ObjMeme objMeme = arrayList.get(position - 1);

            // Sizes the image as a square of half the display width minus 10 px. On a 720 px wide
            // display each cell is 350 by 350.
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width = display.getWidth() / 2 - 10;
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = width;
            params.width = width;

            holder.imageView.setLayoutParams(params);

            holder.txtTitle.setText(objMeme.getTitle());
            // Appends the localized used-time string directly after the count, with no separator
            // added here.
            holder.txtUsedTimes.setText(objMeme.getUsedTime() + context.getResources().getString(R.string.used_time));

            holder.progressBar.setVisibility(View.VISIBLE);
            int color = Color.parseColor("#ff8800");
            holder.progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            // Decodes the image at 150 by 150, center-cropped, whatever the cell size; noFade
            // skips Picasso's fade-in. Both callbacks hide the spinner, so a failed load shows the
            // error drawable with no message.
            Picasso.with(context)
                    .load(objMeme.getImageUrl())
                    .noFade()
                    .placeholder(context.getResources().getDrawable(R.mipmap.img_defaul))
                    .error(context.getResources().getDrawable(R.drawable.ic_empty))
                    .resize(150, 150)
                    .centerCrop()
                    .into(holder.imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError() {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Passes the template's URL as "ImagePath" along with the NOMAL type and the
                    // title. The result returns with request code 1.
                    Intent intent = new Intent(activity, MemeCreatActivity.class);
                    intent.putExtra("Type", MemeCreatActivity.MEME_TYPE.NOMAL);
                    intent.putExtra("ImagePath", objMeme.getImageUrl());
                    intent.putExtra("title", objMeme.getTitle());

                    activity.startActivityForResult(intent, 1);
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One more row than the list holds, for the header, so an empty list still shows the
        // header.
        return arrayList.size() + 1;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView txtTitle;
        public TextView txtUsedTimes;
        public ProgressBar progressBar;

        /**
         * For the header view these lookups are never read, because binding skips position 0.
         */
        public TextViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_meme);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtUsedTimes = (TextView) itemView.findViewById(R.id.txtUsedTime);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
