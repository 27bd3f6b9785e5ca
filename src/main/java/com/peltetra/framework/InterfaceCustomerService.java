/*
 * Defines the contract for customer-service plugins: id and version getters, plus four show
 * methods that each take a map of caller info. PluginType 8 identifies this plugin kind.
 */
package com.peltetra.framework;

import java.util.Map;

public interface InterfaceCustomerService {
    public static final int PluginType = 8; // plugin type

    public String getPluginId();
    public String getPluginVersion();
    public String getSDKVersion();

    public void showFAQ(Map<String, String> cpInfo);
    public void showContactus(Map<String, String> cpInfo);
    public void showCustomerService(Map<String, String> cpInfo);
    public void showHelp(Map<String, String> cpInfo);
}
