/*
 * Runs TTS on Robolectric's TextToSpeech and reads back what the engine was asked to speak.
 * started starts the engine and reports a successful init by hand. The speechArrayListener records
 * the events of a spoken list in events, so their order can be checked.
 */
package com.renvenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTSTest {

    private final List<String> events = new ArrayList<String>();
    private final TTS.speechArrayListener listener = new TTS.speechArrayListener() {
        public void onStart() {
            events.add("start");
        }
        public void onComplete() {
            events.add("complete");
        }
        public void onPauseStart() {
            events.add("pause");
        }
        public void onPauseEnd() {
            events.add("end of pause");
        }
    };

    /** Starts the engine as Robolectric's TextToSpeech plays it, and reports its success. */
    private ShadowTextToSpeech started(TTS tts) {
        tts.startup(RuntimeEnvironment.getApplication());
        ShadowTextToSpeech engine = shadowOf(tts.mTts);
        // The init listener is called by hand with SUCCESS, as the engine would call it once
        // ready.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void speaksOnlyOnceStartedTellsItsListenerAndStops() {
        TTS tts = new TTS();
        // Spoken before startup, so it must not reach the engine's spoken list.
        tts.speak("too early");
        ShadowTextToSpeech engine = started(tts);
        // Spoken before any OnEventListener is added, so no event is expected for it.
        tts.speak("no listener yet");
        idleFor(0);
        tts.addOnEventListener(new TTS.OnEventListener() {
            public void onEvent(EventObject e) {
                events.add("done " + e.getSource());
            }
        });

        // The second argument is the utterance id, which comes back as the event's source.
        tts.speak("hello", "greeting");
        idleFor(0);
        assertEquals(Arrays.asList("no listener yet", "hello"), engine.getSpokenTextList());
        assertEquals(TextToSpeech.QUEUE_ADD, engine.getQueueMode());
        assertEquals(Arrays.asList("done greeting"), events);

        tts.stopSpeach();
        assertTrue(engine.isStopped());
    }

    @Test
    public void speaksEachItemOfAListOnceWithPausesBetween() {
        TTS tts = new TTS();
        ShadowTextToSpeech engine = started(tts);

        tts.speak(new ArrayList<String>(Arrays.asList("one", "two", "three")), 500, null, listener);
        // The first item is spoken at once, and the next only after the full 500 ms pause.
        idleFor(499);
        assertEquals(Arrays.asList("one"), engine.getSpokenTextList());
        idleFor(1);
        assertEquals(Arrays.asList("one", "two"), engine.getSpokenTextList());
        idleFor(5000);

        assertEquals(Arrays.asList("one", "two", "three"), engine.getSpokenTextList());
        // Each gap between items gives a pause and an end of pause, with none after the last item,
        // so three items give two pairs.
        assertEquals(Arrays.asList("start", "pause", "end of pause", "pause", "end of pause", "complete"), events);
    }

    @Test
    public void speaksEachItemOfAListStraightAwayWithoutAPause() {
        TTS tts = new TTS();
        ShadowTextToSpeech engine = started(tts);

        // A pause of 0 speaks every item straight away and gives no pause events.
        tts.speak(new ArrayList<String>(Arrays.asList("uno", "dos")), 0, null, listener);
        idleFor(0);

        assertEquals(Arrays.asList("uno", "dos"), engine.getSpokenTextList());
        assertEquals(Arrays.asList("start", "complete"), events);
    }
}
