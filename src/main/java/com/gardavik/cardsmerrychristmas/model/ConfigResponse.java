/*
 * Mirrors the JSON that the config call returns: a data array whose items carry ad settings,
 * counts and the privacy policy link. Gson fills the fields by reflection, and the converter
 * factory is created with default naming, so each field name must match its JSON key exactly,
 * whatever its getter is called.
 */
package com.gardavik.cardsmerrychristmas.model;

import java.util.List;

/**
 * The remote config; SplashActivity stores its first item with Pref.saveData.
 */
public class ConfigResponse {
    /**
     * Null when the JSON has no data key; callers that read the first item need at least one
     * element.
     */
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem {
        /**
         * A key missing from the JSON leaves an int field at 0, the boolean at false and a string
         * at null.
         */
        private int interstital_count;
        private String privacy_policy;
        private String banner;
        private int native_count;
        private String interstital;
        private String nativeType;
        private String interstitalType;
        private String startAppid;
        private String unityGameid;
        private String bannerType;
        private String rewardType;
        private String rewardID;
        private String bannervideo;
        private boolean postShare;
        private String nativead;

        public int getInterstitalCount() {
            return interstital_count;
        }

        public String getPrivacyPolicy() {
            return privacy_policy;
        }

        public String getBanner() {
            return banner;
        }

        public int getNative_count() {
            return native_count;
        }

        public String getInterstital() {
            return interstital;
        }

        public String getNativeType() {
            return nativeType;
        }

        public String getInterstitalType() {
            return interstitalType;
        }

        public String getStartAppid() {
            return startAppid;
        }

        public String getUnityGameid() {
            return unityGameid;
        }

        public String getBannerType() {
            return bannerType;
        }

        public String getRewardType() {
            return rewardType;
        }

        public String getRewardID() {
            return rewardID;
        }

        public String getBannervideo() {
            return bannervideo;
        }

        public boolean isPostShare() {
            return postShare;
        }

        public String getNativead() {
            return nativead;
        }
    }
}
