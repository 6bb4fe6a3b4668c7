package com.renvenex.util;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;

/**
 * Wraps TextToSpeech. Supports single queued utterances and a list mode that speaks items one at a
 * time, with an optional pause between them.
 */
public class TTS implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	public TextToSpeech mTts = null;
	/**
	 * Moves STOPPED -> INITIALIZING in startup, then to STARTED or back to STOPPED in onInit.
	 * Speech only happens in STARTED.
	 */
	private int state = STOPPED;
	private String startupCallbackId = "";
	private final static String LOG_TAG = "TTS";
	private final static int STOPPED = 0;
	private final static int INITIALIZING = 1;
	private final static int STARTED = 2;
	private TTSInterface callback;
	private EventObject e;
	private OnEventListener mOnEventListener;
	private ArrayList<String> speechArrayItems;
	private speechArrayListener speechArrayListenerItem;
	private timeFuncs timeFuncs = new timeFuncs();
	private Integer currentSpeechItemCount = 0;
	private Integer speechArrayPauseTime = 0;
	private Handler myHandler = new Handler();
	
	public interface speechArrayListener {
		public void onStart();
		public void onComplete();
		public void onPauseStart();
		public void onPauseEnd();
	}

	public interface OnEventListener {
		public void onEvent(EventObject e);
	}

	/**
	 * Is the text to speech engine ready?
	 */
	private boolean isReady() {
		return this.state == TTS.STARTED;
	}

	/**
	 * Starts up the text to speech engine.
	 * 
	 * @param ctxt
	 */
	public void startup(Context ctxt) {
		// Once an engine exists, further calls do nothing, even if its init failed or it was shut
		// down.
		if (this.mTts == null) {
			this.startupCallbackId = "0";
			this.state = TTS.INITIALIZING;
			this.mTts = new TextToSpeech(ctxt, this);
		}
	}

	/**
	 * Speaks the given text, queued after anything already being spoken.
	 * 
	 * @param text
	 *            The String of text to be spoken to the user.
	 * @param utterenceId
	 *            The utterance id reported back to the progress listener.
	 */
	public void speak(String text, String utterenceId) {
		// Until onInit reports success, the text is dropped rather than queued.
		if (this.isReady()) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterenceId);

				// QUEUE_ADD appends after anything already queued. The utterance id is what onDone
				// later receives.
				this.mTts.speak(text, TextToSpeech.QUEUE_ADD, map);
			} catch (Exception e) {
				logging.output(e);
			}
		}
	}
	public void speak(String text) {
		speak(text,"0");
	}

	/**
	 * Speaks the given items one after another, pausing between them.
	 * 
	 * @param items
	 *            The texts to be spoken to the user.
	 * @param pauseTime
	 *            The pause between two items.
	 */
	public void speak(ArrayList<String> items, Integer pauseTime,Handler handler, speechArrayListener listener) {

		// Items must hold at least one entry, because speechLoop reads index 0 straight away.
		// onStart fires before the first item is spoken.
		speechArrayListenerItem = listener;
		speechArrayItems = items;
		currentSpeechItemCount = 0;
		speechArrayPauseTime = pauseTime;
		speechArrayListenerItem.onStart();
		// Each list run gets a fresh timer bound to this object's handler.
		timeFuncs = new timeFuncs(myHandler);
		speechLoop();

	}

	/**
	 * Speaks the item at currentSpeechItemCount tagged "speechLoop", then advances the count. With
	 * 3 items the count is 3 after the third, which equals size, so onDone reports onComplete.
	 */
	public void speechLoop() {
		
		logging.output("RUNNING THE SPEECH LOOP");
		String currentItem = speechArrayItems.get(currentSpeechItemCount);
		speak(currentItem,"speechLoop");
		currentSpeechItemCount++;
	}



	@Override
	public void onUtteranceCompleted(String utteranceId) {
	}

	public void stopSpeach() {
		this.clearIntervals();
		if (this.isReady()) {
			this.mTts.stop();
		}
	}

	/**
	 * Stops any pause timer started by the list mode.
	 */
	public void clearIntervals() { timeFuncs.stopIntervalTracker(); }

	/**
	 * Called when the engine has been initialized.
	 */
	@Override
	public void onInit(int status) {
		logging.output("ONINIT HAS BEEN CALLED!!");

		if (status == TextToSpeech.SUCCESS) {
			logging.output("AND THE SPEECH IS A SUCCESS");
			this.state = TTS.STARTED;
			// Completion and progress listeners are attached only after a successful init.
			mTts.setOnUtteranceCompletedListener(this);
			mTts.setOnUtteranceProgressListener(utteranceProgressListener);
		} else if (status == TextToSpeech.ERROR) {
			this.state = TTS.STOPPED;
		}

	}

	UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {

		@Override
		public void onStart(String utteranceId) {
			logging.output("onStart ( utteranceId :" + utteranceId + " ) ");

		}

		@Override
		public void onError(String utteranceId) {
			logging.output("onError ( utteranceId :" + utteranceId + " ) ");
		}

		@Override
		public void onDone(String utteranceId) {
			logging.output("onDone ( utteranceId :" + utteranceId + " ) ");
			// Only "speechLoop" utterances drive the list. Any other id goes to the event
			// listener, if one was set through addOnEventListener, as an event whose source is
			// the utterance id.
			if(utteranceId.equals("speechLoop")) {
				logging.output("In the speech loop: count= " + currentSpeechItemCount + ", size = " + speechArrayItems.size());
				if (currentSpeechItemCount >= speechArrayItems.size()) {
					speechArrayListenerItem.onComplete();
				} else {
					if (speechArrayPauseTime > 0) {
						speechArrayListenerItem.onPauseStart();
						// A new time listener is added at every pause. On completion it ends the
						// pause and speaks the next item.
						timeFuncs.addTimeListener(new timeFuncs.timeFuncsInterface() {
							public void onInterval() {
								logging.output("Should be no interval");
							}
							public void onTimerComplete() {
								logging.output("TIMER IS COMPLETED!!");
								speechArrayListenerItem.onPauseEnd();
								speechLoop();
							}
						});
						logging.output("TIMER IS STARTED!!");
						timeFuncs.performActionAtInterval(0L, speechArrayPauseTime);
					} else {
						speechLoop();
					}
				}
			} else if (mOnEventListener != null) {
				logging.output("In the regular event doing things!!");
				e = new EventObject(utteranceId);
				mOnEventListener.onEvent(e);
			}
		}

	};

	public void onDestroy() {
		if (mTts != null) {
			// Releases the engine. mTts stays non-null, so a later startup will not create a new
			// one.
			mTts.shutdown();
		}

	}

	public void addOnEventListener(OnEventListener listener) {
		mOnEventListener = listener;
	}



	void onEvent() {
		// when the event is done be sure and yell out the callback

		callback.onUtteranceComplete();
	}

	public void doEvent() {
		Log.d("renvenex", "DOING IT NOW!!!");
	}
}
