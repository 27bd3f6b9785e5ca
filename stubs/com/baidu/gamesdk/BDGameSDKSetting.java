// Stand-in for the Baidu game SDK's BDGameSDKSetting, for builds and tests without it.
package com.baidu.gamesdk;

/**
 * The game's settings handed to BDGameSDK.init.
 */
public class BDGameSDKSetting {
    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    public enum Domain {
        DEBUG, RELEASE
    }

    private int appId;
    private String appKey;
    private Orientation orientation;
    private Domain domain;

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }
}
