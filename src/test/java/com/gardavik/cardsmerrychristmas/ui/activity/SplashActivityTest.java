/*
 * Runs SplashActivity online against the stub and waits for the Intent it starts. That it is
 * MainActivity, and that App2.pref already holds the stub config's values, shows the config was
 * saved before main opened.
 */
package com.gardavik.cardsmerrychristmas.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardavik.cardsmerrychristmas.App2;
import com.gardavik.cardsmerrychristmas.AppTest;
import com.gardavik.cardsmerrychristmas.stub.StartApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

    @Test
    public void storesTheConfigAndOpensMain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StartApp.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, App2.pref.getnative_count());
        assertEquals("admob", App2.pref.getnativeType());
        assertTrue(App2.pref.isPostShare());
    }
}
