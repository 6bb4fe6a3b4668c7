/*
 * Stand-in for the watch maker's SmartExtension library, which no registry serves: only the
 * members that this project calls, written from its callers, and the way in which the stand-in
 * watch host (stubs/host) reaches the extension.
 */
package com.sonyericsson.extras.liveware.extension.util.sensor;

import java.util.HashMap;

/**
 * A watch's accelerometer. Its readings reach the listener registered on it.
 */
public class AccessorySensor {

    /** The sensor with a listener, by host package. */
    private static final HashMap<String, AccessorySensor> listening = new HashMap<String, AccessorySensor>();

    private final String mHostAppPackageName;
    private AccessorySensorEventListener mListener;

    AccessorySensor(String hostAppPackageName) {
        mHostAppPackageName = hostAppPackageName;
    }

    /**
     * Never throws in this stub, unlike the library, whose registration can fail with
     * AccessorySensorException.
     */
    public void registerInterruptListener(AccessorySensorEventListener listener) throws AccessorySensorException {
        mListener = listener;
        listening.put(mHostAppPackageName, this);
    }

    public void unregisterListener() {
        listening.remove(mHostAppPackageName, this);
        mListener = null;
    }

    /** A reading that the host's watch sent: it reaches the listener, if there is one. */
    public static void onSensorData(String hostAppPackageName, float[] values) {
        AccessorySensor sensor = listening.get(hostAppPackageName);
        if (sensor != null) {
            sensor.mListener.onSensorEvent(new AccessorySensorEvent(values));
        }
    }
}
