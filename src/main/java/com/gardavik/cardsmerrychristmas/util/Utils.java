/*
 * Static helpers for activities: immersive fullscreen, blocking screen capture, one shared
 * progress dialog, stopping a pull-to-refresh spinner, reformatting a timestamp string, and
 * opening a link in a Custom Tab with a plain view intent as a fallback. ProgressBarShow and
 * ProgressbarHide work as a pair through the static pDialog.
 */
package com.gardavik.cardsmerrychristmas.util;

import static android.content.Context.MODE_PRIVATE;
import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardavik.cardsmerrychristmas.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Stored by the constructor; none of the static helpers read it.
     */
    Context context;
    public Utils(Context context) {
        this.context = context;
    }
    /**
     * One dialog for all callers, and it keeps a reference to the context it was built with until
     * it is hidden or replaced.
     */
    public static ProgressDialog pDialog;


    /**
     * Has to run before setContentView, because requestWindowFeature throws once content is set.
     * Hides the title, status and navigation bars, and on API 28 and up it lets the window extend
     * into the short-edge display cutout.
     */
    public static void HideNavigation(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility((SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        final View decorView = activity.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only the fullscreen bit is checked: when the system shows the bars and clears
                // it, the same flags are applied again, and changes that leave it set are ignored.
                if ((visibility & SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    decorView.setSystemUiVisibility((SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
            }
        });

    }

    public static void screenCapOff(Activity context) {
        // FLAG_SECURE blocks screenshots and screen recording and blanks this window in the
        // recent-apps view.
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }


    /**
     * Only one dialog is shared app-wide while it shows. One that no longer shows (hidden, or
     * dismissed with back) is replaced, so the dialog belongs to the current caller.
     */
    public static void ProgressBarShow(Context mContext) {
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = new ProgressDialog(mContext, R.style.AlertDialogDanger);

            pDialog.setMessage("" + mContext.getResources().getString(R.string.please_wait));
            // Taps outside the dialog don't dismiss it, so it stays until ProgressbarHide runs or
            // the back key closes it.
            pDialog.setCanceledOnTouchOutside(false);

        }
        pDialog.show();

    }


    public static void ProgressbarHide() {
        // The cached dialog is dropped only if it was showing. Otherwise it is kept until the next
        // show replaces it.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        }

    }
    public static void stopRefreshing(SwipeRefreshLayout swipeRefreshLayout) {
        // Only turns off a refresh that is running; a null layout throws NullPointerException.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The input pattern is year-month-day with 24-hour time in the default locale, and the output
     * is day/month/year in the English locale. Any parse failure, including null input, returns an
     * empty string, not null. parse reads from the start of the string and ignores any text after
     * the matched pattern.
     */
    public static String DateFormat(String inputDate) {


        String outputDateStr = null;
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Date date = inputFormat.parse(inputDate);
            outputDateStr = outputFormat.format(date);
        } catch (Exception e) {
            Log.e("DateFormat3", "Exception => " + e);
            outputDateStr = "";
        }
        return outputDateStr;
    }


    public static void launchCustomTabs(Activity activity, String link) {
        // Stores "addshow" = false in the "appsS" preferences before opening the link; apply saves
        // in the background.
        SharedPreferences preferences = activity.getSharedPreferences("appsS", MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("addshow", false);
        editor.apply();

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        builder.setExitAnimations(activity, R.anim.exit, R.anim.enter);
        builder.setStartAnimations(activity, R.anim.enter, R.anim.exit);
        CustomTabsIntent customTabsIntent = builder.build();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Checks whether any activity handles a plain view of this link, and with
        // MATCH_DEFAULT_ONLY only activities that accept the default category count.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(activityIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            customTabsIntent.launchUrl(activity, Uri.parse(link));
        } else {
            Log.e("CustomTabs", "No browser found that supports Custom Tabs");
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                Log.e("CustomTabs", "No app found to open " + link);
            }
        }
    }
}
