/*
 * Android helpers grouped into nested static classes: simple alert dialogs, application metadata,
 * device feature checks, dp/sp/px conversion, view and directions intents, and runtime locale
 * switching. Everything except the dialogs and unit conversion relies on the Application object
 * that ApplicationUtils resolves once in its static initializer, so the first touch of
 * DeviceUtils, IntentUtils.isAvailable or LocaleUtils triggers that lookup. ApplicationUtils also
 * reads the app label and version from the PackageManager on the first getter call and caches them
 * in static fields. Unit conversion reads system-wide display metrics rather than any Context.
 */
package com.belvadex.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Locale;

public final class IQLibrary {

    private IQLibrary() {

    }

    public static final class AlertDialogUtils {

        private AlertDialogUtils() {

        }

        public static AlertDialog showErrorAlertDialog(Context ctx, String message) {
            // The three titled variants only fix the title text and show a single OK button that
            // dismisses the dialog.
            return showSimpleAlertDialog(ctx, "Oops!", message);
        }

        public static AlertDialog showWarningAlertDialog(Context ctx, String message) {
            return showSimpleAlertDialog(ctx, "Warning!", message);
        }

        public static AlertDialog showSuccessAlertDialog(Context ctx, String message) {
            return showSimpleAlertDialog(ctx, "Great!", message);
        }

        public static AlertDialog showSimpleAlertDialog(Context ctx, String title, String message) {
            final AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(ctx);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(ctx.getString(android.R.string.ok), null);

            // show() both creates and displays the dialog; it is returned so the caller can
            // dismiss it or look up its buttons.
            return builder.show();
        }

        public static AlertDialog showSimpleAlertDialog(
                Context ctx, String title, String message,
                String positiveButtonText, String negativeButtonText,
                DialogInterface.OnClickListener clickListener
        ) {
            final AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(ctx);
            builder.setTitle(title);
            builder.setMessage(message);
            // Both buttons share one listener, which tells them apart by its which argument
            // (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
            builder.setNegativeButton(negativeButtonText, clickListener);
            builder.setPositiveButton(positiveButtonText, clickListener);

            return builder.show();
        }

        public static AlertDialog showSingleSelectionAlertDialog(
                Context ctx, CharSequence[] items, int checkIndex, DialogInterface.OnClickListener listener
        ) {
            final AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(ctx);
            // A checkIndex of -1 shows no item checked. The dialog has no buttons and does not
            // close when an item is tapped, so the listener gets the tapped index and must dismiss
            // the dialog itself.
            builder.setSingleChoiceItems(items, checkIndex, listener);
            return builder.show();
        }
    }

    public static final class ApplicationUtils {

        /**
         * Lazily filled caches; null, or 0 for the version code, means not loaded yet.
         */
        private static String sApplicationName;
        private static int sVersionCode;
        private static String sVersionName;
        private static final Application sCurrentApplication;
        private static final boolean sDEBUG;

        static {
            // If getInitialApplication returns null, the IllegalStateException thrown below is
            // caught right away, so the finally block falls back to
            // ActivityThread.currentApplication.
            Application currentApplication = null;
            try {
                // Look up the application through hidden framework classes
                Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                currentApplication = (Application)(appGlobals.getMethod("getInitialApplication")).invoke(null);
                if (currentApplication == null) throw new IllegalStateException("Static initialization of Applications must be on main thread.");
            } catch (Exception e) { }
            finally {
                if (currentApplication == null) {
                    try {
                        Class<?> activityThread = Class.forName("android.app.ActivityThread");
                        currentApplication = (Application)(activityThread.getMethod("currentApplication")).invoke(null);
                    }
                    catch (Exception e) { }
                }

                sCurrentApplication = currentApplication;
            }

            // FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute. If no Application was
            // found, the call below throws NullPointerException, which the catch turns into false.
            boolean dev_mode = false;
            try {
                ApplicationInfo app_info = sCurrentApplication.getApplicationInfo();

                dev_mode = (app_info.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
            }
            catch(Exception e) {
                dev_mode = false;
            }
            finally { sDEBUG = dev_mode; }
        }

        private ApplicationUtils() {

        }

        public static Application getApplication() {
            return sCurrentApplication;
        }

        public static boolean isDEBUG() {
            return sDEBUG;
        }

        public static String getApplicationName() {
            // If the package lookup fails, the name stays null, so this returns null and the next
            // call tries again.
            if (sApplicationName == null) {
                loadApplicationName();
            }
            return sApplicationName;
        }

        public static int getVersionCode() {
            // 0 doubles as the not-loaded marker, so an app whose version code really is 0 repeats
            // the PackageManager lookup on every call.
            if (sVersionCode == 0) {
                loadVersionInfo();
            }
            return sVersionCode;
        }

        public static String getVersionName() {
            if (sVersionName == null) {
                loadVersionInfo();
            }
            return sVersionName;
        }

        private static void loadApplicationName() {
            PackageInfo pInfo;
            try {
                // Flags 0 request only the basic PackageInfo, which is enough for applicationInfo,
                // versionCode and versionName.
                pInfo = sCurrentApplication.getPackageManager().getPackageInfo(
                        sCurrentApplication.getPackageName(), 0
                );
                // loadLabel resolves the manifest label, which may be a string resource, into text
                // for the current locale.
                sApplicationName = pInfo.applicationInfo.loadLabel(sCurrentApplication.getPackageManager()).toString();

            } catch (PackageManager.NameNotFoundException e) {}
        }

        private static void loadVersionInfo() {
            PackageInfo info;
            try {
                info = sCurrentApplication.getPackageManager().getPackageInfo(sCurrentApplication.getPackageName(), 0);

                sVersionCode = info.versionCode;
                sVersionName = info.versionName;
            }
            catch (PackageManager.NameNotFoundException ignored) {}
        }
    }

