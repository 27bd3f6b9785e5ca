package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A share plugin. Results go to ShareWrapper.onShareResult.
 */
public interface InterfaceShare {
    /**
     * Config entries of type 3 become share plugins in RSDKShare.
     */
    public static final int PluginType = 3; // plugin type

    public void share(Hashtable<String, String> shareInfo);

    public String getPluginId();
    public String getPluginVersion();
    public String getSDKVersion();
}
