/*
 * Checks that LogUtil's debug and info lines reach android.util.Log only while RSDK debug mode is
 * on, and that error lines print either way. It reads Robolectric's captured log for LogUtil's
 * tag.
 */
package com.peltetra.Util;

import static org.junit.Assert.assertEquals;

import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    @Test
    public void debugAndInfoLinesPrintOnlyInDebugMode() {
        boolean was = RSDK.isDebug;
        try {
            ShadowLog.clear();
            RSDKPlatform.getInstance().setDebug(true);
            LogUtil.LogD("d-on");
            LogUtil.LogI("i-on");
            RSDKPlatform.getInstance().setDebug(false);
            LogUtil.LogD("d-off");
            LogUtil.LogI("i-off");
            LogUtil.LogE("e-off");
            List<String> printed = new ArrayList<String>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.LOG_TAG)) {
                printed.add(item.msg);
            }
            // The expected list follows the call order: d-off and i-off are missing because debug
            // was off, and e-off stays.
            assertEquals(Arrays.asList("d-on", "i-on", "e-off"), printed);
        } finally {
            // The test changed the static flag through setDebug, so it is restored directly here
            // for the other tests that share it.
            RSDK.isDebug = was;
        }
    }
}
