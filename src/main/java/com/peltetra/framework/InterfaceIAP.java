package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A payment plugin. Results go to IAPWrapper.onPayResult.
 */
public interface InterfaceIAP {
    /**
     * Config entries of type 1 are created as this interface and added to RSDKIAP.
     */
    public static final int PluginType = 1; // plugin type

    public void payForProduct(Hashtable<String, String> productInfo);
    public String getOrderId();
    public void setDebugMode(boolean debug);

    public String getPluginId();
    public String getPluginVersion();
    public String getSDKVersion();
}
