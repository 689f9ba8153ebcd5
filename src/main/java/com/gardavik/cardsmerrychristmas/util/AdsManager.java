package com.gardavik.cardsmerrychristmas.util;

import android.content.Context;

/**
 * Stand-in for the ad networks, which are not part of this build: it shows no ad, and an
 * interstitial request reports the ad closed at once, so the screen behind it opens.
 */
public class AdsManager {

    public interface AdEventListener {
        void onAdClosed();
    }

    public static void initialize(Context context) {
    }

    public static void showInterstitial(Context context, AdEventListener listener) {
        listener.onAdClosed();
    }
}
