/*
 * Holds a bitmap and its top left corner; drawImage draws it unscaled and with no Paint, so the
 * bitmap's own pixels and alpha are used as they are.
 */
package com.renvenex.imaging.customLayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap placed at a point of a canvas.
 */
public class Image {

    private Bitmap bitmap;
    private int x;
    private int y;

    public Image(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public void drawImage(Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, null);
    }
}
