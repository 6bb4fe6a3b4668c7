/*
 * Calls hardwareFuncs and NotificationFuncs with the application context and reads back what
 * Robolectric's vibrator and notification manager received.
 */
package com.renvenex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/**
 * hardwareFuncs and NotificationFuncs on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFuncsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void vibrationPatternsReachTheVibratorAndStop() {
        hardwareFuncs hardware = new hardwareFuncs();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        // Each call replaces the recorded pattern, so each assert sees only the latest one.
        hardware.vibrateShort(app);
        // Patterns alternate off and on times: a 0 ms wait, then 100 ms of vibration; a repeat of
        // -1 plays the pattern once.
        assertArrayEquals(new long[] {0, 100}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());

        hardware.vibrateMedium(app);
        // Two 500 ms buzzes with no gap between them, so the medium pattern lasts one second.
        assertArrayEquals(new long[] {0, 500, 0, 500}, vibrator.getPattern());

        hardware.stopVibrator();
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void notificationsArePostedWithAndWithoutLightsAndCancelled() {
        NotificationFuncs notifications = new NotificationFuncs();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The nine-argument form sets the LED colour and its on and off times; the six-argument
        // form posts without LED times, so its ledOnMS is 0.
        notifications.setNotification(app, 1, android.R.drawable.ic_dialog_info, "ticker", "Title", "Text", 300, 700, 0xff00ff00);
        notifications.setNotification(app, 2, android.R.drawable.ic_dialog_info, "ticker", "Plain", "Text");

        Notification lit = shadowOf(manager).getNotification(1);
        assertEquals("Title", lit.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0xff00ff00, lit.ledARGB);
        assertEquals(300, lit.ledOnMS);
        assertEquals(700, lit.ledOffMS);
        assertEquals(0, shadowOf(manager).getNotification(2).ledOnMS);

        // Cancelling id 1 leaves id 2, so exactly one notification remains.
        notifications.cancelNotification(app, 1);
        assertNull(shadowOf(manager).getNotification(1));
        assertEquals(1, shadowOf(manager).size());
    }
}
