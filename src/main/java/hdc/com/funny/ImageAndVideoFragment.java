/*
 * Shows one photo or video page with a footer of like, share, comment and download buttons and,
 * for the vote category, up and down vote controls. The photo and category come from the fragment
 * arguments, which are read in setMenuVisibility, so that call has to run before onCreateView
 * builds the views. Images load through Picasso, while a video shows a thumbnail until the play
 * button adds a YouTube player fragment, and hiding the page releases that player. Like, vote and
 * overlay states are stored through UserInfo, keyed by the image id, so a page that is rebuilt
 * later shows the saved state.
 */
package hdc.com.funny;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hdc.com.Object.ObjPhoto;
import hdc.com.Object.UserInfo;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;
import hdc.com.hdc.com.view.CropImageTransformation;
import hdc.com.hdc.com.view.CustomWebview;
import hdc.com.hdc.com.view.StretchyImageView;
import hdc.com.hdc.com.view.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class ImageAndVideoFragment  extends Fragment {

    /**
     * Set only in setMenuVisibility from the "photo" argument, and every handler below reads it
     * when it runs.
     */
    private ObjPhoto objPhoto;

    private FrameLayout videoContant;
    private TouchImageView imgZoomable;
    private Button btnPlay;
    private StretchyImageView imgFitWidth;


    ProgressBar progressBar;
    LinearLayout footerLayout;
    Button btnComment, btnShare, btnLike, btnDownload, btn_close;
    TextView txtCommentNumber, txtLikeNumber,txtTitle;
    LinearLayout llVote;
    /**
     * Read from the "type" argument together with objPhoto; only CatagoryTypeVote shows the vote
     * bar.
     */
    CatagoryContentFragment.CatagoryType catagoryType;
    FrameLayout rootView;
    /**
     * Created only when a like is tried without authorization, and onActivityResult forwards
     * results to it only when it is non-null.
     */
    CallbackManager callbackManager;
    RelativeLayout rlDownload;
    ImageView imgVoteUp,imgVoteDown;

    /**
     * Null until the play button is pressed; setMenuVisibility uses it to tear down the player
     * when the page is hidden.
     */
    YouTubeFragment youTubePlayerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, wires each button, and then picks the video or image layout for objPhoto.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_pager_image, container, false);
        videoContant = (FrameLayout) v.findViewById(R.id.video_container);
        imgZoomable = (TouchImageView) v.findViewById(R.id.image);
        btnPlay = (Button) v.findViewById(R.id.btn_play);
        imgFitWidth = (StretchyImageView) v.findViewById(R.id.ivPhoto);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        footerLayout = (LinearLayout) v.findViewById(R.id.footerView);
        llVote=(LinearLayout)v.findViewById(R.id.ll_vote);
        rootView = (FrameLayout) v.findViewById(R.id.viewRoot);
        btnComment = (Button) v.findViewById(R.id.btn_comment);
        btnShare = (Button) v.findViewById(R.id.btn_share);
        btnLike = (Button) v.findViewById(R.id.btn_like);
        btnDownload = (Button) v.findViewById(R.id.btn_download);

        txtCommentNumber = (TextView) v.findViewById(R.id.txtCommentNumber);
        txtLikeNumber = (TextView) v.findViewById(R.id.txtLikeNumber);
        txtTitle=(TextView)v.findViewById(R.id.txtTitle);
        rlDownload = (RelativeLayout) v.findViewById(R.id.rl_download);
        imgVoteUp = (ImageView) v.findViewById(R.id.img_vote_up);
        imgVoteDown= (ImageView) v.findViewById(R.id.img_vote_down);
        btn_close=(Button)v.findViewById(R.id.btn_close);

        // objPhoto must already be set here, because setMenuVisibility is the only place that
        // assigns it.
        txtTitle.setText(objPhoto.getTitle());
        txtTitle.setTypeface(ApplicationController.getInstance().getTypeface());


        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like state is switched locally and the count updated at once. A new like is
                // then posted to the Graph API for the photo's share link; an unlike posts nothing.
                if (UserInfo.userAuthorizedMyApp()){
                    // The liked list holds image ids as strings. Tapping a liked photo switches it
                    // back to unliked and returns before any network call.
                    if (UserInfo.checkLikedArray(objPhoto.getImageId()+"", getActivity())) {
                        UserInfo.removeLikedArray(objPhoto.getImageId() + "", getActivity());
                        btnLike.setBackgroundResource(R.drawable.btn_unlike_white);
                        txtLikeNumber.setText(objPhoto.getLikes() + "");
                        return;
                    } else {
                        UserInfo.addLikedArray(objPhoto.getImageId() + "", getActivity());
                        btnLike.setBackgroundResource(R.drawable.btn_like);
                        // The stored count excludes this user's like, so the shown number adds
                        // one: 10 likes shows as 11.
                        txtLikeNumber.setText((objPhoto.getLikes() + 1) + "");
                    }

                        String url = String.format("http://media-share.example/fun/%s", objPhoto.getImageId());
                        likeUrl(url);
                }else {

                    // Without authorization the click only asks for publish permissions and
                    // records no like. The login result comes back through onActivityResult to
                    // this callbackManager.
                    callbackManager = CallbackManager.Factory.create();
                    DataServices.faceboolRequestPublishPermissions(getActivity(), callbackManager, new NetworkListener() {
                        @Override
                        public void onNetworkError() {

                        }

                        @Override
                        public boolean onNetworkSuccess(JSONObject jsonObject) {
                            return false;
                        }

                        @Override
                        public void onNetworkReload() {

                        }
                    });
                }

            }
        });


        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same link that a like posts, built from the image id, through the
                // Facebook share dialog.
                String url = String.format("http://media-share.example/fun/%s", objPhoto.getImageId());

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))

                        .build();
                ShareDialog.show(getActivity(), content);


            }
        });

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this image's comment page in CustomWebview, passing the URL and a
                // localized title as the "link" and "title" extras.
                String url = String.format("http://api.media-share.example/comment/%d", objPhoto.getImageId());

                Intent i = new Intent(getActivity(), CustomWebview.class);
                i.putExtra("link", url);
                i.putExtra("title", getActivity().getResources().getString(R.string.comment));
                getActivity().startActivity(i);
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loads the full image into the target field instead of a view, so the file is
                // written only when the bitmap arrives. A failed load shows no message because
                // onBitmapFailed is empty.
                Picasso.with(getActivity())
                        .load(objPhoto.getImageUrl())
                        .placeholder(getActivity().getResources().getDrawable(R.mipmap.img_defaul))
                        .error(getActivity().getResources().getDrawable(R.drawable.ic_empty))
                        .into(target);
            }
        });


        // Applies the saved overlay visibility before the toggle listeners below start changing
        // it.
        updateOverlay();

        // Used near the end of setup to tint the progress spinner.
        int colorFilter = Color.parseColor("#ff8800");

        // The like button and the count both follow the stored liked list. The count adds one when
        // the photo is liked, which matches the like click handler.
        if (UserInfo.checkLikedArray(objPhoto.getImageId()+"", getActivity())) {
            btnLike.setBackgroundResource(R.drawable.btn_like);
        } else {
            btnLike.setBackgroundResource(R.drawable.btn_unlike_white);
        }

        if (UserInfo.checkLikedArray(objPhoto.getImageId()+"", getActivity())) {
            txtLikeNumber.setText((objPhoto.getLikes() + 1) + "");
        } else {
            txtLikeNumber.setText(objPhoto.getLikes() + "");
        }
        txtCommentNumber.setText(objPhoto.getComments() + "");
        // A single tap on the zoomable image toggles the footer and close button together and
        // saves the new state, so pages shown later pick it up through updateOverlay. Returning
        // false leaves the tap unconsumed.
        imgZoomable.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                Log.i("FUNNY_MM", "onSingleTapConfirmed");
                if (footerLayout.getVisibility() == View.VISIBLE) {
                    footerLayout.setVisibility(View.INVISIBLE);
                    btn_close.setVisibility(View.INVISIBLE);
                   UserInfo.saveIsShowOverlay(false,getActivity());

                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.VISIBLE);
                    UserInfo.saveIsShowOverlay(true,getActivity());
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        });

        // Does the same toggle as the image's single tap, for clicks on the root layout; the two
        // must stay in step or the saved flag and the visible state will differ.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FUNNY_MM", "onSingleTapConfirmed");
                if (footerLayout.getVisibility() == View.VISIBLE) {
                    footerLayout.setVisibility(View.INVISIBLE);
                    btn_close.setVisibility(View.INVISIBLE);
                    UserInfo.saveIsShowOverlay(false,getActivity());
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.VISIBLE);
                    UserInfo.saveIsShowOverlay(true,getActivity());
                }

            }
        });
        // MULTIPLY combines the colour with the spinner's own drawable instead of replacing its
        // pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY);

        // A video puts its thumbnail in the fit-width view and hides the download area. A photo
        // goes into the zoomable view, cropped by CropImageTransformation. In both cases the
        // spinner hides on success or on error.
        if (objPhoto.isVideo()) {
            videoContant.setVisibility(View.VISIBLE);
            imgZoomable.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            rlDownload.setVisibility(View.GONE);
            Picasso.with(getActivity())
                    .load(objPhoto.getImageUrl())
                    .placeholder(getActivity().getResources().getDrawable(R.mipmap.img_defaul))
                    .error(getActivity().getResources().getDrawable(R.drawable.ic_empty))
                    .into(imgFitWidth, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    });

        } else {
            videoContant.setVisibility(View.INVISIBLE);
            imgZoomable.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            rlDownload.setVisibility(View.VISIBLE);

            Picasso.with(getActivity())
                    .load(objPhoto.getImageUrl())
                    .transform(new CropImageTransformation())
                    .placeholder(getActivity().getResources().getDrawable(R.mipmap.img_defaul))
                    .error(getActivity().getResources().getDrawable(R.drawable.ic_empty))
                    .into(imgZoomable, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.INVISIBLE);

                        }
                    });

        }

        // Each press builds a new YouTubeFragment, starts its initialization with the API key from
        // resources and places it in video_container. The play button stays hidden until
        // setMenuVisibility(false) removes the player.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnPlay.setVisibility(View.INVISIBLE);

                youTubePlayerFragment = YouTubeFragment.newInstance(objPhoto.getYoutubeId(), getActivity());
                // The dialog is dismissed in both the success and the failure callback, so it does
                // not outlive initialization either way.
                final ProgressDialog progress = ProgressDialog.show(getActivity(), "Please wait", "Loading video...", false);

                youTubePlayerFragment.initialize(getString(R.string.API_YOUTUBE_KEY), new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                        Log.i("MMFUNNY", "onInitializationSuccess");
                        try {
                            progress.dismiss();
                            // Storing the player on the fragment lets setMenuVisibility pause and
                            // release it later.
                            youTubePlayerFragment.player = youTubePlayer;

                            // The first call sets the flags and the next two add to them, so these
                            // three make up the full set: orientation control, always full screen
                            // in landscape, and system UI control.
                            youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
                            youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
                            youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
                            // A restored player already holds the video, so it only resumes. A
                            // fresh player loads objPhoto's YouTube id, which also starts
                            // playback.
                            if (!wasRestored) {
                                youTubePlayerFragment.player.loadVideo(objPhoto.getYoutubeId());

								/*
								 * Called when the player goes in and out
								 * of fullscreen mode.
								 */
                                youTubePlayerFragment.player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                                    @Override
                                    public void onFullscreen(boolean isFullscreen) {
                                    }
                                });
                            } else {
							/* Video is resuming */
                                youTubePlayerFragment.player.play();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                        /*
                         * This is called if the initialization of the
						 * player fails for some reason.
						 */
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // commit() is asynchronous, so the player fragment is attached after this click
                // returns.
                getChildFragmentManager().beginTransaction().replace(R.id.video_container, youTubePlayerFragment).commit();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the hosting activity, not just this page.
                getActivity().finish();
            }
        });



        // Vote state uses two keys per image in the vote list: the id for an up vote and the
        // negated id for a down vote. For example, image 42 stores "42" or "-42".
        if (catagoryType== CatagoryContentFragment.CatagoryType.CatagoryTypeVote){
            llVote.setVisibility(View.VISIBLE);
            if (UserInfo.checkVoteArray((objPhoto.getImageId()*-1)+"", getActivity())) {
                imgVoteDown.setBackgroundResource(R.color.vote_down_color);
                imgVoteDown.setImageResource(R.drawable.vote_down_highlight);
            } else {
                imgVoteDown.setBackgroundResource(R.color.white);
                imgVoteDown.setImageResource(R.drawable.vote_down);
            }

            if (UserInfo.checkVoteArray(objPhoto.getImageId()+"", getActivity())) {
                imgVoteUp.setBackgroundResource(R.color.vote_up_color);
                imgVoteUp.setImageResource(R.drawable.vote_up_highlight);
            } else {
                imgVoteUp.setBackgroundResource(R.color.white);
                imgVoteUp.setImageResource(R.drawable.vote_up);
                UserInfo.removeVoteArray(objPhoto.getImageId()+"", getActivity());
            }


            // If no down vote is stored, the click replaces any up vote with the down key.
            // Otherwise it clears the down key. Either way the up arrow is reset to plain, so at
            // most one arrow is highlighted.
            imgVoteDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!UserInfo.checkVoteArray((objPhoto.getImageId()*-1)+"", getActivity())) {
                        imgVoteDown.setBackgroundResource(R.color.vote_down_color);
                        imgVoteDown.setImageResource(R.drawable.vote_down_highlight);
                        UserInfo.removeVoteArray(objPhoto.getImageId()+"", getActivity());
                        UserInfo.addVoteArray((objPhoto.getImageId()*-1)+"", getActivity());
                        // The second argument is false for down votes. The third is false when
                        // adding a vote and true when withdrawing one, the same as in the up-vote
                        // handler.
                        DataServices.votePhoto(objPhoto.getImageId(),false,false,getActivity());
                    } else {
                        imgVoteDown.setBackgroundResource(R.color.white);
                        imgVoteDown.setImageResource(R.drawable.vote_down);
                        UserInfo.removeVoteArray((objPhoto.getImageId()*-1)+"", getActivity());
                        DataServices.votePhoto(objPhoto.getImageId(),false,true,getActivity());
                    }
                    imgVoteUp.setBackgroundResource(R.color.white);
                    imgVoteUp.setImageResource(R.drawable.vote_up);

                }
            });

            // Works like the down-vote handler with the keys swapped: adding an up vote drops
            // "-id", withdrawing it drops "id", and the down arrow is reset each time.
            imgVoteUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!UserInfo.checkVoteArray(objPhoto.getImageId()+"", getActivity())) {
                        imgVoteUp.setBackgroundResource(R.color.vote_up_color);
                        imgVoteUp.setImageResource(R.drawable.vote_up_highlight);
                        UserInfo.removeVoteArray((objPhoto.getImageId()*-1)+"", getActivity());
                        UserInfo.addVoteArray(objPhoto.getImageId()+"", getActivity());
                        DataServices.votePhoto(objPhoto.getImageId(),true,false,getActivity());
                    } else {
                        imgVoteUp.setBackgroundResource(R.color.white);
                        imgVoteUp.setImageResource(R.drawable.vote_up);
                        UserInfo.removeVoteArray(objPhoto.getImageId()+"", getActivity());
                        DataServices.votePhoto(objPhoto.getImageId(),true,true,getActivity());
                    }
                    imgVoteDown.setBackgroundResource(R.color.white);
                    imgVoteDown.setImageResource(R.drawable.vote_down);

                }
            });


        }else {
            // Other categories hide the vote bar and never attach its listeners.
            llVote.setVisibility(View.GONE);
        }

        return v;
    }
    /**
     * Reads the arguments on each visibility change, which is how objPhoto and catagoryType get
     * set before the first onCreateView. Hiding a video page that has a player pauses and releases
     * it, removes the player fragment at once, and shows the play button again so the video can be
     * restarted. Showing a page whose views exist reapplies the saved overlay state.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible){
        super.setMenuVisibility(menuVisible);
        objPhoto = (ObjPhoto) getArguments().getSerializable("photo");
        if (objPhoto == null) {
            // A missing photo closes the hosting activity.
            getActivity().finish();
        }
        catagoryType= (CatagoryContentFragment.CatagoryType) getArguments().get("type");
        if (!menuVisible){
            if (objPhoto.isVideo()&&youTubePlayerFragment!=null){

                // The player calls are wrapped so that an exception from them is only logged, and
                // the fragment is still removed below.
                try {
                    if (youTubePlayerFragment.player.isPlaying()){
                        youTubePlayerFragment.player.pause();
                    }
                    youTubePlayerFragment.player.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
                getChildFragmentManager().beginTransaction().remove(youTubePlayerFragment).commit();
                // Runs the removal now instead of later, so the container is empty before the page
                // can be shown and played again.
                getChildFragmentManager().executePendingTransactions();
                btnPlay.setVisibility(View.VISIBLE);
            }
        } else if (footerLayout != null) {
            // a page built before the overlay was toggled takes the saved state when shown
            updateOverlay();
        }
    }

    /**
     * Sets the footer and close button from the saved overlay flag. onCreateView and
     * setMenuVisibility(true) read the flag, and the tap handlers write it.
     */
    public void updateOverlay(){
        if (UserInfo.getIsShowOverlay(getActivity())){
            footerLayout.setVisibility(View.VISIBLE);
            btn_close.setVisibility(View.VISIBLE);
        }else {
            footerLayout.setVisibility(View.INVISIBLE);
            btn_close.setVisibility(View.INVISIBLE);
        }
    }

    // Saves the downloaded image to external storage and asks the media scanner to index it
    final Target target = new Target() {
        // Picasso keeps only a weak reference to a Target, so holding it in a field keeps it alive
        // until the bitmap arrives.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The name is fixed per image: id 42 gives Funny/Funny42.jpg under external storage,
            // so downloading again overwrites the earlier file.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Funny/Funny" + objPhoto.getImageId() + ".jpg");

            try {
                // Creates the Funny folder on the first save; the result is ignored because the
                // folder may already exist.
                file.getParentFile().mkdirs();
                // Returns false when the file already exists, which does not matter because the
                // stream opens it either way.
                file.createNewFile();
                FileOutputStream ostream = new FileOutputStream(file);
                // This is JPEG at quality 99. Any failure while writing is logged and shown as
                // "Save failed".
                bitmap.compress(Bitmap.CompressFormat.JPEG, 99, ostream);
                ostream.close();
                Toast.makeText(getActivity(),"Save success",Toast.LENGTH_SHORT).show();

                Uri contentUri = Uri.fromFile(file);

                // The scan broadcast for this single file makes the saved image show up in gallery
                // apps without a scan of all storage.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(contentUri);
                getActivity().sendBroadcast(mediaScanIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Save failed", Toast.LENGTH_SHORT).show();
            }
        }

        // A failed or starting load does nothing, so only a successful load shows a toast.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Posts an Open Graph like of url as the current Facebook user. The response, success or
     * error, is only logged, and the caller has already updated the button and count.
     */
    public void likeUrl(String url) {
        Bundle params = new Bundle();
        params.putString("object", url);

        /* make the API call */
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/og.likes",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        Log.i("res", response.toString());

                    }
                }
        ).executeAsync();
    }


    /**
     * Exceptions from the superclass teardown are logged instead of being passed on.
     */
    @Override
    public void onDestroy() {
        Log.i("MMFUNNY","ImageAndVideoFragment == onDestroy ");
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards results, such as the Facebook permission flow started by the like button, to
     * callbackManager, which exists only once that flow has begun.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);

    }
}
