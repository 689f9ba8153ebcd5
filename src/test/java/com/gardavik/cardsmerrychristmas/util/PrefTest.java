/*
 * Checks Pref, the app's preference store. saveData copies each field of a server config item,
 * parsed here by Gson from JSON with unquoted values, into its own key. The typed getters and
 * setters keep their values across separate Pref instances built on the same app.
 */
package com.gardavik.cardsmerrychristmas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardavik.cardsmerrychristmas.AppTest;
import com.gardavik.cardsmerrychristmas.model.ConfigResponse;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

public class PrefTest extends AppTest {

    @Test
    public void saveDataStoresEveryConfigFieldUnderItsKey() {
        Pref pref = new Pref(app);
        pref.saveData(new Gson().fromJson("{interstital_count: 4, privacy_policy: a, banner: b, native_count: 5,"
                + " interstital: c, nativeType: d, interstitalType: e, startAppid: f, unityGameid: g, bannerType: h,"
                + " rewardType: i, rewardID: j, bannervideo: k, postShare: true, nativead: l}", ConfigResponse.DataItem.class));
        assertEquals(4, pref.getinterstitalCount());
        assertEquals(5, pref.getnative_count());
        assertTrue(pref.isPostShare());
        // The twelve letters follow the JSON fields in order, so a getter reading the wrong key
        // shows up as letters out of place.
        assertEquals(List.of("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l"), List.of(pref.getData(pref.privacy_policy),
                pref.getbanner(), pref.getinterstital(), pref.getnativeType(), pref.getinterstitalType(), pref.getstartAppid(),
                pref.getunityGameid(), pref.getbannerType(), pref.getrewardType(), pref.getrewardID(), pref.getbannervideo(), pref.getnativead()));
    }

    @Test
    public void typedValuesAndTheirDefaults() {
        Pref pref = new Pref(app);
        // Missing keys give null, 0 and false, but isAdReady defaults to true.
        assertNull(pref.getData("name"));
        assertEquals(0, pref.getIntData("count"));
        assertFalse(pref.getBoolean("flag"));
        assertTrue(pref.isAdReady());
        pref.setData("name", "Noel");
        pref.setIntData("count", 3);
        pref.setBoolean("flag", true);
        pref.setAdReady(false);
        // A fresh Pref reads what the first one wrote, so the values live in storage rather than
        // in the object.
        Pref again = new Pref(app);
        assertEquals("Noel", again.getData("name"));
        assertEquals(3, again.getIntData("count"));
        assertTrue(again.getBoolean("flag"));
        assertFalse(again.isAdReady());
    }
}
