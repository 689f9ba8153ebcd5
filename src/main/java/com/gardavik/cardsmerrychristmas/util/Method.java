package com.gardavik.cardsmerrychristmas.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class Method {

    /**
     * Lays the screen out right to left when the device's language is written that way.
     */
    public static void supportRTL(Activity activity) {
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
