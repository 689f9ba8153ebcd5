/*
 * Checks the window flag, progress dialog, date format and link-opening helpers of Utils on a
 * plain Robolectric Activity.
 */
package com.gardavik.cardsmerrychristmas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gardavik.cardsmerrychristmas.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UtilsTest extends AppTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own freshly created
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void hideNavigationAndScreenCapOffSetTheWindowFlags() {
        Utils.HideNavigation(activity);
        Utils.screenCapOff(activity);
        int flags = activity.getWindow().getAttributes().flags;
        // Masking with the two flags ignores any other window flags the activity already has.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE,
                flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE));
        View decor = activity.getWindow().getDecorView();
        int hidden = decor.getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                hidden & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        // The bars came back: the listener hides them again.
        decor.setSystemUiVisibility(0);
        // Dispatching the change reaches the listener that HideNavigation installed, which must
        // restore the same hidden flags.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(hidden, decor.getSystemUiVisibility());
    }

    @Test
    public void oneSharedProgressDialogUntilHidden() {
        Utils.ProgressBarShow(activity);
        assertTrue(Utils.pDialog.isShowing());
        android.app.ProgressDialog shown = Utils.pDialog;
        // While the dialog is showing, a second call reuses the static pDialog instead of stacking
        // a new one.
        Utils.ProgressBarShow(activity);
        assertSame(shown, Utils.pDialog);
        Utils.ProgressbarHide();
        assertFalse(shown.isShowing());
        // ProgressbarHide both dismisses the dialog and clears the static field.
        assertNull(Utils.pDialog);
        Utils.ProgressBarShow(activity);
        shown = Utils.pDialog;
        shown.cancel();
        // After the dialog is cancelled, a call with another activity must build a new dialog.
        Utils.ProgressBarShow(Robolectric.buildActivity(Activity.class).create().get());
        assertNotSame(shown, Utils.pDialog);
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(activity);
        refresh.setRefreshing(true);
        Utils.stopRefreshing(refresh);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void dateFormatGivesDayMonthYearOrNothing() {
        // Input in "yyyy-MM-dd HH:mm:ss" comes back as day/month/year; any other text, or null,
        // gives "".
        assertEquals("25/12/2026", Utils.DateFormat("2026-12-25 18:30:00"));
        assertEquals("", Utils.DateFormat("25.12.2026"));
        assertEquals("", Utils.DateFormat(null));
    }

    @Test
    public void customTabsOpenTheLinkOrFallBackToAPlainView() {
        String link = "https://cards-host.example/privacy";
        Utils.launchCustomTabs(activity, link);
        // launchCustomTabs writes false under "addshow" in the "appsS" preferences; the default of
        // true shows the value was actually written.
        assertFalse(activity.getSharedPreferences("appsS", 0).getBoolean("addshow", true));
        // With nothing resolving the link yet, the started intent carries the link but no Custom
        // Tabs session extra.
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(link, plain.getDataString());
        assertFalse(plain.hasExtra("android.support.customtabs.extra.SESSION"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Once a package answers the VIEW intent for the link, the started intent gains the Custom
        // Tabs session extra.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        Utils.launchCustomTabs(activity, link);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("android.support.customtabs.extra.SESSION"));
    }
}
