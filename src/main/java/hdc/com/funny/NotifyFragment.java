/*
 * Shows the signed-in user's notification list, or a Facebook login button when there is no
 * current Facebook profile. setupUI makes that choice, and the chain starts there. With a profile
 * it shows the spinner and calls checkUnReadNof, whose success calls getNotifyWithID(0). That call
 * refills arrayList from the server's "Notifications" array and refreshes the adapter. A
 * successful login from the button, or a "FACEBOOK_LOGIN" broadcast that arrives while the
 * fragment is resumed, runs setupUI again. While a button login is in progress, callbackManager
 * receives the activity results.
 */
package hdc.com.funny;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.widget.LoginButton;

import hdc.com.Object.ObjNotify;
import hdc.com.adapter.NotifyRecyclerAdapter;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyFragment extends BaseFragment {
    private static int RESULT_LOAD_IMAGE = 1;
    public RecyclerView recyclerView;
    NotifyRecyclerAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and never reassigned. A fetch
     * with id 0 clears it first; any other id appends to it.
     */
    public ArrayList<ObjNotify> arrayList = new ArrayList<>();
    Button btnFacebookLogin;
    /**
     * Stays non-null only from a login tap until that login's callback, so onActivityResult
     * forwards results only while a button login is in progress.
     */
    CallbackManager callbackManager;
    ProgressBar progressBar;
    public LoginButton loginButton;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * fragment is resumed. The two calls must stay paired.
     */
    Receiver receiver = new Receiver();
    @Override
    public String getTitle() {
        return "NotifyFragment";
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login finished elsewhere now has a profile, so rerunning setupUI hides the login
            // button and loads the list.
            setupUI();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.notify_fragment, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Notification");
        loginButton = (LoginButton) v.findViewById(R.id.login_button);

        recyclerView = (RecyclerView) v.findViewById(R.id.rvNotify);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        btnFacebookLogin = (Button) v.findViewById(R.id.btn_fb_login);
        btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh manager for each tap; the Facebook SDK delivers the login result through
                // it once onActivityResult forwards the activity result.
                callbackManager = CallbackManager.Factory.create();
                DataServices.faceboolLogin(getActivity(), callbackManager, new NetworkListener() {
                    @Override
                    public void onNetworkError() {
                        callbackManager = null;
                    }

                    @Override
                    public boolean onNetworkSuccess(JSONObject jsonObject) {
                        // Cleared so that later activity results are not passed to a finished
                        // login. setupUI then finds a profile and starts the fetch.
                        callbackManager = null;
                        setupUI();
                        return false;
                    }

                    @Override
                    public void onNetworkReload() {

                    }
                });
            }
        });

        int color = Color.parseColor("#ff8800");
        // MULTIPLY tints the indeterminate spinner with the orange parsed above.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(5);

        adapter = new NotifyRecyclerAdapter(getActivity(), arrayList);
        recyclerView.setAdapter(adapter);
        // Runs last because setupUI touches btnFacebookLogin and progressBar, which are assigned
        // above.
        setupUI();
        return v;
    }

    public void checkUnReadNof() {
        // On success this always goes on to a full reload from id 0. On error it only hides the
        // spinner and leaves the current list as it was.
        DataServices.checkUnReadNotify(getActivity(), new NetworkListener() {
            @Override
            public void onNetworkError() {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean onNetworkSuccess(JSONObject jsonObject) {
                try {
                    // A missing key is caught and printed, and the reload below still runs.
                    jsonObject.getInt("UnreadNotifications");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                getNotifyWithID(0);
                return false;
            }

            @Override
            public void onNetworkReload() {

            }
        });
    }

    /**
     * Example: id 0 first empties arrayList and then adds the returned entries; id 5 keeps the
     * existing entries and appends the new ones after them. Both outcomes hide the spinner.
     */
    public void getNotifyWithID(final int id) {
        DataServices.getNotifyWithId(getActivity(), id, new NetworkListener() {
            @Override
            public void onNetworkError() {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean onNetworkSuccess(JSONObject jsonObject) {

                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("Notifications");
                    // a fetch from id 0 is the whole list again
                    if (id == 0) arrayList.clear();
                    for (int i = 0; i< jsonArray.length(); i++) {
                        ObjNotify notify = new ObjNotify(jsonArray.getJSONObject(i));
                        arrayList.add(notify);
                    }

                    // One refresh after the whole batch instead of one per item.
                    adapter.notifyDataSetChanged();
                    Log.i("", "");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Sits outside the try, so the spinner hides even when parsing fails partway.
                // Entries added before the bad one stay in the list.
                progressBar.setVisibility(View.INVISIBLE);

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
            btnFacebookLogin.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            checkUnReadNof();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            btnFacebookLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including each return to the foreground.
        sentAnalytic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only intents with exactly this action reach the receiver.
        final IntentFilter intentFilter = new IntentFilter("hdc.com.mmfunny.FACEBOOK_LOGIN");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null outside a button login, so results from other activities are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
