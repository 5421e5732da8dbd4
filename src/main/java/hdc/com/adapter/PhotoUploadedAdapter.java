/*
 * Shows one fixed header view followed by a list of uploaded photos. Position 0 is always the
 * header and photo i sits at position i + 1, so the count is the list size plus one. Each photo
 * row gets a square image sized from the screen width, a title, like and comment counts, and an
 * orange spinner that stays visible until Picasso finishes or fails. Tapping a row opens
 * ImageViewPagerActivity with the whole list, the tapped index, the photo's page and the Profile
 * type, for a result under request code 9999, the code that CatagoryContentFragment handles.
 */
package hdc.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import hdc.com.Object.ObjPhoto;
import hdc.com.funny.CatagoryContentFragment;
import hdc.com.funny.ImageViewPagerActivity;
import hdc.com.funny.R;

import java.util.ArrayList;

public class PhotoUploadedAdapter extends RecyclerView.Adapter<PhotoUploadedAdapter.TextViewHolder> {

    /**
     * The initial empty list is replaced by the constructor's argument, which is kept by
     * reference.
     */
    public ArrayList<ObjPhoto> arrayList = new ArrayList<ObjPhoto>();
    /**
     * One holder type serves both the header and photo rows. For the header the lookups may find
     * nothing, but header holders are never bound, so their fields are never read.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView ;
        public TextView txtTitle ;
        public TextView txtLikeNumber;
        public TextView txtCommentNumber;

        public ProgressBar progressBar ;
        public LinearLayout llRoot ;
        public TextViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.img_photo_upload);
            txtTitle = (TextView)itemView.findViewById(R.id.txt_title);
            txtLikeNumber  =(TextView)itemView.findViewById(R.id.txtLikeNumber);
            txtCommentNumber  =(TextView)itemView.findViewById(R.id.txtCommentNumber);

            progressBar  =(ProgressBar)itemView.findViewById(R.id.progressBar);
            llRoot  =(LinearLayout)itemView.findViewById(R.id.ll_root);
        }

    }

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    public Context context;
    /**
     * The same header view instance goes into every header holder that onCreateViewHolder builds.
     */
    private final View header;
    Activity activity ;

    /**
     * The application context is used for Picasso and the intent, and the activity is used for
     * display size and startActivityForResult. The activity is read before the header check, so a
     * null activity fails before the IllegalArgumentException for a null header.
     */
    public PhotoUploadedAdapter(View header,ArrayList<ObjPhoto> objPhotoArrayList,Activity activity) {
        this.activity   = activity;
        this.context = this.activity.getApplicationContext();
        arrayList = objPhotoArrayList;
        if (header == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        this.header = header;
    }

    /**
     * Only position 0 is the header, whatever the list holds.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextViewHolder holder ;
        // viewType comes from getItemViewType, so only position 0 reaches the header branch.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            holder = new TextViewHolder(header);
        }
        else {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_uploaded_item, parent, false);
             holder = new TextViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final TextViewHolder holder, final int position) {
        if(!isHeader(position)){
            // The header shifts every photo down by one. For example, position 3 shows arrayList
            // index 2.
            final ObjPhoto objPhoto = arrayList.get(position - 1);
            Display display = activity.getWindowManager().getDefaultDisplay();
            int width =  display.getWidth();
            // Each image is half the display width minus 2 pixels, as a square. For example, a
            // 1080-pixel-wide display gives 1080 / 2 - 2 = 538.
            final int size = width / 2  - 2;
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = size;
            params.width =  size;
            holder.imageView.setLayoutParams(params);
            holder.txtTitle.setText(objPhoto.getTitle());
            // The spinner is shown on every bind and hidden by either Picasso callback, so a
            // failed load does not leave it spinning.
            holder.progressBar.setVisibility(View.VISIBLE);

            int color = Color.parseColor("#ff8800");
            holder.txtCommentNumber.setText("" + objPhoto.getComments());
            holder.txtLikeNumber.setText("" + objPhoto.getLikes());
            // MULTIPLY mode tints the indeterminate drawable with the orange color parsed above.
            holder.progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            // The image is decoded at 150 x 150 and center-cropped whatever the view size; the
            // placeholder shows while loading and ic_empty shows on error.
            Picasso.with(context)
                    .load(objPhoto.getImageUrl())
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

            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("MMFUNNY", "title click");
                    Intent intent = new Intent(context, ImageViewPagerActivity.class);
                    // The full list is sent so the pager can page through all photos; the index is
                    // position - 1, the list index rather than the adapter position.
                    intent.putExtra("ListPhoto", arrayList);
                    intent.putExtra("Indext", position - 1);
                    intent.putExtra("Page", objPhoto.getPage());
                    intent.putExtra("Type", CatagoryContentFragment.CatagoryType.CatagoryTypeProfile);
                    // Request code 9999 is the case CatagoryContentFragment.onActivityResult
                    // handles. It only accepts the result when the returned Type matches its own
                    // category.
                    activity.startActivityForResult(intent, 9999);

                }
            });

        }

    }


    @Override
    public int getItemViewType(int position) {
        return isHeader(position)
                ? ITEM_VIEW_TYPE_HEADER
                : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty photo list still shows the header.
        return arrayList.size()+1;
    }

}
