/*
 * Saves bitmaps to the external storage, resolving each given path against its root.
 */
package com.renvenex.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on the phone's storage.
 */
public class fileSystem {

	/**
	 * Writes bmp as a PNG file at path under the external storage, making its folders.
	 */
	public void bitmapToFile(Bitmap bmp, String path) {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// FileOutputStream fails when a folder is missing, so the parent folders are made first;
		// mkdirs does nothing when they already exist.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			logging.output(e);
		}
	}
}
