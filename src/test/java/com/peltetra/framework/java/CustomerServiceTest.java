/*
 * Checks that RSDKCustomerService finds the debug customer-service plugin under id "800", reports
 * its name and versions, and forwards each show call to it. Forwarded calls are seen through the
 * plugin's log lines under the "CustomerServiceDebug" tag, while an unknown id returns null and
 * logs nothing.
 */
package com.peltetra.framework.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltetra.TestGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    @Test
    public void callsReachTheConfiguredCustomerServicePlugin() throws Exception {
        TestGame.start();
        RSDKCustomerService cs = RSDKCustomerService.getInstance();
        assertEquals(Arrays.asList("800"), cs.getPluginId());
        assertEquals("CustomerServiceDebug", cs.getPluginName("800"));
        assertEquals("1.0.0", cs.getPluginVersion("800"));
        assertEquals("2.0.0", cs.getSDKVersion("800"));
        Map<String, String> info = Collections.singletonMap("roleId", "42");
        // Clearing the log leaves only the lines from the calls below.
        ShadowLog.clear();
        cs.showCustomerService("800", info);
        cs.showContactus("800", info);
        cs.showFAQ("800", info);
        // The plugin logs showHelpe under the name showHelp.
        cs.showHelpe("800", info);
        // an id with no plugin gives null and reaches nothing
        assertNull(cs.getPluginName("999"));
        assertNull(cs.getSDKVersion("999"));
        // No line is logged for an unknown id, so the list below holds exactly four entries.
        cs.showFAQ("999", info);
        List<String> shown = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CustomerServiceDebug")) {
            shown.add(item.msg);
        }
        // The plugin writes the map as "{key = value, }", with a comma after each entry.
        assertEquals(Arrays.asList("showCustomerService({roleId = 42, }) invoked!",
                "showContactus({roleId = 42, }) invoked!", "showFAQ({roleId = 42, }) invoked!",
                "showHelp({roleId = 42, }) invoked!"), shown);
    }
}
