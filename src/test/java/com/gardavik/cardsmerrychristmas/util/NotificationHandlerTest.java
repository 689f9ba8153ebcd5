/*
 * Checks that NotificationHandler.onClick turns a tapped push notification into the right started
 * activity with the right extras. tap builds the click event from two java.lang.reflect.Proxy
 * objects, so no OneSignal object is needed. After onClick, tap takes the next started Intent from
 * Robolectric's shadow application and flattens it into one string that can be compared. The
 * type-to-screen table runs once with interstitial ads set to off and once set to admob, and both
 * runs must give the same intents.
 */
package com.gardavik.cardsmerrychristmas.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardavik.cardsmerrychristmas.App2;
import com.gardavik.cardsmerrychristmas.AppTest;
import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickEvent;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeSet;

public class NotificationHandlerTest extends AppTest {
    /**
     * The cast needs AppTest's app to be an App2; otherwise building the test fails with
     * ClassCastException.
     */
    private final NotificationHandler handler = new NotificationHandler((App2) app);

    /** Taps a notification as OneSignal does, and tells the screen it opened with its extras. */
    private String tap(String title, String launchUrl, Map<String, String> data) {
        // Map.of rejects null values, so callers pass "" for no launch URL rather than null.
        Map<String, Object> notification = Map.of("getTitle", title, "getBigPicture", "big",
                "getAdditionalData", new JSONObject(data), "getLaunchURL", launchUrl);
        // Each INotification getter answers from the map by method name and ignores its arguments.
        // A getter not in the map answers null, and one with a primitive return type would throw
        // NullPointerException on unboxing.
        INotification shown = (INotification) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INotification.class}, (proxy, method, args) -> notification.get(method.getName()));
        // Every method of the click event, getNotification included, returns the notification; for
        // void methods Java discards the value.
        INotificationClickEvent event = (INotificationClickEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INotificationClickEvent.class}, (proxy, method, args) -> shown);
        handler.onClick(event);
        // getNextStartedActivity removes the intent from the queue and gives null when nothing was
        // started, so a tap that starts nothing fails on the next line.
        Intent started = shadowOf(app).getNextStartedActivity();
        String opened = started.getComponent() == null ? started.getPackage() + " " + started.getDataString()
                : started.getComponent().getShortClassName();
        // Sorting the keys makes the string independent of Bundle order, for example "desc=D
        // open=noti thumb=big title=Noel".
        for (String key : new TreeSet<>(started.getExtras() == null ? java.util.Set.of() : started.getExtras().keySet())) {
            opened += " " + key + "=" + started.getExtras().get(key);
        }
        return opened;
    }

    /**
     * Every field set, with title "Noel", an empty launch URL and post_id "7", so only type and
     * catType vary.
     */
    private String tap(String type, String catType) {
        return tap("Noel", "", Map.of("type", type, "link", "L", "description", "D", "img", "I",
                "post_id", "7", "catType", catType));
    }

    /**
     * The thumbnail comes from the notification's big picture ("big") for text and song, but from
     * the data's img ("I") for image.
     */
    private void eachTypeOpensItsScreen() {
        assertEquals(".ui.activity.PostViewActivity desc=D open=noti thumb=big title=Noel", tap("text", ""));
        assertEquals(".ui.activity.PdfViewActivity open=noti title=Noel url=L", tap("pdf", ""));
        assertEquals(".ui.activity.WallpaperDetailActivity open=noti thumb=I title=Noel url=L", tap("image", ""));
        assertEquals(".ui.activity.PlaySongActivity open=noti thumb=big title=Noel url=L", tap("song", ""));
        assertEquals(".ui.activity.BrowseActivity open=noti title=Noel type=html url=L", tap("html", ""));
        assertEquals(".ui.activity.BrowseActivity open=noti title=Noel type=web url=L", tap("web", ""));
        assertEquals(".ui.activity.VideoPlayActivity open=noti title=Noel type=web url=L", tap("video", ""));
        // The three text-like category types all open PostActivity with only id and title, without
        // the noti flag that the other category screens get.
        for (String catType : new String[]{"text", "html", "web"}) {
            assertEquals(".ui.activity.PostActivity id=7 title=Noel", tap("cat", catType));
        }
        assertEquals(".ui.activity.WallpaperActivity id=7 noti=true title=Noel", tap("cat", "image"));
        assertEquals(".ui.activity.VideoActivity id=7 noti=true title=Noel", tap("cat", "video"));
        assertEquals(".ui.activity.PdfActivity id=7 noti=true title=Noel", tap("cat", "pdf"));
        assertEquals(".ui.activity.SongActivity id=7 noti=true title=Noel", tap("cat", "song"));
        // A category payload without link, description or img still opens its screen, so those
        // fields are optional for cat.
        assertEquals(".ui.activity.WallpaperActivity id=7 noti=true title=Noel", tap("Noel", "", Map.of("type", "cat", "post_id", "7", "catType", "image")));
    }

    @Test
    public void eachTypeOpensItsScreenWithItsExtras() {
        App2.pref.setData(App2.pref.interstitalType, "off");
        eachTypeOpensItsScreen();
    }

    @Test
    public void behindAnInterstitialTheScreenOpensOnceTheAdCloses() {
        App2.pref.setData(App2.pref.interstitalType, "admob");
        eachTypeOpensItsScreen();
    }

    @Test
    public void withoutATypeTheLaunchUrlOpensInChromeElseTheSplashScreen() {
        tap("web", "");
        assertEquals("com.android.chrome https://cards-host.example/advent", tap("Advent", "https://cards-host.example/advent", Map.of()));
        assertEquals(".ui.activity.SplashActivity", tap("Advent", "", Map.of()));
        // Robolectric now throws ActivityNotFoundException for intents that no installed activity
        // resolves, which includes the Chrome intent. The assertion after it shows that the
        // handler then falls back to SplashActivity.
        shadowOf(app).checkActivities(true);
        assertEquals(".ui.activity.SplashActivity", tap("Advent", "https://cards-host.example/advent", Map.of()));
    }
}