    public static final class DeviceUtils {

        public static boolean hasSystemFeature(String featureName) {
            // Uses the Application found by ApplicationUtils, so it needs that lookup to have
            // succeeded.
            return ApplicationUtils.getApplication().getPackageManager().hasSystemFeature(featureName);
        }
    }

    public static final class DisplayUnitsConverter {

        private DisplayUnitsConverter() {

        }

        public static float dpToPx(float dp) {
            final float pxPerDp;

            // DENSITY_DEFAULT is the 160 dpi baseline, so a 480 dpi screen gives 3.0 px per dp and
            // 10 dp becomes 30 px. System resources are used, so app-level configuration overrides
            // are ignored.
            pxPerDp = (float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
            return (dp * pxPerDp);
        }

        public static float pxToDp(float px) {
            final float pxPerDp;

            pxPerDp = (float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
            return (px / pxPerDp);
        }

        public static float spToPx(float sp) {
            // scaledDensity includes the user's font scale; with density 2.0 and font scale 1.5 it
            // is 3.0, so 14 sp becomes 42 px.
            return (sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
        }

        public static float pxToSp(float px) {
            return (px / Resources.getSystem().getDisplayMetrics().scaledDensity);
        }
    }

    public static final class IntentUtils {

        private IntentUtils() {

        }

        public static boolean isAvailable(Intent intent) {
            final PackageManager packageManager;
            final List<ResolveInfo> list;

            packageManager = ApplicationUtils.getApplication().getPackageManager();
            // MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, which are the ones
            // startActivity with an implicit intent can launch.
            list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            return (list.size() > 0);
        }

        public static Intent openUrl(String url) {
            final Uri uri;
            uri = Uri.parse(url);
            return new Intent(Intent.ACTION_VIEW, uri);
        }

        //	saddr	source
        //	daddr	destination
        public static Intent openDirection(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
            final Uri uri;

            // Locale.US keeps the decimal point from turning into a comma, and %% outputs a
            // literal percent sign that forms %20, an encoded space between latitude and
            // longitude. For example, start 1.5, 2.25 gives saddr=1.500000%202.250000.
            uri = Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?f=d&saddr=%.6f%%20%.6f&daddr=%.6f%%20%.6f&hl=en",
                    startLatitude, startLongitude, endLatitude, endLongitude
            ));
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    }

    public static final class LocaleUtils {

        private LocaleUtils() {

        }

        public static Locale getCurrentLocale() {
            Resources resources;

            // The Application's own resources are used, unlike DisplayUnitsConverter, so in-app
            // locale changes made by switchTo show up here.
            resources = ApplicationUtils.sCurrentApplication.getResources();
            return resources.getConfiguration().locale;
        }

        public static void switchTo(Locale locale) {
            final Resources resources;
            final Configuration configuration;

            resources = ApplicationUtils.sCurrentApplication.getResources();
            configuration = resources.getConfiguration();
            setConfigurationLocale(configuration, locale);
            // The configuration object is changed in place and then pushed back, so the
            // Application's resources resolve strings for the new locale from here on.
            resources.updateConfiguration(configuration, null);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        private static void setConfigurationLocale(Configuration configuration, Locale locale) {
            // Configuration.setLocale exists only from API 17. It also updates the layout
            // direction for right-to-left locales, which assigning the field directly below 17
            // does not.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                configuration.locale = locale;
            }
            else {
                configuration.setLocale(locale);
            }
        }
    }
}
