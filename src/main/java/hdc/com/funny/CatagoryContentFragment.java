/*
 * Shows a paged, pull-to-refresh list of photos for one category, read from the fragment
 * arguments. prepareDataWithPage loads a page online through DataServices and caches pages 1 to 3,
 * or when offline reads those cached pages back. Both paths append to arrayList, advance
 * currentPage and notify the shared adapter. Endless scrolling, swipe-to-refresh and every menu
 * item except upload call it with currentPage + 1, with refreshes first resetting currentPage to
 * 0. Pager results under code 9999 replace the list and scroll position, and all results also
 * reach the Facebook callback manager. onDestroy sets arrayList to null, which pending network
 * callbacks check before touching views.
 */
package hdc.com.funny;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.CallbackManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import hdc.com.Object.ObjPhoto;
import hdc.com.Object.UserInfo;
import hdc.com.adapter.HomeRecyclerAdapter;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;
import hdc.com.hdc.com.utils.EndlessRecyclerOnScrollListener;
import hdc.com.hdc.com.utils.NetworkUtil;
import hdc.com.hdc.com.utils.Util;
import hdc.com.hdc.com.view.PreCachingLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatagoryContentFragment extends BaseFragment  implements HomeRecyclerAdapter.PublishPermissionInterface{

    public RecyclerView recyclerView;
    public ArrayList<ObjPhoto> arrayList = new ArrayList<ObjPhoto>();
    /**
     * toString returns the short name, so getTitle gives, for example, "Home : Hot".
     */
    public enum CatagoryType {
        CatagoryTypeNew("New"),
        CatagoryTypeHot("Hot"),
        CatagoryTypeVote("Vote"),
        CatagoryTypeProfile("Profile");

        private final String name;

        private CatagoryType(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            // A null name never matches.
            return (otherName == null) ? false : name.equals(otherName);
        }

        public String toString() {
            return this.name;
        }
    }


    HomeRecyclerAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    PreCachingLayoutManager linearLayoutManager;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * The default is overwritten in onAttach from the "type" argument, so the fragment must be
     * created with that argument set.
     */
    public CatagoryType catagoryType = CatagoryType.CatagoryTypeNew;
    /**
     * currentPage is the number of pages loaded so far; the next request always asks for
     * currentPage + 1.
     */
    int currentPage = 0;
    SmoothProgressBar progressBar;
    ProgressBar circleProgressBar;
    protected FragmentActivity mActivity;
    CallbackManager callbackManager;
    /**
     * isLoading starts true for the initial load. It is cleared when a response, error or offline
     * read arrives, or on pause, and onResume uses it to restart an interrupted load.
     */
    boolean isLoading = true;

    @Override
    public void getPublishPermission() {
        Log.i("","");

        // A new callback manager is made for each permission request; onActivityResult passes
        // results to the latest one.
        callbackManager = CallbackManager.Factory.create();
        DataServices.faceboolRequestPublishPermissions(getActivity(),callbackManager,new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject jsonObject) {
                return false;
            }

            @Override
            public void onNetworkReload() {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
        catagoryType = (CatagoryType) getArguments().getSerializable("type");
        Log.i("test",catagoryType.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.catagory_fragment, container, false);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvHomListImage);
        progressBar = (SmoothProgressBar) view.findViewById(R.id.pr_google_now);
        circleProgressBar= (ProgressBar) view.findViewById(R.id.progressBar);
        int color = Color.parseColor("#ff8800");
        circleProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.INVISIBLE);
        linearLayoutManager = new PreCachingLayoutManager(getActivity(),1000);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setExtraLayoutSpace(Util.getScreenHeight(getActivity()));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(5);
        // onLoadMore ignores its current_page argument and uses the fragment's own counter, which
        // only advances after a page with photos arrives.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                progressBar.setVisibility(View.VISIBLE);
                prepareDataWithPage(currentPage + 1);
            }


        };

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Resetting to 0 makes the request ask for page 1, which clears the list before
                // adding. The scroll listener is reset too, so endless loading starts over.
                currentPage = 0;
                prepareDataWithPage(currentPage + 1);

                endlessRecyclerOnScrollListener.reset();
            }
        });
        // The adapter shares arrayList by reference, so every change below is followed by
        // notifyDataSetChanged.
        adapter = new HomeRecyclerAdapter(getActivity(), arrayList,catagoryType);
        adapter.setPublishPermissionInterface(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(endlessRecyclerOnScrollListener);
        swipeRefreshLayout.setRefreshing(true);
        // The first load runs as soon as the view is built, with the swipe spinner showing.
        prepareDataWithPage(currentPage + 1);
        return view;
    }

    @Override
    public String getTitle() {
        return "Home : " + catagoryType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void prepareDataWithPage(final int page) {
        // The offline branch runs synchronously from the saved JSON; the online branch finishes in
        // a callback.
        if(NetworkUtil.getConnectivityStatus(getActivity().getApplicationContext()) == NetworkUtil.TYPE_NOT_CONNECTED){
            // Offline: only the first pages are cached
            if(page > 3){
                progressBar.setVisibility(View.INVISIBLE);
                return ;
            }
            isLoading   = false ;
            try {
                JSONObject jsonObject = UserInfo.getJsonToWorkOffline(getActivity().getApplication(),catagoryType,page);
                // A null result means this page was never cached. The spinners stop and the list
                // stays as it was.
                if(jsonObject==null){
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    return ;
                }
                if (page == 1) {
                    arrayList.clear();
                }
                JSONArray jsonArray = jsonObject.getJSONArray("Photos");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ObjPhoto objPhoto = new ObjPhoto(jsonArray.getJSONObject(i));
                        if (objPhoto != null) {
                            // Each photo is stamped with currentPage + 1, which equals the
                            // requested page when pages load in order; the pager gets it back
                            // through the "Page" extra.
                            objPhoto.setPage(currentPage+1);
                            arrayList.add(objPhoto);
                            // Only the first photo of the first page of the New category is saved,
                            // as the last photo id that AlarmReceiver checks.
                            if(catagoryType == CatagoryType.CatagoryTypeNew && i==0 && currentPage == 0 ){
                                UserInfo.saveLastPhotoID(objPhoto.getImageId(), getActivity());
                            }
                        }
                    }
                    // A page with no photos leaves currentPage unchanged, so the next scroll asks
                    // for the same page again.
                    currentPage++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            swipeRefreshLayout.setRefreshing(false);
            progressBar.setVisibility(View.INVISIBLE);
            circleProgressBar.setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        }else {

            // The callback can arrive after onDestroy, which is why both callbacks below test
            // arrayList for null first.
            DataServices.getListImage(mActivity, catagoryType, page, new NetworkListener() {
                @Override
                public boolean onNetworkSuccess(JSONObject jsonObject) {
                    // the fragment was destroyed while the page was on its way
                    if (arrayList == null) return false;
                    isLoading   = false ;
                    try {
                        // Page 1 replaces the list, as a refresh; other pages append.
                        if (page == 1) {
                            arrayList.clear();
                        }
                        // Pages 1 to 3 are saved per category, which is the set the offline branch
                        // can read back.
                        if(page<=3) {
                            UserInfo.saveJsonToWorkOffline(jsonObject,getActivity(),catagoryType,page);
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("Photos");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ObjPhoto objPhoto = new ObjPhoto(jsonArray.getJSONObject(i));
                                if (objPhoto != null) {
                                    objPhoto.setPage(currentPage + 1);
                                    arrayList.add(objPhoto);
                                    if(catagoryType == CatagoryType.CatagoryTypeNew && i==0 && currentPage == 0 ){
                                        UserInfo.saveLastPhotoID(objPhoto.getImageId(), getActivity());
                                    }
                                }
                            }
                            // As offline, currentPage advances once per non-empty page. For
                            // example, after pages 1 and 2 it is 2, and the next scroll asks for
                            // page 3.
                            currentPage++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    adapter.notifyDataSetChanged();
                    return false;
                }

                @Override
                public void onNetworkReload() {

                }

                @Override
                public void onNetworkError() {
                    if (arrayList == null) return;
                    isLoading   = false ;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    circleProgressBar.setVisibility(View.INVISIBLE);
                    // The toast names the failed page; currentPage is unchanged, so the next
                    // trigger retries the same page.
                    Toast.makeText(getActivity(),"onNetworkError in page:" +page,Toast.LENGTH_SHORT).show();
                }
            });


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled here; the callback manager below gets every result
        // whatever its code.
        if (resultCode == mActivity.RESULT_OK) {

            switch(requestCode){
                case 9999 : {
                    // BaseActivity forwards results to every fragment, so only the fragment whose
                    // category matches the pager's returned Type takes the list.
                    if (catagoryType == (CatagoryType) data.getSerializableExtra("Type")) {

                        ArrayList<ObjPhoto> arr = (ArrayList<ObjPhoto>) data.getSerializableExtra("ListPhoto");
                        arrayList.clear();
                        arrayList.addAll(arr);

                        // Missing extras default to position 0 and page 1. The list is scrolled so
                        // that row sits 5 pixels below the top.
                        int position = data.getIntExtra("position", 0);

                        currentPage = data.getIntExtra("Page", 1);
                        adapter.notifyDataSetChanged();
                        linearLayoutManager.scrollToPositionWithOffset(position, 5);
                    }
                    break ;
                }

            }
        }
        if (callbackManager != null){
            callbackManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every menu item except upload triggers a full refresh from page 1.
        if (id != R.id.menu_upload) {

            swipeRefreshLayout.setRefreshing(true);
            currentPage = 0;
            prepareDataWithPage(currentPage + 1);

            endlessRecyclerOnScrollListener.reset();
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
        sentAnalytic();
    }

    @Override
    public void onPause() {
        // Clearing the flag on pause lets onResume restart a load whose spinner was still showing
        // when the fragment paused.
        isLoading   = false ;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, if the fragment paused while page 2 was loading, the footer bar is still
        // visible and isLoading is false, so page currentPage + 1 is requested again.
        if((progressBar.getVisibility()==View.VISIBLE || circleProgressBar.getVisibility()==View.VISIBLE) && !isLoading){
            isLoading   = true ;
            prepareDataWithPage(currentPage + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting arrayList to null is what the pending network callbacks test to know the
        // fragment has gone.
        recyclerView = null ;
        arrayList = null ;
        adapter = null ;
        swipeRefreshLayout = null;
        progressBar = null ;
        circleProgressBar = null ;
        endlessRecyclerOnScrollListener = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
