/*
 * Stand-in for the watch maker's SmartExtension library, which no registry serves: only the
 * members that this project calls, written from its callers, and the way in which the stand-in
 * watch host (stubs/host) reaches the extension.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

/**
 * What an extension tells the host: its configuration, under the keys below, and the watches
 * and sensors that it works with.
 */
public abstract class RegistrationInformation {

    public static final String NAME = "name";
    public static final String ICON = "icon";
    public static final String CONFIGURATION_TEXT = "configurationText";
    /** The class name of the settings activity that the host opens. */
    public static final String CONFIGURATION_ACTIVITY = "configurationActivity";

    public abstract ContentValues getExtensionRegistrationConfiguration();

    public abstract boolean isDisplaySizeSupported(int width, int height);

    public abstract boolean isSensorSupported(String sensorType);
}
