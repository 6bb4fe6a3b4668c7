/*
 * Opens the extension's settings through WatchHost and checks what its two list items and a
 * changed preference start; each getNextStartedService or getNextStartedActivity takes one start
 * off Robolectric's queue, so every assertion checks a separate start.
 */
package com.sonyericsson.extras.liveware.extension.sensorsample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.renvenex.smartWatchActivate.CordovaApp;
import com.renvenex.smartWatchActivate.R;
import com.sonyericsson.extras.liveware.extension.util.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SamplePreferenceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsOpenCordovaAppShowTheReadMeAndReopenCordovaAppOnAChange() throws Exception {
        PreferenceActivity activity = (PreferenceActivity) new WatchHost(WatchHost.SMARTWATCH).openSettings();

        // Opening the settings alone starts the CordovaApp service.
        assertEquals(CordovaApp.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(2, activity.getListView().getAdapter().getCount());

        // The first item starts the service again and opens the CordovaApp activity.
        activity.getPreferenceScreen().onItemClick(activity.getListView(), null, 0, 0);
        assertEquals(CordovaApp.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(CordovaApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The second item shows a dialog whose message is the read-me string.
        activity.getPreferenceScreen().onItemClick(activity.getListView(), null, 1, 1);
        AlertDialog readMe = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.preference_option_read_me_txt),
                ((TextView) readMe.findViewById(android.R.id.message)).getText().toString());

        // A change to package, made outside the settings screen, is enough to start the service
        // once more.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("package", "default").commit();
        assertEquals(CordovaApp.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
