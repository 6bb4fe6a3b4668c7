/*
 * Answers the watch host's registration queries. The configuration values are built fresh on each
 * call from the context's resources, and the two checks accept only exact display sizes and a
 * single sensor type name.
 */
package com.sonyericsson.extras.liveware.extension.sensorsample;

import android.content.ContentValues;
import android.content.Context;

import com.renvenex.smartWatchActivate.R;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

/**
 * What the extension tells the watch host: its name, icon, configuration text and settings
 * activity, and the watches and sensor that it needs.
 */
public class SampleRegistrationInformation extends RegistrationInformation {

    private final Context mContext;

    protected SampleRegistrationInformation(Context context) {
        mContext = context;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        ContentValues values = new ContentValues();
        values.put(NAME, mContext.getString(R.string.extension_name));
        // ICON holds the drawable's resource id, while NAME and the configuration text are turned
        // into strings here.
        values.put(ICON, R.drawable.icon_extension);
        values.put(CONFIGURATION_TEXT, mContext.getString(R.string.configuration_text));
        values.put(CONFIGURATION_ACTIVITY, SamplePreferenceActivity.class.getName());
        return values;
    }

    /**
     * SmartWatch and SmartWatch 2.
     */
    @Override
    public boolean isDisplaySizeSupported(int width, int height) {
        // Both width and height must match one of the two sizes exactly, so swapped sides are
        // refused.
        return (width == SampleSensorControl.smw1Width && height == SampleSensorControl.smw1Height)
                || (width == SampleSensorControl.smw2Width && height == SampleSensorControl.smw2Height);
    }

    @Override
    public boolean isSensorSupported(String sensorType) {
        // The literal is the receiver, so a null sensorType gives false; the match is case
        // sensitive.
        return "Accelerometer".equals(sensorType);
    }
}
