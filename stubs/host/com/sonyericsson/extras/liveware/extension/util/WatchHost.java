/*
 * Stand-in for the watch host (the phone's SmartConnect app and the watch), which can't be had
 * here. It does the host's part and no more, under Robolectric: it starts the extension's
 * service as Android would, reads its registration and opens its settings from it, starts a
 * control for one watch and sends it the watch's readings and touches, one reading a 100 ms tick.
 *
 * The README's start runs main: WatchHost WATCH INPUT, where WATCH is smartwatch or smartwatch2
 * and INPUT a file of lines "X Y Z" (one accelerometer reading, then a 100 ms tick) and
 * "touch X Y" (a press on the watch's screen); # starts a comment. Each frame that the watch
 * shows is saved as a PNG file in target/watch/, and the vibrations and the activities that the
 * phone starts are printed.
 */
package com.sonyericsson.extras.liveware.extension.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

public class WatchHost {

    public static final String SMARTWATCH = "com.sonyericsson.extras.smartwatch";
    public static final String SMARTWATCH_2 = "com.sonymobile.smartconnect.smartwatch2";

    public final String hostAppPackageName;
    public final ServiceController<? extends ExtensionService> service;
    private int startId = 0;

    /** Starts the extension's service, the one that its manifest declares, as Android would. */
    public WatchHost(String hostAppPackageName) throws Exception {
        this.hostAppPackageName = hostAppPackageName;
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services[0].name;
        service = Robolectric.buildService(Class.forName(name).asSubclass(ExtensionService.class)).create();
    }

    public RegistrationInformation registration() {
        return service.get().getRegistrationInformation();
    }

    /** Opens the extension's settings activity, the one that its registration names. */
    public Activity openSettings() throws Exception {
        String name = registration().getExtensionRegistrationConfiguration().getAsString(RegistrationInformation.CONFIGURATION_ACTIVITY);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
    }

    /** The control on this host's watch, or null. */
    public ControlExtension control() {
        return service.get().controls.get(hostAppPackageName);
    }

    public void send(Intent message) {
        service.withIntent(message.putExtra(Control.Intents.EXTRA_HOST_PACKAGE, hostAppPackageName)).startCommand(0, ++startId);
    }

    /** Starts the control and resumes it: the watch shows it. */
    public void start() {
        send(new Intent(Control.Intents.CONTROL_START));
        send(new Intent(Control.Intents.CONTROL_RESUME));
    }

    /** One reading of the watch's accelerometer, then 100 ms go by. */
    public void tick(float x, float y, float z) {
        send(new Intent(Control.Intents.SENSOR_DATA).putExtra(Control.Intents.EXTRA_SENSOR_VALUES, new float[] {x, y, z}));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public void touch(int x, int y) {
        send(new Intent(Control.Intents.CONTROL_TOUCH).putExtra(Control.Intents.EXTRA_TOUCH_ACTION, Control.Intents.TOUCH_ACTION_PRESS)
                .putExtra(Control.Intents.EXTRA_X, x).putExtra(Control.Intents.EXTRA_Y, y));
    }

    public static void main(String[] args) {
        System.setProperty("watch", args[0]);
        System.setProperty("input", args[1]);
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run of main, inside Robolectric's Android. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void run() throws Exception {
            boolean second = System.getProperty("watch").equals("smartwatch2");
            WatchHost host = new WatchHost(second ? SMARTWATCH_2 : SMARTWATCH);
            ContentValues config = host.registration().getExtensionRegistrationConfiguration();
            System.out.println("extension: " + config.getAsString(RegistrationInformation.NAME) + " - "
                    + config.getAsString(RegistrationInformation.CONFIGURATION_TEXT));
            if (!host.registration().isDisplaySizeSupported(second ? 220 : 128, second ? 176 : 128)
                    || !host.registration().isSensorSupported("Accelerometer")) {
                throw new AssertionError("the extension does not support this watch");
            }
            System.out.println("settings opened: " + host.openSettings().getTitle());
            File frames = new File("target/watch");
            frames.mkdirs();
            host.start();
            ControlExtension control = host.control();
            int tick = 0;
            int frame = 0;
            for (String line : Files.readAllLines(new File(System.getProperty("input")).toPath())) {
                String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
                if (words[0].equals("touch")) {
                    System.out.println("tick " + tick + ": touch " + words[1] + "," + words[2]);
                    host.touch(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                } else if (words.length == 3) {
                    host.tick(Float.parseFloat(words[0]), Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                    tick++;
                }
                for (int[] v : control.vibrations) {
                    System.out.println("tick " + tick + ": vibrate on " + v[0] + " ms, off " + v[1] + " ms, " + v[2] + " time(s)");
                }
                control.vibrations.clear();
                for (Bitmap bitmap : control.shownBitmaps) {
                    File file = new File(frames, String.format("frame-%03d.png", ++frame));
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("tick " + tick + ": the watch shows " + file + " (screen state " + control.screenState + ")");
                }
                control.shownBitmaps.clear();
                Intent started;
                while ((started = shadowOf(host.service.get().getApplication()).getNextStartedActivity()) != null) {
                    System.out.println("tick " + tick + ": the phone starts " + started);
                }
            }
            host.send(new Intent(Control.Intents.CONTROL_STOP));
            System.out.println("stopped after " + tick + " ticks");
        }
    }
}
