/*
 * Cordova calls execute with an action name and a JSON argument array, and the plugin answers
 * through callbackContext. Both actions use the same default SharedPreferences, so whatever choose
 * writes is what the next list reports as the current package.
 */
package com.renvenex.smartWatchActivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings page's plugin. "list" answers the phone's launchable apps, voice search first as
 * "default", and the current choice; "choose" stores a package as "package" in the default
 * SharedPreferences, where the watch extension reads it.
 */
public class AppChooser extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cordova.getActivity());

        if (action.equals("list")) {

            PackageManager pm = cordova.getActivity().getPackageManager();
            JSONArray apps = new JSONArray();
            // Put first, so the list is never empty, even when no launcher activity is found.
            apps.put(new JSONObject().put("package", "default").put("name", "Voice search"));
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // Gives one entry per launcher activity, so a package with two such activities appears
            // twice.
            for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                apps.put(new JSONObject().put("package", info.activityInfo.packageName).put("name", info.loadLabel(pm).toString()));
            }
            callbackContext.success(new JSONObject().put("apps", apps).put("package", preferences.getString("package", "default")));
            return true;

        } else if (action.equals("choose")) {

            // commit writes before success is sent, so the choice is already stored when the page
            // hears back; args.getString(0) throws JSONException if no argument was passed.
            preferences.edit().putString("package", args.getString(0)).commit();
            callbackContext.success();
            return true;

        }
        // Returning false tells Cordova that the action is unknown.
        return false;
    }
}
