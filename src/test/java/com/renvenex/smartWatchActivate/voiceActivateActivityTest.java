/*
 * Takes voiceActivateActivity through its lifecycle while advancing the main looper by hand. It
 * checks the window flags, the keyguard lock, and the voice search that the activity starts one
 * second after create.
 */
package com.renvenex.smartWatchActivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class voiceActivateActivityTest {

    @Test
    public void wakesUnlocksAndStartsVoiceSearchAfterOneSecond() {
        ActivityController<voiceActivateActivity> controller = Robolectric.buildActivity(voiceActivateActivity.class).create();
        // Read right after create, so the one second is measured from onCreate.
        long created = SystemClock.uptimeMillis();
        voiceActivateActivity activity = controller.start().resume().visible().get();

        int flags = activity.getWindow().getAttributes().flags;
        int wanted = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // The mask checks that all four flags are set and allows any others.
        assertEquals(wanted, flags & wanted);
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(keyguard.newKeyguardLock("TAG"));
        // The lock is read back through newKeyguardLock; it must be disabled while the activity
        // lives and enabled again after destroy.
        assertFalse(lock.isEnabled());

        // Advances the clock to 999 ms after create: if 4 ms have already passed, it idles 995 ms,
        // and still nothing has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // One more millisecond reaches the full second, and the web search intent must now be
        // started in a new task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.speech.action.WEB_SEARCH", search.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, search.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.destroy();
        assertTrue(lock.isEnabled());
    }
}
