/*
 * Extension service for the watch host: it registers under EXTENSION_KEY, hands out one
 * SampleSensorControl per host package, and lets that control show or drop a foreground
 * notification. The static startNotification and endNotification helpers work through ctxt, so
 * they rely on onCreate having run first.
 */
package com.sonyericsson.extras.liveware.extension.sensorsample;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.renvenex.smartWatchActivate.R;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

/**
 * Sample Sensor Extension service class.
 */
public class SampleExtensionService extends ExtensionService {

    /** Notification ID. */
    public static final int NOTIFY_STOP_ALERT = 1;

    /** The extension key. */
    public static final String EXTENSION_KEY = "com.sonyericsson.extras.liveware.extension.sensorsample.key";

    /** The Log tag. */
    public static final String LOG_TAG = "SampleSensorExtension";

    /**
     * Simple class name, used as a prefix in this service's log lines.
     */
    public final String CLASS = this.getClass().getSimpleName();

    /** Running service instance, used by the static notification helpers. */
    public static SampleExtensionService ctxt;

    /**
     * Create sample service.
     */
    public SampleExtensionService() {
        super(EXTENSION_KEY);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, CLASS + ": onCreate");

        // Publishes the running instance for the static notification helpers; until this line
        // runs, ctxt is null.
        ctxt = this;
    }

    public static void startNotification(){

        Intent notificationIntent = new Intent("com.renvenex.headSetClose");
        Notification notification = new Notification(R.drawable.icon_extension, "SmartWatch Activation",
                System.currentTimeMillis());
        // Tapping the notification sends the "com.renvenex.headSetClose" broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 0, notificationIntent, 0);

        notification.setLatestEventInfo(ctxt, "SmartWatch Activation",
                "Click here to cancel.", pendingIntent);
        // Puts the service in the foreground under id 4, not NOTIFY_STOP_ALERT. endNotification
        // reverses it.
        ctxt.startForeground(4, notification);

    }

    public static void endNotification(){

         // true also removes the notification that startNotification posted.
         ctxt.stopForeground(true);

    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new SampleRegistrationInformation(this);
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        // Returning false tells the base ExtensionService not to stay running while the host is
        // connected.
        return false;
    }

    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {
        // A new control is built for every host package that asks; its constructor picks the
        // screen size from this package name.
        return new SampleSensorControl(hostAppPackageName, this);
    }
}
