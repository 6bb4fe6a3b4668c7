/*
 * Only clears the static SampleSensorControl.appRunning flag. It stops nothing itself, so the
 * effect waits until that control reads the flag.
 */
package com.sonyericsson.extras.liveware.extension.sensorsample;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.renvenex.headSetClose, which the SmartWatch 2 notification's "Click here to
 * cancel." sends. The control's next tick then ends the extension's work.
 */
public class HeadSetCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SampleSensorControl.appRunning = false;
    }
}
