/*
 * Stand-in for the watch maker's SmartExtension library, which no registry serves: only the
 * members that this project calls, written from its callers, and the way in which the stand-in
 * watch host (stubs/host) reaches the extension.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

/**
 * A touch on the watch's screen, in its pixels.
 */
public class ControlTouchEvent {

    private final int mAction;
    private final int mX;
    private final int mY;

    public ControlTouchEvent(int action, int x, int y) {
        mAction = action;
        mX = x;
        mY = y;
    }

    public int getAction() {
        return mAction;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
