/*
 * Stand-in for the watch maker's SmartExtension library, which no registry serves: only the
 * members that this project calls, written from its callers, and the way in which the stand-in
 * watch host (stubs/host) reaches the extension.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensor;

import java.util.HashMap;

/**
 * The extension's service. The host starts it with one Intent a message (Control.Intents): it
 * creates a control for the host's package through createControlExtension and hands each later
 * message to that control.
 */
public abstract class ExtensionService extends Service {

    /** The running controls, by host package. */
    final HashMap<String, ControlExtension> controls = new HashMap<String, ControlExtension>();

    /** The key that the extension is known by; the stand-in host does not check it. */
    public ExtensionService(String extensionKey) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        String host = intent.getStringExtra(Control.Intents.EXTRA_HOST_PACKAGE);
        ControlExtension control = controls.get(host);
        if (Control.Intents.CONTROL_START.equals(action)) {
            controls.put(host, createControlExtension(host));
        } else if (Control.Intents.SENSOR_DATA.equals(action)) {
            AccessorySensor.onSensorData(host, intent.getFloatArrayExtra(Control.Intents.EXTRA_SENSOR_VALUES));
        } else if (control == null) {
            return START_NOT_STICKY;
        } else if (Control.Intents.CONTROL_RESUME.equals(action)) {
            control.onResume();
        } else if (Control.Intents.CONTROL_PAUSE.equals(action)) {
            control.onPause();
        } else if (Control.Intents.CONTROL_TOUCH.equals(action)) {
            control.onTouch(new ControlTouchEvent(intent.getIntExtra(Control.Intents.EXTRA_TOUCH_ACTION, 0),
                    intent.getIntExtra(Control.Intents.EXTRA_X, 0), intent.getIntExtra(Control.Intents.EXTRA_Y, 0)));
        } else if (Control.Intents.CONTROL_STOP.equals(action)) {
            controls.remove(host);
            control.onDestroy();
            if (controls.isEmpty() && !keepRunningWhenConnected()) {
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (ControlExtension control : controls.values()) {
            control.onDestroy();
        }
        controls.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** What the host shows of the extension and needs of its watch. */
    protected abstract RegistrationInformation getRegistrationInformation();

    /** Whether the service stays when the host has stopped its last control. */
    protected abstract boolean keepRunningWhenConnected();

    public ControlExtension createControlExtension(String hostAppPackageName) {
        return null;
    }
}
