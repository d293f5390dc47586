// Stand-in for the ad SDK's traffic strategy: it only names the ad site to serve.
package com.ijoysoft.adv.base.traffic;

public class RandomTrafficStrategy {
    private String mainAdSite;

    public RandomTrafficStrategy setMainAdSite(String site) {
        mainAdSite = site;
        return this;
    }

    public String getMainAdSite() {
        return mainAdSite;
    }
}
