/*
 * Shows the settings screen. It has an account row for logging in or out, persisted high-quality
 * and NSFW switches, a terms link, a store rating link and the app version. setupUI alone chooses
 * between signed-in and signed-out. Signed in needs both a non-empty app token from UserInfo and a
 * current Facebook profile. Each call rebinds the row's listeners for that state. setupUI runs
 * again after a login, after a logout, and on a "FACEBOOK_LOGIN" broadcast received while resumed.
 * A login started here passes its activity result back to the Facebook SDK through
 * callbackManager.
 */
package hdc.com.funny;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import hdc.com.Object.UserInfo;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;
import hdc.com.hdc.com.view.CustomWebview;

import org.json.JSONObject;

public class SettingFragment extends BaseFragment{
    private TextView txtLogin, txtProfileName, txtLogout, txtTerm, txtRate, txtVersion;
    private SwitchButton sbHightQuality, sbNSFW;
    private CircleImageView imgProfile;
    private RelativeLayout rl_profile;
    /**
     * Registered in onResume and unregistered in onPause, so login broadcasts are handled only
     * while resumed.
     */
    Receiver receiver = new Receiver();
    /**
     * Created on each login tap and not cleared afterwards. onActivityResult forwards results to
     * it whenever it is non-null.
     */
    CallbackManager callbackManager;
    @Override
    public String getTitle() {
        return "SettingFragment";
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupUI();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up before setupUI runs, because setupUI uses all of them.
        final View v = inflater.inflate(R.layout.setting_fragment, container, false);
        txtLogin = (TextView) v.findViewById(R.id.txtLogin);
        imgProfile = (CircleImageView) v.findViewById(R.id.img_profile);
        txtProfileName = (TextView) v.findViewById(R.id.txtProfileName);
        txtLogout = (TextView) v.findViewById(R.id.txtLogout);
        sbHightQuality = (SwitchButton) v.findViewById(R.id.sb_high_quality);
        sbNSFW = (SwitchButton) v.findViewById(R.id.sb_nsfw);
        rl_profile = (RelativeLayout) v.findViewById(R.id.rl_profile);
        txtTerm = (TextView) v.findViewById(R.id.txt_term);
        txtRate = (TextView) v.findViewById(R.id.txt_rate);
        txtVersion = (TextView) v.findViewById(R.id.txt_version);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Settings");
        setupUI();
        return v;
    }

    @Override
    public void setupUI() {
        super.setupUI();
        final Profile profile = Profile.getCurrentProfile();
        // Example: a Facebook profile with an empty stored token still takes the signed-out branch
        // and shows the login entry.
        if (!UserInfo.getAppToken(getActivity()).equalsIgnoreCase("") && profile != null) {
            String path = "https://graph.facebook.com/" + profile.getId() + "/picture?width=150&height=150";
            Picasso.with(getActivity()).load(path).noFade().into(imgProfile);
            // The saved server name wins if it is non-empty. ProfileFragment's getUserInfo sets it
            // and logout empties it.
            txtProfileName.setText(UserInfo.getUserName(getActivity()).length() > 0 ? UserInfo.getUserName(getActivity()) : profile.getName());

            txtLogin.setVisibility(View.GONE);
            txtProfileName.setVisibility(View.VISIBLE);
            imgProfile.setVisibility(View.VISIBLE);
            imgProfile.setVisibility(View.VISIBLE);
            txtLogout.setVisibility(View.VISIBLE);
            // Listeners are set again on each call, replacing those from the previous state.
            txtLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure you want to logout?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Logs out of Facebook, stores a null token and an empty name,
                                    // then redraws this screen before asking MainActivity to
                                    // refresh.
                                    LoginManager.getInstance().logOut();
                                    UserInfo.saveAppToken(null, getActivity());
                                    UserInfo.saveUserName("", getActivity());
                                    setupUI();
                                    ((MainActivity)getActivity()).updateUsrInfor();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            rl_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Adds the profile screen on top of the container with the tag "profile",
                    // without replacing this fragment.
                    fragmentManager.beginTransaction().add(R.id.container, new ProfileFragment(), "profile").commit();
                }
            });
        }
        else {
            txtLogin.setVisibility(View.VISIBLE);
            txtProfileName.setVisibility(View.GONE);
            imgProfile.setVisibility(View.GONE);
            txtLogout.setVisibility(View.GONE);
            txtLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbackManager = CallbackManager.Factory.create();
                    // Success refreshes MainActivity, then redraws this screen; errors change
                    // nothing.
                    DataServices.faceboolLogin(getActivity(), callbackManager, new NetworkListener() {
                        @Override
                        public void onNetworkError() {

                        }

                        @Override
                        public boolean onNetworkSuccess(JSONObject jsonObject) {
                            ((MainActivity) getActivity()).updateUsrInfor();
                            setupUI();
                            return false;
                        }

                        @Override
                        public void onNetworkReload() {

                        }
                    });
                }
            });

            // The profile row is not clickable while signed out.
            rl_profile.setOnClickListener(null);
        }

        // Switch states are restored before the new listeners are attached. On a rerun the old
        // listeners still fire, but they only save the value just read.
        sbHightQuality.setChecked(UserInfo.getIsHD(getActivity()));
        sbNSFW.setChecked(UserInfo.getnsfw(getActivity()));

        sbNSFW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is saved at once, with no confirm step.
                UserInfo.savensfw(b, getActivity());
            }
        });

        sbHightQuality.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserInfo.saveIsHD(b, getActivity());
            }
        });

        txtTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web view; it receives the address under "link" and the screen
                // title under "title".
                Intent intent = new Intent(getActivity(), CustomWebview.class);
                intent.putExtra("link", "http://api.app-service.example/tos");
                intent.putExtra("title", getActivity().getResources().getString(R.string.term_and_service));
                getActivity().startActivity(intent);
            }
        });

        txtRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate();
            }
        });

        try {
            // Shows this package's versionName. If the lookup throws, the version text keeps its
            // layout value.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String appVersion = pInfo.versionName;
            txtVersion.setText("Version: " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        sentAnalytic();
    }

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter("hdc.com.mmfunny.FACEBOOK_LOGIN");
        // Must match the action of the broadcast sent after a login.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only after a login tap has created a manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void rate() {
        // Appends the stored app id to the store's details address and opens it with ACTION_VIEW,
        // so the system picks the app that handles it.
        String chplayUrl = "https://play.google.com/store/apps/details?id=";
        String url = chplayUrl + UserInfo.getAppID(getActivity());
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
