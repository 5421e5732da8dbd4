/*
 * Stand-in for the ShortcutBadger library's with(Context).count(int), a form that no registry
 * serves. The badge is the launcher's: this hands the count to the launcher by the badge broadcast.
 */
package me.leolin.shortcutbadger;

import android.content.Context;
import android.content.Intent;

public final class ShortcutBadger {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private final Context context;

    private ShortcutBadger(Context context) {
        this.context = context;
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    public void count(int badgeCount) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
