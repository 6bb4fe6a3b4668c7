/*
 * Runs the settings activity under Robolectric and talks to its page the way cordova.js does,
 * through the WebChromeClient's prompt bridge. The test first installs a launchable app with a
 * blue icon, then lists and chooses it through AppChooser. Finally it starts a SmartWatch 2
 * WatchHost and expects that icon on the watch and the app launched on touch.
 */
package com.renvenex.smartWatchActivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.sonyericsson.extras.liveware.extension.sensorsample.SampleSensorControl;
import com.sonyericsson.extras.liveware.extension.util.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CordovaAppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebView page;

    /** What the page's bridge gets for a prompt, as cordova.js sends it. */
    private String prompt(String message, String defaultValue) {
        // The result's handler does nothing; only the string that the bridge sets is read back.
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "file:///android_asset/www/index.html", message, defaultValue, result);
        return result.getStringResult();
    }

    @Test
    public void pageListsTheLaunchableAppsAndStoresTheChoiceThatTheWatchUses() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        // An activity with a MAIN and LAUNCHER filter is what AppChooser's launcher query finds.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, launcher);
        Bitmap icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.mail", new BitmapDrawable(app.getResources(), icon));

        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CordovaApp settings = Robolectric.buildActivity(CordovaApp.class, start).setup().get();
        page = (WebView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());

        // gap_init asks the bridge for its secret, which every later gap: call must carry as its
        // first element.
        String secret = prompt("", "gap_init:0");
        // The message is the JSON argument array, and the default value names the secret, the
        // plugin, the action and the callback id.
        String list = prompt("[]", "gap:[" + secret + ",\"AppChooser\",\"list\",\"AppChooser1\"]");
        assertTrue(list, list.contains("{\"package\":\"default\",\"name\":\"Voice search\"}"));
        assertTrue(list, list.contains("{\"package\":\"com.example.mail\""));
        // The default entry continues with its name, so package default followed by a closing
        // brace can only be the current choice, which is still default before any choose.
        assertTrue(list, list.contains("\"package\":\"default\"}"));

        prompt("[\"com.example.mail\"]", "gap:[" + secret + ",\"AppChooser\",\"choose\",\"AppChooser2\"]");
        assertEquals("com.example.mail", PreferenceManager.getDefaultSharedPreferences(app).getString("package", ""));

        // appRunning is a static flag, so it is set here rather than carried over from other
        // tests.
        SampleSensorControl.appRunning = false;
        WatchHost watch = new WatchHost(WatchHost.SMARTWATCH_2);
        watch.start();
        Bitmap screen = watch.control().shownBitmaps.get(watch.control().shownBitmaps.size() - 1);
        // A blue pixel at (130, 170) on the last screen sent to the watch is taken as the chosen
        // app's icon.
        assertEquals(Color.BLUE, screen.getPixel(130, 170));
        // Earlier started activities are cleared, so only the one that the touch starts is
        // checked.
        shadowOf(app).clearNextStartedActivities();
        watch.touch(60, 120);
        assertEquals(mail, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
