package com.gardavik.cardsmerrychristmas;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardavik.cardsmerrychristmas.util.NotificationHandler;
import com.gardavik.cardsmerrychristmas.util.Pref;
import com.onesignal.OneSignal;

/**
 * The application: holds the shared Pref, tells whether a network is up, and hands notification
 * taps from OneSignal to NotificationHandler.
 */
public class App2 extends Application {
    public static Pref pref;
    private static App2 app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        pref = new Pref(this);
        OneSignal.initWithContext(this, getString(R.string.onesignal_app_id));
        OneSignal.getNotifications().addClickListener(new NotificationHandler(this));
    }

    public static boolean hasNetwork() {
        NetworkInfo info = ((ConnectivityManager) app.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
