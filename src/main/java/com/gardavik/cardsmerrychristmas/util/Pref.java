/*
 * Wraps the "mypref" SharedPreferences file. The public string fields are the key names, the typed
 * getters read them with null, 0 or false defaults, and every setter writes through one shared
 * editor and commits at once. saveData copies a ConfigResponse.DataItem into these keys, and the
 * ad getters such as getinterstitalType return null while no value has been stored.
 */
package com.gardavik.cardsmerrychristmas.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardavik.cardsmerrychristmas.model.ConfigResponse;

public class Pref {
    /**
     * These hold key names, not values; privacy_policy has no typed getter, so it is read with
     * getData(privacy_policy).
     */
    public String interstital_count="interstital_count";
    public String privacy_policy="privacy_policy";
    public String banner="banner";
    public String native_count="native_count";
    public String interstital="interstital";
    public String nativeType="nativeType";
    public String nativead="nativead";
    public String interstitalType="interstitalType";
    public String startAppid="startAppid";
    public String unityGameid="unityGameid";
    public String bannerType="bannerType";
    public String rewardType="rewardType";
    public String rewardID="rewardID";
    public String bannervideo="bannervideo";
    public String postShare="postShare";

    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREFER_NAME = "mypref";
    /**
     * Key shared by setAdReady and isAdReady, stored in the same file as the other keys.
     */
    public static final String ADMOD = "admobrewady";
    /**
     * Created once in the constructor and reused by every setter, each of which commits right
     * after its put.
     */
    SharedPreferences.Editor editor;
    SharedPreferences pref;

    public Pref(Context context) {
        this._context = context;

        // MODE_PRIVATE limits the file to this app.
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void setAdReady(boolean isReady){
        editor.putBoolean(ADMOD, isReady);
        // commit writes synchronously on the calling thread, and its boolean result is ignored by
        // every setter here.
        editor.commit();
    }

    public void setBoolean(String key, boolean isReady) {
        editor.putBoolean(key, isReady);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return pref.getBoolean(key, false);
    }

    public void setData(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setIntData(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key returns null; reading a key that was stored as another type throws
     * ClassCastException.
     */
    public String getData(String key) {
        return pref.getString(key, null);
    }

    public int getIntData(String key) {
        return pref.getInt(key,0);
    }

    public int getinterstitalCount(){
        return pref.getInt(interstital_count,0);
    }
    public int getnative_count(){
        return pref.getInt(native_count,0);
    }
    public String getbanner(){
        return pref.getString(banner,null);
    }
    public String getinterstital(){
        return pref.getString(interstital,null);
    }
    public String getnativeType(){
        return pref.getString(nativeType,null);
    }
    public String getinterstitalType(){
        return pref.getString(interstitalType,null);
    }
    public String getnativead(){
        return pref.getString(nativead,null);
    }
    public String getstartAppid(){
        return pref.getString(startAppid,null);
    }
    public String getunityGameid(){
        return pref.getString(unityGameid,null);
    }
    public String getbannerType(){
        return pref.getString(bannerType,null);
    }
    public String getrewardType(){
        return pref.getString(rewardType,null);
    }
    public String getrewardID(){
        return pref.getString(rewardID,null);
    }

    public String getbannervideo(){
        return pref.getString(bannervideo,null);
    }

    public boolean isPostShare(){
        return pref.getBoolean(postShare,false);
    }

    /**
     * Defaults to true, unlike getBoolean, so before any setAdReady call the ad counts as ready.
     */
    public boolean isAdReady(){
        return pref.getBoolean(ADMOD, true);
    }


    /**
     * Each setter commits separately, so a failure partway leaves the keys before it saved. A null
     * string from dataItem is stored through putString, which SharedPreferences treats as removing
     * that key.
     */
    public void saveData(ConfigResponse.DataItem dataItem){
        setIntData(interstital_count,dataItem.getInterstitalCount());
        setData(privacy_policy,dataItem.getPrivacyPolicy());
        setData(banner,dataItem.getBanner());
        setIntData(native_count,dataItem.getNative_count());
        setData(interstital,dataItem.getInterstital());
        setData(nativeType,dataItem.getNativeType());
        setData(interstitalType,dataItem.getInterstitalType());
        setData(startAppid,dataItem.getStartAppid());
        setData(unityGameid,dataItem.getUnityGameid());
        setData(bannerType,dataItem.getBannerType());
        setData(rewardType,dataItem.getRewardType());
        setData(rewardID,dataItem.getRewardID());
        setData(bannervideo,dataItem.getBannervideo());
        setBoolean(postShare,dataItem.isPostShare());
        setData(nativead,dataItem.getNativead());
        editor.commit();
    }

}
