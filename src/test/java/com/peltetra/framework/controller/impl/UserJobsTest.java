package com.peltetra.framework.controller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltetra.Calls;
import com.peltetra.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    @Test
    public void initThenLoginThroughTheDebugDialog() throws Exception {
        TestGame.start();
        assertTrue(TestGame.firstInit, TestGame.firstInit.endsWith("InitSuccess"));
        Calls calls = new Calls();
        RSDKPlatform.getInstance().login("my-data", calls);
        AlertDialog dialog = TestGame.dialog();
        assertEquals("Login", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        EditText name = (EditText) ((LinearLayout) org.robolectric.Shadows.shadowOf(dialog).getView()).getChildAt(0);
        name.setText("alice");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(calls.first(), calls.first().startsWith("onLoginSuccess"));
        assertEquals("my-data", calls.user.getCustomData());
    }
}
