/*
 * Stand-in for the watch maker's SmartExtension library, which no registry serves: only the
 * members that this project calls, written from its callers, and the way in which the stand-in
 * watch host (stubs/host) reaches the extension.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A control on one watch. What the watch shows, its screen state and the vibrations asked of it
 * are kept, so that the host can read them.
 */
public abstract class ControlExtension {

    protected final Context mContext;

    /** Each bitmap shown, in order, until the host takes them. */
    public final List<Bitmap> shownBitmaps = new ArrayList<Bitmap>();
    /** Each vibration asked for: on ms, off ms, repeats. */
    public final List<int[]> vibrations = new ArrayList<int[]>();
    /** 0 off, 1 dim, 2 on: on when the host starts the control. */
    public int screenState = 2;
    public boolean stopped = false;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
    }

    /**
     * Only keeps the bitmap and ignores x and y, unlike the library, which sends the bitmap to the
     * host to draw at that position on the watch.
     */
    protected void showBitmap(Bitmap bitmap, int x, int y) {
        shownBitmaps.add(bitmap);
    }

    protected void setScreenState(int state) {
        screenState = state;
    }

    protected void startVibrator(int onDuration, int offDuration, int repeats) {
        vibrations.add(new int[] {onDuration, offDuration, repeats});
    }

    /** Asks the host to stop this control. */
    protected void stop() {
        stopped = true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onTouch(ControlTouchEvent event) {
    }
}
