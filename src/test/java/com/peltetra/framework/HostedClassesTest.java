/*
 * Starts MyServices the way Android would and reads back the notification it posts under the id
 * from its start intent. Both notifyWith helpers send an intent with text "hello", id 7 and an
 * extras string, then fetch notification 7 from the shadow NotificationManager. One helper builds
 * a fresh service and the other reuses a given controller, so repeated starts on one instance can
 * be tested. The cases cover JSON extras, extras that are not JSON, a later start on the same
 * instance and a sticky restart with no intent.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HostedClassesTest {
    /** Starts MyServices as Android does and returns the notification it showed under id 7. */
    private Notification notifyWith(String extras) {
        return notifyWith(Robolectric.buildService(MyServices.class).create(), extras);
    }

    /** Starts the service again, as Android does for each startService. */
    private Notification notifyWith(ServiceController<MyServices> service, String extras) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyServices.class)
                .putExtra("text", "hello").putExtra("id", 7).putExtra("extras", extras);
        // flags 0 and startId 1 are those of a normal delivery. A reused controller gets a new
        // intent on each call.
        service.withIntent(intent).startCommand(0, 1);
        // The notification is looked up by the id 7 sent in the intent, so a service that ignored
        // the id would post nothing under it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
    }

    @Test
    public void myServicesShowsItsStartIntentAsANotification() {
        Notification n = notifyWith("{\"gift\":\"gem\"}");
        assertEquals(android.R.drawable.btn_dialog, n.getSmallIcon().getResId());
        // The title is fixed. The text is the intent text, a full stop, then the JSON object
        // without its braces: {"gift":"gem"} gives hello。"gift":"gem".
        assertEquals("通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello。\"gift\":\"gem\"", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void myServicesLeavesOutExtrasThatAreNotJson() {
        Notification n = notifyWith("gift=gem");
        // Extras that do not parse add nothing after the full stop.
        assertEquals("hello。", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** A later start without usable extras shows none of an earlier start's. */
    @Test
    public void myServicesShowsOnlyThisStartsExtras() {
        ServiceController<MyServices> service = Robolectric.buildService(MyServices.class).create();
        notifyWith(service, "{\"gift\":\"gem\"}");
        // The second start's unparseable extras must not fall back to the gift from the first
        // start.
        Notification n = notifyWith(service, "gift=gem");
        assertEquals("hello。", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** A sticky restart after the process was killed starts the service with no intent. */
    @Test
    public void myServicesRestartedWithoutAnIntentShowsNothing() {
        MyServices service = Robolectric.buildService(MyServices.class).create().get();
        // START_FLAG_RETRY with a null intent is how a sticky restart arrives. The manager must
        // then hold no notification at all.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
