/*
 * Checks logging's outputs under Robolectric: text, arrays and exceptions are read back from
 * ShadowLog under the tag renvenex->loggingTest, and drawn images are read back from the PNG files
 * written to external storage.
 */
package com.renvenex.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;

import com.renvenex.imaging.customLayout.TableCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class loggingTest {

    /**
     * Keeps only this tag's entries, in the order they were logged, so each assertion sees just
     * what this class wrote.
     */
    private List<String> lines() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("renvenex->loggingTest")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void textOutputsCarryTheCallersHeaderOnce() {
        // Reset so the first output counts as coming from a new caller: the expected list then has
        // the blank entry and the header once, before "first", and no header again for later
        // outputs from the same class.
        logging.lastClassName = "";
        logging.output("first");
        logging.output(new Integer[] {1, 2, 3}, ", ");
        // Joined with a newline, the two strings are expected back as two separate entries.
        logging.output(new String[] {"a", "b"}, "\n");
        logging.output(new Exception("boom"));

        assertEquals(List.of("", "-----loggingTest------", "first", "1, 2, 3", "a", "b",
                "Exception message!! boom", "Exception Localized message!! boom",
                "Exception Stack Trace!! java.lang.Exception: boom"), lines());
    }

    @Test
    public void imageOutputsWriteTheDrawnPixelsToAFile() {
        // The cell's rectangle (10,10)-(60,40) must come out blue at (30,20) and black just right
        // of it at (70,20), on an image 500 wide.
        logging.output(new TableCell(new Rect(10, 10, 60, 40), Color.BLUE), "cell");

        File file = new File(Environment.getExternalStorageDirectory(), "renvenex/cell.png");
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        assertEquals(500, written.getWidth());
        assertEquals(Color.BLUE, written.getPixel(30, 20));
        assertEquals(Color.BLACK, written.getPixel(70, 20));

        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        canvas.drawColor(Color.RED);
        // The file must hold the canvas as it was at this call: the green drawn afterwards changes
        // only the bitmap, and (150,50), past its 100 px width, is black.
        logging.output(canvas, "canvas");
        canvas.drawColor(Color.GREEN);
        assertEquals(Color.GREEN, drawn.getPixel(50, 50));
        written = BitmapFactory.decodeFile(new File(file.getParent(), "canvas.png").getPath());
        assertEquals(Color.RED, written.getPixel(50, 50));
        assertEquals(Color.BLACK, written.getPixel(150, 50));
    }
}
