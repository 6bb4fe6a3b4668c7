/*
 * Draws on a black 128 by 128 bitmap and then counts or reads its pixels to check where text, the
 * clock and images land.
 */
package com.renvenex.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class canvasItemsTest {

    private final canvasItems items = new canvasItems();
    private final Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(bitmap);

    /** How many pixels of the area are not black. */
    private int drawn(int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                // Masking off the alpha byte counts any pixel whose colour is not black, including
                // partly covered anti-aliased edges.
                if ((bitmap.getPixel(x, y) & 0xffffff) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void textAndClockAreDrawnAboveTheirBaseline() {
        canvas.drawColor(Color.BLACK);
        items.addTextItem(canvas, "Trial Expired!", 20, 50, 14, false, Color.WHITE, true, 255, false);
        // Size 14 text on baseline 50 sits in rows 36 to 50. Rows 51 to 55 are left unchecked,
        // which leaves room for the descender of p.
        assertTrue(drawn(20, 36, 128, 51) > 50);
        assertEquals(0, drawn(0, 56, 128, 128));

        items.canvasClock(canvas, 10, 100, 30, Color.WHITE, false, 255, 0);
        assertTrue(drawn(10, 75, 128, 101) > 100);
    }

    @Test
    public void imagesAreDrawnAtTheirPlaceTurnedAboutTheirPivot() {
        Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        canvas.drawColor(Color.BLACK);

        items.addImage(canvas, red, 5, 5, 0.0f, 0, 0);
        // The 20 by 10 bitmap at (5, 5) covers x 5 to 24 and y 5 to 14, so (24, 14) is its last
        // pixel and 200 pixels are red.
        assertEquals(Color.RED, bitmap.getPixel(24, 14));
        assertEquals(200, drawn(0, 0, 128, 128));

        items.addImage(canvas, red, 60, 60, 90.0f, 0, 0);
        // Turned 90 degrees clockwise about its corner (60, 60), it covers about x 51 to 60 and y
        // 60 to 79, so (55, 75) is red while (75, 65), inside its unturned place, stays black.
        assertEquals(Color.RED, bitmap.getPixel(55, 75));
        assertEquals(Color.BLACK, bitmap.getPixel(75, 65));
    }

    @Test
    public void scaledBitmapHasTheAskedSize() {
        Bitmap scaled = canvasItems.CreateScaledBitmap(bitmap, 50, 40, false);
        assertEquals(50, scaled.getWidth());
        assertEquals(40, scaled.getHeight());
    }
}
