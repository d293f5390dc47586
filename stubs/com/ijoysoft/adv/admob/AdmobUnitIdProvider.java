// Stand-in for the ad SDK's AdMob unit ids: keeps the unit id given for each kind of ad and site.
package com.ijoysoft.adv.admob;

import java.util.HashMap;
import java.util.Map;

public class AdmobUnitIdProvider {
    public static final String INTERSTITIAL = "interstitial";
    public static final String RECT = "rect";
    public static final String BANNER = "banner";
    public static final String REWARDED_VIDEO = "rewarded video";
    public static final String ADVANCED_NATIVE = "native";

    private final Map<String, String> ids = new HashMap<String, String>();

    public AdmobUnitIdProvider addInterstitialId(String site, String id) {
        return add(INTERSTITIAL, site, id);
    }

    public AdmobUnitIdProvider addRectId(String site, String id) {
        return add(RECT, site, id);
    }

    public AdmobUnitIdProvider addBannerId(String site, String id) {
        return add(BANNER, site, id);
    }

    public AdmobUnitIdProvider addRewardedVideoId(String site, String id) {
        return add(REWARDED_VIDEO, site, id);
    }

    public AdmobUnitIdProvider addAdvancedNativeId(String site, String id) {
        return add(ADVANCED_NATIVE, site, id);
    }

    /** The unit id of that kind registered for the site, or null. */
    public String getId(String kind, String site) {
        return ids.get(kind + "/" + site);
    }

    private AdmobUnitIdProvider add(String kind, String site, String id) {
        ids.put(kind + "/" + site, id);
        return this;
    }
}
