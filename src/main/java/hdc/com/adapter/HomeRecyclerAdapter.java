/*
 * Binds a list of ObjPhoto entries into card rows that load the image with Picasso and show the
 * title, like count and comment count. Each row also offers like, share, comment and download
 * buttons, plus up and down vote controls for the vote category. On every bind and click, a row
 * reads and writes UserInfo's locally kept liked and vote lists, so the shown counts and
 * highlights follow those lists rather than any server reply. Votes go out through
 * DataServices.votePhoto, likes through a Graph API POST in likeUrl, and shares through the
 * Facebook ShareDialog. Tapping the image or title opens ImageViewPagerActivity with the whole
 * list and the tapped index.
 */
package hdc.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hdc.com.Object.ObjPhoto;
import hdc.com.Object.UserInfo;
import hdc.com.funny.ApplicationController;
import hdc.com.funny.CatagoryContentFragment;
import hdc.com.funny.ImageViewPagerActivity;
import hdc.com.funny.R;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.view.CropImageTransformation;
import hdc.com.hdc.com.view.CustomWebview;
import hdc.com.hdc.com.view.StretchyImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {

    /**
     * The list the adapter reads by position. The three-argument constructor assigns the caller's
     * list here, so later changes the caller makes to it appear once RecyclerView is notified.
     */
    public ArrayList<ObjPhoto> homeImageList = new ArrayList<>();
    final Activity context;
    OnItemClickListener clickListener;
    PublishPermissionInterface publishPermissionInterface;
    /**
     * Only CatagoryTypeVote changes binding, by showing the vote row. Any other value, including
     * null from the one-argument constructor, hides it. The value is also passed on as the "Type"
     * extra.
     */
    CatagoryContentFragment.CatagoryType catagoryType;
    int currentPage;

    /**
     * Leaves the list empty and the category null, so no rows show until homeImageList is
     * replaced, and rows never show vote controls.
     */
    public HomeRecyclerAdapter(Activity activity) {
        this.context = activity;
    }

    public HomeRecyclerAdapter(Activity activity, ArrayList<ObjPhoto> listPhoto, CatagoryContentFragment.CatagoryType type) {
        this.context = activity;
        this.homeImageList = listPhoto;
        this.catagoryType = type;

    }

    public PublishPermissionInterface getPublishPermissionInterface() {
        return publishPermissionInterface;
    }

    /**
     * The like handler calls this listener whenever UserInfo.userAuthorizedMyApp() returns false,
     * so it has to be set before such a tap.
     */
    public void setPublishPermissionInterface(PublishPermissionInterface publishPermissionInterface) {
        this.publishPermissionInterface = publishPermissionInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. Every row
        // uses the same layout and the view type argument is ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_item_list, viewGroup, false);
        final ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Final copy of the bound position, captured by the title and image listeners as the
        // "Indext" extra. It is the position at bind time and is not read again on click.
        final int indext = position;
        final ObjPhoto objPhoto = homeImageList.get(position);
        // Holders are reused across rows, so the spinner is shown again on each bind and hidden by
        // either Picasso callback below.
        holder.progressBar.setVisibility(View.VISIBLE);

        Picasso.with(context)
                .load(objPhoto.getImageUrl())
                .transform(new CropImageTransformation())
                .placeholder(context.getResources().getDrawable(R.mipmap.img_defaul))
                .error(context.getResources().getDrawable(R.drawable.ic_empty))
                .into(holder.ivPhoto, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onError() {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(context, "Error load image", Toast.LENGTH_SHORT).show();
                    }
                });

        // For image id 42 the up vote key is "42" and the down vote key is "-42". Each button's
        // highlight reflects only whether its own key is in UserInfo's vote list.
        if (catagoryType == CatagoryContentFragment.CatagoryType.CatagoryTypeVote) {
            holder.llVote.setVisibility(View.VISIBLE);

            // a down vote is stored as the negated image id
            if (UserInfo.checkVoteArray("" + (objPhoto.getImageId() * -1), context)) {
                holder.imgVoteDown.setBackgroundResource(R.color.vote_down_color);
                holder.imgVoteDown.setImageResource(R.drawable.vote_down_highlight);
            } else {
                holder.imgVoteDown.setBackgroundResource(R.color.white);
                holder.imgVoteDown.setImageResource(R.drawable.vote_down);
            }
            if (UserInfo.checkVoteArray("" + objPhoto.getImageId(), context)) {
                holder.imgVoteUp.setBackgroundResource(R.color.vote_up_color);
                holder.imgVoteUp.setImageResource(R.drawable.vote_up_highlight);
            } else {
                holder.imgVoteUp.setBackgroundResource(R.color.white);
                holder.imgVoteUp.setImageResource(R.drawable.vote_up);
                UserInfo.removeVoteArray("" + objPhoto.getImageId(), context);
            }

            // A down tap either sets a down vote or clears an existing one. When setting, it drops
            // the up key before adding the down key, so at most one of the two keys stays.
            // votePhoto gets false as its second argument for down taps, and true as its third
            // only when clearing. The up button is reset to its plain look in both cases.
            holder.imgVoteDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfo.checkVoteArray("" + (objPhoto.getImageId() * -1), context)) {
                        holder.imgVoteDown.setBackgroundResource(R.color.vote_down_color);
                        holder.imgVoteDown.setImageResource(R.drawable.vote_down_highlight);
                        UserInfo.removeVoteArray("" + objPhoto.getImageId(), context);
                        UserInfo.addVoteArray("" + (objPhoto.getImageId() * -1), context);
                        DataServices.votePhoto(objPhoto.getImageId(), false, false, context);
                    } else {
                        holder.imgVoteDown.setBackgroundResource(R.color.white);
                        holder.imgVoteDown.setImageResource(R.drawable.vote_down);
                        UserInfo.removeVoteArray("" + (objPhoto.getImageId() * -1), context);
                        DataServices.votePhoto(objPhoto.getImageId(), false, true, context);
                    }
                    holder.imgVoteUp.setBackgroundResource(R.color.white);
                    holder.imgVoteUp.setImageResource(R.drawable.vote_up);
                }
            });

            // Mirrors the down handler. The second votePhoto argument is true, the third is true
            // only when an existing up vote is cleared, and the down key is removed before the up
            // key is added.
            holder.imgVoteUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfo.checkVoteArray("" + objPhoto.getImageId(), context)) {
                        holder.imgVoteUp.setBackgroundResource(R.color.vote_up_color);
                        holder.imgVoteUp.setImageResource(R.drawable.vote_up_highlight);
                        UserInfo.removeVoteArray("" + (objPhoto.getImageId() * -1), context);
                        UserInfo.addVoteArray("" + objPhoto.getImageId(), context);
                        DataServices.votePhoto(objPhoto.getImageId(), true, false, context);
                    } else {
                        holder.imgVoteUp.setBackgroundResource(R.color.white);
                        holder.imgVoteUp.setImageResource(R.drawable.vote_up);
                        UserInfo.removeVoteArray("" + objPhoto.getImageId(), context);
                        DataServices.votePhoto(objPhoto.getImageId(), true, true, context);
                    }
                    holder.imgVoteDown.setBackgroundResource(R.color.white);
                    holder.imgVoteDown.setImageResource(R.drawable.vote_down);
                }
            });
        } else {
            holder.llVote.setVisibility(View.GONE);
        }


        holder.txtTitle.setText(objPhoto.getTitle());
        // A local like adds one to the server count, so with getLikes() at 10 a liked row shows
        // 11. The like handler below writes these same two values when toggling.
        if (UserInfo.checkLikedArray("" + objPhoto.getImageId(), context)) {
            holder.txtLikeNumber.setText("" + (objPhoto.getLikes() + 1));
        } else
            holder.txtLikeNumber.setText("" + objPhoto.getLikes());
        holder.txtCommentNumber.setText("" + objPhoto.getComments());

        holder.indext = position;


        // Title and image taps start the same pager with the full list, the tapped index, the
        // item's page and the category. The result returns to the hosting activity's
        // onActivityResult with request code 9999.
        holder.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MMFUNNY", "title click");

                Intent intent = new Intent(context, ImageViewPagerActivity.class);
                intent.putExtra("ListPhoto", homeImageList);
                intent.putExtra("Indext", indext);
                intent.putExtra("Page", objPhoto.getPage());
                intent.putExtra("Type", catagoryType);

                context.startActivityForResult(intent, 9999);
            }
        });

        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("MMFUNNY", "Image click");

                Intent intent = new Intent(context, ImageViewPagerActivity.class);
                intent.putExtra("ListPhoto", homeImageList);
                intent.putExtra("Indext", indext);
                intent.putExtra("Page", objPhoto.getPage());
                intent.putExtra("Type", catagoryType);

                context.startActivityForResult(intent, 9999);
            }
        });

        holder.ivPhoto.setIsBlack(false);

        // Video rows show the video marker and hide the download row, and photo rows do the
        // reverse. setIsHideBottom gets false for videos and true for photos.
        if (objPhoto.isVideo()) {
            holder.ivVideo.setVisibility(View.VISIBLE);

            holder.ivPhoto.setIsHideBottom(false);
            holder.rlDownload.setVisibility(View.GONE);
        } else {
            holder.ivVideo.setVisibility(View.INVISIBLE);

            holder.ivPhoto.setIsHideBottom(true);
            holder.rlDownload.setVisibility(View.VISIBLE);
        }

        // Saves the loaded bitmap as JPEG at quality 99 to Funny/Funny<imageId>.jpg on external
        // storage. For id 42 this is Funny/Funny42.jpg, and saving again replaces it.
        // The Funny folder is made first, as createNewFile does not make it. Any exception is
        // printed and shown as "Save failed". The media scan makes the file visible to gallery apps.
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Funny/Funny" + objPhoto.getImageId() + ".jpg");

                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream ostream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 99, ostream);
                    ostream.close();
                    Toast.makeText(context, "Save success", Toast.LENGTH_SHORT).show();

                    String imagePath = file.getAbsolutePath();

                    MediaScannerConnection.scanFile(context, new String[]{imagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("Funny", "scanned : " + path);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Save failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Loads the image again into the saving target without the CropImageTransformation used
        // for the row. The saved file therefore gets the bitmap as Picasso decodes it from the
        // URL.
        holder.btnDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(context)
                        .load(objPhoto.getImageUrl())
                        .placeholder(context.getResources().getDrawable(R.mipmap.img_defaul))
                        .error(context.getResources().getDrawable(R.drawable.ic_empty))
                        .into(target);
            }
        });

        // The button background follows the same local liked list as the count shown above.
        if (UserInfo.checkLikedArray("" + objPhoto.getImageId(), context)) {
            holder.btnLike.setBackgroundResource(R.drawable.btn_like);
        } else
            holder.btnLike.setBackgroundResource(R.drawable.btn_unlike);
        // When not authorized, the tap only asks for publish permission and records nothing, so
        // the user has to tap again afterwards. When authorized, it toggles the local like and the
        // count, and only a new like goes on to post through likeUrl.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfo.userAuthorizedMyApp())
                    publishPermissionInterface.getPublishPermission();
                else {
                    if (UserInfo.checkLikedArray("" + objPhoto.getImageId(), context)) {
                        UserInfo.removeLikedArray("" + objPhoto.getImageId(), context);
                        holder.btnLike.setBackgroundResource(R.drawable.btn_unlike);
                        holder.txtLikeNumber.setText("" + objPhoto.getLikes());
                        // an unlike posts no like; the Graph like stays, as its action id is not kept
                        return;
                    } else {
                        UserInfo.addLikedArray("" + objPhoto.getImageId(), context);
                        holder.btnLike.setBackgroundResource(R.drawable.btn_like);
                        holder.txtLikeNumber.setText("" + (objPhoto.getLikes() + 1));
                    }

                    String url = String.format("http://app.example/fun/%s", objPhoto.getImageId());
                    likeUrl(url);
                }
            }
        });

        // Shares the item's page URL as link content through the Facebook share dialog, shown from
        // the hosting activity.
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format("http://app.example/fun/%s", "" + objPhoto.getImageId());
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();
                ShareDialog.show(context, content);
            }
        });

        // Opens this id's comment page in CustomWebview, passing the URL as "link" and the
        // localized comment string as "title".
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format("http://api.app.example/comment/%d", objPhoto.getImageId());
                Intent i = new Intent(context, CustomWebview.class);
                i.putExtra("link", url);
                i.putExtra("title", context.getResources().getString(R.string.comment));
                context.startActivity(i);
            }
        });

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                    }
                });
        request.executeAsync();
    }

    /**
     * Posts the URL as the object of an og.likes action for the current Graph API user, using the
     * current access token. The request runs asynchronously and the callback ignores both success
     * and error. The local liked list has already been updated by then, whatever the outcome.
     */
    public void likeUrl(String url) {

        Bundle params = new Bundle();
        params.putString("object", url);

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/og.likes",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {


                    public void onCompleted(GraphResponse response) {
                    }
                });
        request.executeAsync();
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the three-argument constructor was given a null list.
        return (homeImageList == null) ? 0 : homeImageList.size();
    }

    /**
     * Stores the listener that ViewHolder.onClick forwards item clicks to.
     */
    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Finds each row's views once, when the row is inflated, so each bind only sets values. It
     * also tints the spinner and sets the title typeface, which stay the same across rebinds.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        StretchyImageView ivPhoto;
        TextView txtTitle;

        public TextView txtLikeNumber;
        public TextView txtCommentNumber;
        int indext;

        ImageView ivVideo;
        ProgressBar progressBar;

        Button btnDownLoad;
        Button btnLike, btnShare, btnComment;

        RelativeLayout rlDownload;

        LinearLayout llVote;
        ImageView imgVoteUp;
        ImageView imgVoteDown;

        public ViewHolder(View view) {
            super(view);
            ivPhoto = (StretchyImageView) view.findViewById(R.id.ivPhoto);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtLikeNumber = (TextView) view.findViewById(R.id.txtLikeNumber);
            txtCommentNumber = (TextView) view.findViewById(R.id.txtCommentNumber);

            ivVideo = (ImageView) view.findViewById(R.id.imag_video);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

            btnDownLoad = (Button) view.findViewById(R.id.btn_download);
            btnLike = (Button) view.findViewById(R.id.btn_like);
            btnShare = (Button) view.findViewById(R.id.btn_share);
            btnComment = (Button) view.findViewById(R.id.btn_comment);


            // MULTIPLY blends this orange into the indeterminate spinner drawable, tinting it.
            int color = Color.parseColor("#ff8800");
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            rlDownload = (RelativeLayout) view.findViewById(R.id.rl_download);

            llVote = (LinearLayout) view.findViewById(R.id.ll_vote);
            imgVoteUp = (ImageView) view.findViewById(R.id.img_vote_up);
            imgVoteDown = (ImageView) view.findViewById(R.id.img_vote_down);

            txtTitle.setTypeface(ApplicationController.getInstance().getTypeface());
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current position, not the position it was first bound at.
            clickListener.onItemClick(v, getPosition());
            Log.i("MMFUNNY", "onItemClick");
        }
    }

    /**
     * Callback type stored by SetOnItemClickListener and called from ViewHolder.onClick.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Implemented by the host to obtain publish permission when the like button is tapped without
     * authorization.
     */
    public interface PublishPermissionInterface {
        public void getPublishPermission();
    }

}
