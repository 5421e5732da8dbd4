/*
 * When the broadcast arrives and a last photo id has been saved, asks the server for the unread
 * photo count and sets the launcher icon badge to the response's "Count". A zero id skips the
 * request; CatagoryContentFragment saves the id of the first photo on the New list's first page.
 * Network errors are ignored, and a response without "Count" only prints a stack trace, leaving
 * the badge as it was.
 */
package hdc.com.funny;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hdc.com.Object.UserInfo;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        int idLast = UserInfo.getLastPhotoID(context);
        if( idLast != 0 ) {
            DataServices.getPhotoUnread(context, new NetworkListener() {
                @Override
                public void onNetworkReload() {

                }

                @Override
                public boolean onNetworkSuccess(JSONObject jsonObject) {
                    try {
                        int count = jsonObject.getInt("Count");
                        ShortcutBadger.with(context).count(count);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onNetworkError() {

                }
            });
        }
    }
}
