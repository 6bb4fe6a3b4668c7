/*
 * Draws onto a Canvas the caller owns. Each call builds its own Paint, so no style carries over
 * from one call to the next, and canvasClock formats the time and hands it to addTextItem.
 */
package com.renvenex.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Draws text, images and a clock onto a Canvas.
 */
public class canvasItems {

    /**
     * Draws text with its baseline at y, starting at x, or centred on x. Alpha 255 is opaque.
     */
    public void addTextItem(Canvas canvas, String text, int x, int y, int fontSize, boolean bold, int color, boolean antiAlias, int alpha, boolean centered) {

        Paint paint = new Paint();
        paint.setColor(color);
        // setAlpha must come after setColor, because setColor also sets the alpha from the
        // colour's top byte; in the other order the colour's own alpha would win.
        paint.setAlpha(alpha);
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(bold);
        paint.setAntiAlias(antiAlias);
        if (centered) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        canvas.drawText(text, x, y, paint);

    }

    /**
     * Draws bitmap with its top left corner at (x, y), turned by rotation degrees about the point
     * pivotX, pivotY from that corner.
     */
    public void addImage(Canvas canvas, Bitmap bitmap, int x, int y, float rotation, int pivotX, int pivotY) {

        // save and restore keep the rotation to this one bitmap, so later drawing on the same
        // canvas is not turned.
        canvas.save();
        canvas.rotate(rotation, x + pivotX, y + pivotY);
        canvas.drawBitmap(bitmap, x, y, null);
        canvas.restore();

    }

    /**
     * Draws the current time as HH:mm, timeOffset minutes ahead.
     */
    public void canvasClock(Canvas canvas, int x, int y, int fontSize, int color, boolean bold, int alpha, int timeOffset) {

        // The L makes the product a long. An offset of 45 adds 2,700,000 ms, so at 23:30 the clock
        // shows 00:15.
        Date time = new Date(System.currentTimeMillis() + timeOffset * 60000L);
        addTextItem(canvas, new SimpleDateFormat("HH:mm").format(time), x, y, fontSize, bold, color, true, alpha, false);

    }

    public static Bitmap CreateScaledBitmap(Bitmap bitmap, int width, int height, boolean filter) {

        return Bitmap.createScaledBitmap(bitmap, width, height, filter);

    }
}
