/*
 * Shows the signed-in user's profile. A header holds the Facebook picture, the name and
 * server-side statistics, and a grid of the user's uploaded photos sits below it. onCreateView
 * inflates the header, passes it and arrayList to PhotoUploadedAdapter, and makes the header span
 * the whole row. It then starts the photo load and setupUI. loadListImageUploaded appends each
 * "Photos" entry tagged with a page number and then advances currentPage. isLoading and the
 * spinner's visibility let onResume start a load only when none is in flight and nothing has
 * arrived. setupUI works only when a Facebook profile exists: it loads the picture and calls
 * getUserInfo. getUserInfo fills the header, saves the server name through UserInfo, and asks
 * MainActivity to refresh.
 */
package hdc.com.funny;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Profile;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hdc.com.Object.ObjPhoto;
import hdc.com.Object.UserInfo;
import hdc.com.adapter.PhotoUploadedAdapter;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;
import hdc.com.hdc.com.utils.EndlessRecyclerOnScrollListener;
import hdc.com.hdc.com.view.AutofitRecyclerView;
import hdc.com.hdc.com.view.MarginDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment{

    PhotoUploadedAdapter adapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    ProgressBar progressBar;
    private static int RESULT_LOAD_IMAGE = 1;

    private CircleImageView imgProfile;
    private TextView txtProfileName, txtCreatAt, txtRank, txtPhoto, txtLike, txtComment, txtView;

    GridLayoutManager gridLayoutManager;
    /**
     * Shared with the adapter; photos are appended in the order they arrive.
     */
    public ArrayList<ObjPhoto> arrayList = new ArrayList<>();
    /**
     * Set true just before each load and set back to false only in the load's success callback.
     */
    boolean isLoading;
    /**
     * Counts the batches parsed so far. The photos of batch n are tagged page n, so the first
     * batch gets page 1 and leaves currentPage at 1.
     */
    int currentPage = 0;
    @Override
    public String getTitle() {
        return "ProfileFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.profile_fragment, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Profile");
        AutofitRecyclerView recyclerView = (AutofitRecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);

        // A grid that starts with one column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            public void onLoadMore(int current_page) {
                // The listener reads the progressBar field when it fires, so the assignment just
                // below is already in place by then.
                progressBar.setVisibility(View.VISIBLE);
            }
        };

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        int color = Color.parseColor("#ff8800");
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // Inflated against recyclerView for layout parameters but not attached (false), because
        // the adapter places it as a row.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.profile_header_layout, recyclerView, false);

        imgProfile = (CircleImageView) header.findViewById(R.id.img_profile);
        txtProfileName = (TextView) header.findViewById(R.id.txtProfileName);
        txtCreatAt = (TextView) header.findViewById(R.id.txtCreatAt);
        txtRank = (TextView) header.findViewById(R.id.txtRank);
        txtPhoto = (TextView) header.findViewById(R.id.txtPhoto);
        txtLike = (TextView) header.findViewById(R.id.txtLike);
        txtComment = (TextView) header.findViewById(R.id.txtComment);
        txtView = (TextView) header.findViewById(R.id.txtView);

        adapter = new PhotoUploadedAdapter(header, arrayList, getActivity());
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header takes every span, so it fills a row by itself, and each photo takes
                // one cell. With 3 spans, for example, the header fills one row and photos follow
                // three to a row.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });


        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        // Set before the call so that onResume sees a load in flight and does not start a second
        // one.
        isLoading = true;
        loadListImageUploaded();
        setupUI();
        return v;
    }

    public void loadListImageUploaded() {
        DataServices.getListImageUploaded(getActivity(), 1, new NetworkListener() {
            @Override
            public void onNetworkError() {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean onNetworkSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("Photos");
                    for (int i = 0; i< jsonArray.length(); i++) {
                        ObjPhoto objPhoto = new ObjPhoto(jsonArray.getJSONObject(i));
                        // Tags every photo in this batch with the same page: currentPage + 1,
                        // before the increment below.
                        objPhoto.setPage(currentPage + 1);
                        arrayList.add(objPhoto);
                    }
                    // Reached only when the whole array parses. A failure leaves currentPage
                    // unchanged, while photos added before the failure stay in the list.
                    currentPage++;
                }
                catch (JSONException ex) {ex.printStackTrace();}
                // Outside the try, so the adapter refreshes and the spinner hides even after a
                // parse error.
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.INVISIBLE);
                isLoading = false;
                return false;
            }

            @Override
            public void onNetworkReload() {
            }
        });
    }

    @Override
    public void setupUI() {
        super.setupUI();
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            // Builds the Graph API picture address for this profile id at 150 by 150 pixels.
            String path = "https://graph.facebook.com/" + profile.getId() + "/picture?width=150&height=150";
            // noFade shows the image without Picasso's fade-in.
            Picasso.with(getActivity()).load(path).noFade().into(imgProfile);
            // The Facebook name shows first; getUserInfo replaces it with the server's name on
            // success.
            txtProfileName.setText(profile.getName());
            getUserInfo();
        }
    }

    public void getUserInfo() {
        DataServices.getUserInfo(getActivity(), new NetworkListener() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public boolean onNetworkSuccess(JSONObject jsonObject) {
                // the profile was left before the answer came
                if (getActivity() == null) return false;
                try {
                    // All seven keys are read before anything is saved or shown, so a missing key
                    // leaves the saved name and the header untouched.
                    String creatAt = jsonObject.getString("CreatedAt");
                    String rank = jsonObject.getString("Rank");
                    String photo = jsonObject.getString("Photos");
                    String like = jsonObject.getString("Likes");
                    String comment = jsonObject.getString("Comments");
                    String view = jsonObject.getString("Views");
                    String name = jsonObject.getString("Name");
                    // SettingFragment prefers this saved name over the Facebook name. The cast
                    // below requires a MainActivity host.
                    UserInfo.saveUserName(name, getActivity());

                    ((MainActivity)getActivity()).updateUsrInfor();

                    // Date and rank get a localized prefix; the four counters are shown as bare
                    // text.
                    txtCreatAt.setText(getResources().getString(R.string.creat_at) + " " + creatAt);
                    txtRank.setText(getResources().getString(R.string.rank) + " " + rank);
                    txtPhoto.setText("" + photo);
                    txtLike.setText("" + like);
                    txtComment.setText("" + comment);
                    txtView.setText("" + view);
                    txtProfileName.setText(name);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            @Override
            public void onNetworkReload() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a load only if the spinner is still showing, no photo has arrived, and no load is
        // marked in flight.
        if (progressBar.getVisibility() == View.VISIBLE && arrayList.size() == 0 && isLoading == false) {
            isLoading = true;
            loadListImageUploaded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public boolean allowBackPressed() {
        // Removes this fragment in a transaction; SettingFragment adds it on top of the container,
        // so whatever lies beneath shows again.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().remove(this).commit();
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        sentAnalytic();
    }

}
