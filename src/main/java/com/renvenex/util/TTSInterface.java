/*
 * Has a single method, so a lambda or a method reference can implement it.
 */
package com.renvenex.util;

/**
 * Told when an utterance has been spoken.
 */
public interface TTSInterface {
	public void onUtteranceComplete();
}
