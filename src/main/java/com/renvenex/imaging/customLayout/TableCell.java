/*
 * Holds a rectangle and a colour; drawCell paints with a new default Paint, whose style is FILL,
 * so the whole rectangle is covered and no separate border is drawn.
 */
package com.renvenex.imaging.customLayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A cell of a table: a rectangle filled with its background colour.
 */
public class TableCell {

    private Rect bounds;
    private int backgroundColor;

    public TableCell(Rect bounds, int backgroundColor) {
        this.bounds = bounds;
        this.backgroundColor = backgroundColor;
    }

    public void drawCell(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        canvas.drawRect(bounds, paint);
    }
}
