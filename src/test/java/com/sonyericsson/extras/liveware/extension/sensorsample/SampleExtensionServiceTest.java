/*
 * Drives the watch extension through WatchHost: each test starts a control for a SmartWatch or
 * SmartWatch 2, feeds it accelerometer readings, touches and control intents, and checks the
 * frames it shows, its vibrations, the activities the phone starts and the preferences it keeps.
 * Readings are 100 ms apart on the main looper's clock, so counts of ticks stand for time.
 */
package com.sonyericsson.extras.liveware.extension.sensorsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import com.renvenex.smartWatchActivate.CordovaApp;
import com.renvenex.smartWatchActivate.R;
import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.WatchHost;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * The watch extension, as the watch host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleExtensionServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newRun() {
        // appRunning is static, so it would carry over between tests; tests that start a second
        // watch reset it the same way before that start.
        SampleSensorControl.appRunning = false;
    }

    private WatchHost started(String watch) throws Exception {
        WatchHost host = new WatchHost(watch);
        host.start();
        return host;
    }

    private static void ticks(WatchHost host, int count, float x, float z) {
        for (int i = 0; i < count; i++) {
            host.tick(x, 0, z);
        }
    }

    /** Raise-and-lower cycles, face up first. */
    private static void cycles(WatchHost host, int count) {
        // Two ticks, 200 ms, per cycle: z at 9.8, then at 2.
        for (int i = 0; i < count; i++) {
            host.tick(0, 0, 9.8f);
            host.tick(0, 0, 2);
        }
    }

    private static Bitmap screen(WatchHost host) {
        return host.control().shownBitmaps.get(host.control().shownBitmaps.size() - 1);
    }

    /** The status dot's colour: r, g, or - for neither. */
    private static char dot(WatchHost host) {
        // Red needs red above 150 with green below 100, green needs green above 120 with red below
        // 100; any other shade counts as neither.
        int pixel = screen(host).getPixel(15, 15);
        return Color.red(pixel) > 150 && Color.green(pixel) < 100 ? 'r' : Color.green(pixel) > 120 && Color.red(pixel) < 100 ? 'g' : '-';
    }

    private String launched() {
        // Takes the next started activity off Robolectric's queue, so each call sees a later
        // start; an explicit intent gives its class name, an implicit one its action.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void registrationNamesTheExtensionItsSettingsAndItsWatches() throws Exception {
        RegistrationInformation registration = new WatchHost(WatchHost.SMARTWATCH).registration();
        ContentValues config = registration.getExtensionRegistrationConfiguration();

        assertEquals("SmartWatch Activate", config.getAsString(RegistrationInformation.NAME));
        assertEquals(R.drawable.icon_extension, (int) config.getAsInteger(RegistrationInformation.ICON));
        assertEquals(SamplePreferenceActivity.class.getName(), config.getAsString(RegistrationInformation.CONFIGURATION_ACTIVITY));
        // Only the two watches' own sizes are accepted, not a mix of one's width with the other's
        // height.
        assertTrue(registration.isDisplaySizeSupported(128, 128) && registration.isDisplaySizeSupported(220, 176));
        assertFalse(registration.isDisplaySizeSupported(128, 176));
        assertTrue(registration.isSensorSupported("Accelerometer"));
    }

    @Test
    public void eachWatchGetsItsScreenCyclesAndNotification() throws Exception {
        WatchHost first = started(WatchHost.SMARTWATCH);
        assertEquals(128, screen(first).getWidth());
        assertEquals(128, screen(first).getHeight());
        assertEquals(2, first.control().screenState);
        assertEquals('r', dot(first));
        // On the first watch two cycles are not yet a gesture; the third gives one vibration.
        cycles(first, 2);
        assertTrue(first.control().vibrations.isEmpty());
        cycles(first, 1);
        assertEquals(1, first.control().vibrations.size());
        assertNull(shadowOf(first.service.get()).getLastForegroundNotification());

        SampleSensorControl.appRunning = false;
        // Cleared so the second watch starts without the state that the first one saved.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        WatchHost second = started(WatchHost.SMARTWATCH_2);
        assertEquals(220, screen(second).getWidth());
        assertEquals(176, screen(second).getHeight());
        // The second watch needs only two cycles, and runs its service in the foreground with a
        // notification that the first watch's run never has.
        cycles(second, 2);
        assertEquals(1, second.control().vibrations.size());
        Notification notification = shadowOf(second.service.get()).getLastForegroundNotification();
        assertEquals("Click here to cancel.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void screenGoesOnAfterFiveFaceUpTicksAndOffAfterItsDelay() throws Exception {
        WatchHost host = started(WatchHost.SMARTWATCH);
        // After start the screen state stays 2 through 19 flat readings (1.9 s) and is 1 by 21
        // (2.1 s).
        ticks(host, 19, 0, 0);
        assertEquals(2, host.control().screenState);
        ticks(host, 2, 0, 0);
        assertEquals(1, host.control().screenState);

        // Four face-up readings leave the state at 1; the fifth brings it back to 2.
        ticks(host, 4, 0, 9.8f);
        assertEquals(1, host.control().screenState);
        ticks(host, 1, 0, 9.8f);
        assertEquals(2, host.control().screenState);
    }

    @Test
    public void gestureTogglesVibratesAndIsRestoredOnTheNextStart() throws Exception {
        WatchHost host = started(WatchHost.SMARTWATCH_2);
        cycles(host, 2);

        assertEquals('g', dot(host));
        // The toggle's vibration is 1000 ms on, it saves activationState as active, and a resume
        // redraws the dot still green.
        assertEquals(1000, host.control().vibrations.get(0)[0]);
        assertEquals("active", PreferenceManager.getDefaultSharedPreferences(app).getString("activationState", ""));
        host.send(new Intent(Control.Intents.CONTROL_RESUME));
        assertEquals('g', dot(host));

        host.send(new Intent(Control.Intents.CONTROL_STOP));
        // A new start after stop reads the saved state: the dot is green and no vibration comes
        // with it.
        WatchHost next = started(WatchHost.SMARTWATCH_2);
        assertEquals('g', dot(next));
        assertTrue(next.control().vibrations.isEmpty());
    }

    @Test
    public void gestureLaunchesTheChosenAppOrVoiceSearchAndReleasesTheWakeLock() throws Exception {
        // Naming this app's own package makes its icon, set to plain blue, appear on the screen at
        // (130,170).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("package", app.getPackageName()).commit();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.BLUE));
        WatchHost host = started(WatchHost.SMARTWATCH_2);
        assertEquals(Color.BLUE, screen(host).getPixel(130, 170));
        cycles(host, 2);
        ticks(host, 15, 0, 9.8f);
        // With the gesture turned on and 15 face-up readings, the tilt to (9,0,3) starts
        // CordovaApp and gives a second vibration of 100 ms.
        host.tick(9, 0, 3);

        assertEquals(CordovaApp.class.getName(), launched());
        assertEquals(100, host.control().vibrations.get(1)[0]);
        // The launch takes a wake lock that must be released within 10 s of looper time.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("package", "default").commit();
        // With the default app chosen, a tilt straight after another tilt starts nothing; one
        // face-up reading first makes the next tilt start a web search.
        host.tick(9, 0, 3);
        assertNull(launched());
        host.tick(0, 0, 9.8f);
        host.tick(9, 0, 3);
        assertEquals("android.speech.action.WEB_SEARCH", launched());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("package", "uninstalled.app").commit();
        // A press in the lower middle with an app that is not installed starts nothing, yet the
        // wake lock is still released.
        host.touch(60, 120);
        assertNull(launched());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void touchesLaunchFromTheLowerMiddleAndToggleOnTheDot() throws Exception {
        WatchHost host = started(WatchHost.SMARTWATCH);
        // With no app chosen, a press at (60,120) starts a web search and leaves the dot red.
        host.touch(60, 120);
        assertEquals("android.speech.action.WEB_SEARCH", launched());
        assertEquals('r', dot(host));

        // A press on the dot at (10,10) toggles it to green, vibrates once and starts nothing.
        host.touch(10, 10);
        assertEquals('g', dot(host));
        assertEquals(1, host.control().vibrations.size());
        assertNull(launched());
    }

    /** The right end of what is drawn in the rows of the days left. */
    private static int daysRightEdge(Bitmap screen) {
        // Scans columns from the right and returns the first with any non-black pixel in rows 150
        // to 175, alpha masked off; -1 if all are black. Those rows exist only on the 176-high
        // SmartWatch 2 screen.
        for (int x = screen.getWidth() - 1; x >= 0; x--) {
            for (int y = 150; y < 176; y++) {
                if ((screen.getPixel(x, y) & 0xffffff) != 0) {
                    return x;
                }
            }
        }
        return -1;
    }

    private void usedDays(int days) {
        // Puts firstUse the given days and one more second back, in the same preferences file and
        // key that timeFuncsTest uses; mode 0 is MODE_PRIVATE.
        long firstUse = System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L - 1000;
        app.getSharedPreferences("smartWatchActivate", 0).edit().putLong("firstUse", firstUse).commit();
    }

    @Test
    public void trialShowsDaysLeftAndExpiresAfterFourteenDays() throws Exception {
        usedDays(10);
        WatchHost host = started(WatchHost.SMARTWATCH_2);
        Paint paint = new Paint();
        paint.setTextSize(20);
        // Ten days used leaves 4 of 14; the line at text size 20, starting near x = 30, must end
        // within 3 px of 30 plus its measured width.
        assertEquals(30 + paint.measureText("4 days remaining"), daysRightEdge(screen(host)), 3);

        SampleSensorControl.appRunning = false;
        usedDays(15);
        WatchHost expired = started(WatchHost.SMARTWATCH_2);
        // After 15 days the screen has no dot and no days line, and 40 flat ticks and a minute
        // change neither the screen state, still 2, nor the number of frames.
        assertEquals('-', dot(expired));
        assertEquals(-1, daysRightEdge(screen(expired)));
        int frames = expired.control().shownBitmaps.size();
        ticks(expired, 40, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, expired.control().screenState);
        assertEquals(frames, expired.control().shownBitmaps.size());
    }

    @Test
    public void pauseStopsTheFirstWatchOnlyAndDestroyOrCancelEndsTheSecond() throws Exception {
        WatchHost first = started(WatchHost.SMARTWATCH);
        first.send(new Intent(Control.Intents.CONTROL_PAUSE));
        // On the first watch a pause sets the screen state to 0 and stops the control, and
        // gestures do nothing until a resume.
        assertEquals(0, first.control().screenState);
        assertTrue(first.control().stopped);
        cycles(first, 3);
        assertTrue(first.control().vibrations.isEmpty());
        first.send(new Intent(Control.Intents.CONTROL_RESUME));
        cycles(first, 3);
        assertEquals(1, first.control().vibrations.size());

        SampleSensorControl.appRunning = false;
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        WatchHost second = started(WatchHost.SMARTWATCH_2);
        // Kept before the stop, as control() looks the control up afresh each time and may give
        // null once it has ended.
        ControlExtension control = second.control();
        second.send(new Intent(Control.Intents.CONTROL_PAUSE));
        // On the second watch a pause does not stop gestures: two cycles still vibrate.
        cycles(second, 2);
        assertEquals(1, control.vibrations.size());
        second.send(new Intent(Control.Intents.CONTROL_STOP));
        // Stop drops the foreground notification and kills the process, which ShadowProcess
        // records.
        assertNull(shadowOf(second.service.get()).getLastForegroundNotification());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ShadowProcess.clearKilledProcesses();
        SampleSensorControl.appRunning = false;
        WatchHost cancelled = started(WatchHost.SMARTWATCH_2);
        // The notification's click takes effect by the next reading: the process is killed and the
        // control stopped.
        shadowOf(cancelled.service.get()).getLastForegroundNotification().contentIntent.send();
        cancelled.tick(0, 0, 9.8f);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(cancelled.control().stopped);
    }
}
