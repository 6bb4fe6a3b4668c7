/*
 * Checks timeFuncs' interval timer against Robolectric's paused main looper, and its count of
 * trial days kept in shared preferences.
 */
package com.renvenex.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class timeFuncsTest {

    private int intervals = 0;
    private int completions = 0;

    /**
     * Moves the main looper's clock forward, running every posted task that falls due on the way.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void timerCallsItsIntervalsThenCompletesOnceAfterItsTime() {
        timeFuncs timer = new timeFuncs();
        timer.addTimeListener(new timeFuncs.timeFuncsInterface() {
            public void onInterval() {
                intervals++;
            }
            public void onTimerComplete() {
                completions++;
            }
        });

        // Every 100 ms for 350 ms: intervals at 100, 200 and 300 ms, the completion at 350 ms, and
        // nothing after it.
        timer.performActionAtInterval(100L, 350);
        idleFor(349);
        assertEquals(3, intervals);
        assertEquals(0, completions);
        idleFor(1);
        assertEquals(1, completions);
        idleFor(1000);
        assertEquals(3, intervals);
        assertEquals(1, completions);

        // Stopped 100 ms into a 200 ms run, the timer must fire neither an interval nor the
        // completion, so both counts stay as they were.
        timer.performActionAtInterval(0L, 200);
        idleFor(100);
        timer.stopIntervalTracker();
        idleFor(1000);
        assertEquals(3, intervals);
        assertEquals(1, completions);
    }

    @Test
    public void trialCountsTheDaysSinceTheFirstUse() {
        Application app = RuntimeEnvironment.getApplication();
        timeFuncs time = new timeFuncs();

        // The first call must count 0 days; firstUse is then read back from the same preferences
        // file.
        assertEquals(0, time.getTrialTime(app, "smartWatchActivate"));

        long firstUse = app.getSharedPreferences("smartWatchActivate", Context.MODE_PRIVATE).getLong("firstUse", 0);
        // Moving firstUse back 3 days (259,200,000 ms) and one more second keeps the count off the
        // exact day boundary, so it reads 3.
        app.getSharedPreferences("smartWatchActivate", Context.MODE_PRIVATE).edit()
                .putLong("firstUse", firstUse - 3 * 24 * 60 * 60 * 1000L - 1000).commit();
        assertEquals(3, time.getTrialTime(app, "smartWatchActivate"));
    }
}
