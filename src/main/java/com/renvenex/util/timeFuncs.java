/*
 * Runs one timer at a time on a Handler. performActionAtInterval posts two Runnables that share
 * intervalTime and timeListener, and stopIntervalTracker removes both. A listener must be set
 * before a timer fires. getTrialTime stands apart and keeps its start time in SharedPreferences.
 */
package com.renvenex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Timers that call back on a Handler, and the count of the days that a trial has been used.
 */
public class timeFuncs {

	public interface timeFuncsInterface {
		public void onInterval();
		public void onTimerComplete();
	}

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private Handler handler;
	private timeFuncsInterface timeListener;
	private long intervalTime = 0;

	public timeFuncs() {
		// Uses the main looper's Handler, so the listener is called on the main thread.
		this(new Handler(Looper.getMainLooper()));
	}

	public timeFuncs(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The listener of the next timer; it replaces the one set before.
	 */
	public void addTimeListener(timeFuncsInterface listener) {
		timeListener = listener;
	}

	/**
	 * Calls onInterval every interval ms (never when interval is 0) and onTimerComplete once,
	 * totalTime ms from now. A timer still running is stopped first.
	 */
	public void performActionAtInterval(long interval, long totalTime) {
		// Stopping first means the old chain of intervalRunnable does not go on ticking at the new
		// intervalTime alongside the new one.
		stopIntervalTracker();
		intervalTime = interval;
		if (interval > 0) {
			handler.postDelayed(intervalRunnable, interval);
		}
		handler.postDelayed(completeRunnable, totalTime);
	}

	public void stopIntervalTracker() {
		handler.removeCallbacks(intervalRunnable);
		handler.removeCallbacks(completeRunnable);
	}

	private Runnable intervalRunnable = new Runnable() {
		public void run() {
			// Posted again before the listener runs, so a listener that calls stopIntervalTracker
			// removes this next tick. With interval 1000 and totalTime 3500, ticks come at 1000,
			// 2000 and 3000, then completion at 3500.
			handler.postDelayed(this, intervalTime);
			timeListener.onInterval();
		}
	};

	private Runnable completeRunnable = new Runnable() {
		public void run() {
			handler.removeCallbacks(intervalRunnable);
			timeListener.onTimerComplete();
		}
	};

	/**
	 * Whole days since the first call for appName on this phone. The first call is remembered in
	 * the app's preferences, and nothing resets it.
	 */
	public long getTrialTime(Context ctxt, String appName) {
		SharedPreferences prefs = ctxt.getSharedPreferences(appName, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long firstUse = prefs.getLong("firstUse", 0);
		if (firstUse == 0) {
			firstUse = now;
			prefs.edit().putLong("firstUse", firstUse).commit();
		}
		// Integer division drops part days: 36 hours after the first use gives 1.
		return (now - firstUse) / DAY;
	}
}
