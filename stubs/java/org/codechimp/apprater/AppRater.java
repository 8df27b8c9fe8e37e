/*
 * Replacement for the AppRater library (not served in any registry), with the one member this app
 * calls. It counts launches and keeps the first launch's date; once both thresholds are met it
 * asks the user to rate the app: rate opens the store page, later starts counting again up to the
 * remind thresholds, no thanks stops asking.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Keeps its launch count, first-launch time and both flags in the private preferences file
 * "apprater". In this stub the dialog's title, message and buttons are fixed English strings, and
 * any failure to open the store page is ignored.
 */
public final class AppRater {
    private static final String PREFS_NAME = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
    private static final String KEY_REMIND_LATER = "remindmelater";
    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private AppRater() {
    }

    public static void app_launched(Context context, int daysUntilPrompt, int launchesUntilPrompt, int daysForRemind, int launchesForRemind) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }

        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();

        boolean remind = prefs.getBoolean(KEY_REMIND_LATER, false);
        int days = remind ? daysForRemind : daysUntilPrompt;
        int launches = remind ? launchesForRemind : launchesUntilPrompt;
        if (launchCount >= launches && System.currentTimeMillis() >= firstLaunch + days * DAY_MILLIS) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = prefs.edit();
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    editor.putBoolean(KEY_REMIND_LATER, true)
                            .putLong(KEY_LAUNCH_COUNT, 0)
                            .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
                } else {
                    editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
                }
                editor.apply();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (Exception ignored) {
                    }
                }
                dialog.dismiss();
            }
        };

        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        new AlertDialog.Builder(context)
                .setTitle("Rate " + name)
                .setMessage("If you enjoy using " + name + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", listener)
                .setNeutralButton("Later", listener)
                .setNegativeButton("No, thanks", listener)
                .show();
    }
}
