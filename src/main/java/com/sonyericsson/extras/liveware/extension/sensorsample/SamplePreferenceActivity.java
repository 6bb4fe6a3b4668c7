/*
 * Preference screen for the extension: it loads R.xml.preference, wires the "openSettings" and
 * "readMe" entries, and starts CordovaApp through startService. That start happens when the screen
 * is created, when "openSettings" is clicked, and whenever any shared preference changes. The
 * "readMe" entry opens an information dialog through showDialog and onCreateDialog.
 */
package com.sonyericsson.extras.liveware.extension.sensorsample;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.renvenex.smartWatchActivate.CordovaApp;
import com.renvenex.smartWatchActivate.R;

/**
 * SonySampleSensor preferences view for the extension
 */
public class SamplePreferenceActivity extends PreferenceActivity {

    /**
     * Dialog id passed to showDialog; onCreateDialog only knows this value.
     */
    private static final int DIALOG_READ_ME = 1;
    private Context ctxt;

    /**
     * Static, so every instance of this activity shares it.
     */
    protected static Boolean vibrationOn = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Stored for the anonymous listeners below, which start the service through this context.
        ctxt = this;

        //let's run our cordova app in order to show the settings layout

        Intent i = new Intent(ctxt, CordovaApp.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctxt.startService(i);


        // Must run before findPreference, because both keys come from this XML; if either key is
        // missing, findPreference returns null and the calls below fail.
        addPreferencesFromResource(R.xml.preference);

        Preference pref = findPreference("openSettings");

        // The same intent is attached to the preference, so a click can also launch it as an
        // activity.
        pref.setIntent(i);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent i = new Intent(ctxt, CordovaApp.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctxt.startService(i);

                // Returning false lets the preference go on to fire the intent set on it, after
                // the service start above.
                return false;

            }

        });

        findPreference("readMe").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                showDialog(DIALOG_READ_ME);
                // true marks the click as handled, so the preference does nothing more.
                return true;

            }

        });

        // Registered after the preference screen is built, so from here on every change to the
        // shared preferences starts the service again.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(mListener);

    }

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly; a local
     * listener could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        /** {@inheritDoc} */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String s) {

            Log.d("renvenex", "trying in new!!");

                // This runs for any key that changes, not one key in particular.
                Intent i = new Intent(ctxt, CordovaApp.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctxt.startService(i);

        }

    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Dialog ids other than DIALOG_READ_ME are logged, and null is returned.
        switch (id) {
            /* Read me */
            case DIALOG_READ_ME:
                dialog = createReadMeDialog();
                break;

            default:
                Log.w(SampleExtensionService.LOG_TAG, "Not a valid dialog id: " + id);
                break;
        }

        return dialog;
    }

    /**
     * Create the read me dialog
     *
     * @return The dialog.
     */
    private Dialog createReadMeDialog() {
        Log.d("renvenex", "creating dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.preference_option_read_me_txt)
                .setTitle(R.string.preference_option_read_me)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d("renvenex", "Trying to go now!!");
                        // OK only closes the dialog.
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
