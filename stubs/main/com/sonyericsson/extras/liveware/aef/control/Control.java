/*
 * Stand-in for the watch maker's SmartExtension library, which no registry serves: only the
 * members that this project calls, written from its callers, and the way in which the stand-in
 * watch host (stubs/host) reaches the extension.
 */
package com.sonyericsson.extras.liveware.aef.control;

/**
 * The control API's constants, and the messages that the watch host sends to an extension's
 * service: an Intent with one of these actions and the host's package name.
 */
public interface Control {

    interface Intents {

        int TOUCH_ACTION_PRESS = 0;

        String CONTROL_START = "com.sonyericsson.extras.liveware.aef.control.START";
        String CONTROL_RESUME = "com.sonyericsson.extras.liveware.aef.control.RESUME";
        String CONTROL_PAUSE = "com.sonyericsson.extras.liveware.aef.control.PAUSE";
        String CONTROL_STOP = "com.sonyericsson.extras.liveware.aef.control.STOP";
        String CONTROL_TOUCH = "com.sonyericsson.extras.liveware.aef.control.TOUCH";
        String SENSOR_DATA = "com.sonyericsson.extras.liveware.aef.sensor.DATA";

        String EXTRA_HOST_PACKAGE = "host_package";
        String EXTRA_TOUCH_ACTION = "touch_action";
        String EXTRA_X = "x";
        String EXTRA_Y = "y";
        String EXTRA_SENSOR_VALUES = "sensor_values";
    }
}
