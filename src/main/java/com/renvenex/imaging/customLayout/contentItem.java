/*
 * Holds a string, its baseline point, its size and its colour; drawContentItem draws it with a
 * fresh Paint on each call, left aligned from x and without anti-aliasing, since those are Paint's
 * defaults.
 */
package com.renvenex.imaging.customLayout;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A line of text with its baseline at a point of a canvas.
 */
public class contentItem {

    private String text;
    private int x;
    private int y;
    private int textSize;
    private int color;

    public contentItem(String text, int x, int y, int textSize, int color) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.textSize = textSize;
        this.color = color;
    }

    public void drawContentItem(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(textSize);
        canvas.drawText(text, x, y, paint);
    }
}
