package com.gardavik.cardsmerrychristmas;

import android.content.Context;

/**
 * Stores the consent answer, whether ads may be requested, in the "ads" SharedPreferences file.
 */
public class PreferencesUtils {

    public static void setCanShowAds(Context context, boolean canShowAds) {
        context.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putBoolean("canShowAds", canShowAds).apply();
    }
}
