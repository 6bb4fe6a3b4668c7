package com.renvenex.util;

import android.content.Context;
import android.os.Vibrator;

public class hardwareFuncs {
	
	private Vibrator vibrator;

	/**
	 * The pattern alternates off and on durations in ms, starting with a delay. A repeat of -1
	 * plays it once; otherwise it is the index to loop from.
	 */
	public void startVibrate(Context ctxt,long[] patternArr,Integer repeat) {
		vibrator = (Vibrator) ctxt.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(patternArr, repeat);
	}
	/**
	 *  One short pulse.
	 */
	public void vibrateShort (Context ctxt) {
		startVibrate( ctxt, new long[] {
			0,            // Start immediately
			100 },      // Vibrate for 100ms
			-1              // do not repeat
		    );
	}

	/**
	 * Two pulses of 500ms each.
	 */
	public void vibrateMedium (Context ctxt) {
		// The gap between the pulses is 0 ms, so the two 500 ms pulses run back to back.
		startVibrate(ctxt,new long[] {
				0,            // Start immediately
				500,       
				0,           
				500 },      // Vibrate for 500ms
				-1              // do not repeat
			    );			

	}

	public void stopVibrator() {
		// Requires an earlier startVibrate, which is what sets vibrator.
		vibrator.cancel();
	}


}
