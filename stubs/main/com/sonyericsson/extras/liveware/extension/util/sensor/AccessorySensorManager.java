/*
 * Stand-in for the watch maker's SmartExtension library, which no registry serves: only the
 * members that this project calls, written from its callers, and the way in which the stand-in
 * watch host (stubs/host) reaches the extension.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

import android.content.Context;

/**
 * The sensors of the watch of one host.
 */
public class AccessorySensorManager {

    private final String mHostAppPackageName;

    public AccessorySensorManager(Context context, String hostAppPackageName) {
        mHostAppPackageName = hostAppPackageName;
    }

    /** The watch's sensor of that type, or null: the watches have an accelerometer only. */
    public AccessorySensor getSensor(String sensorType) {
        return "Accelerometer".equals(sensorType) ? new AccessorySensor(mHostAppPackageName) : null;
    }
}
