package com.synodex.basic.reader.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PhotoUtil {

	/**
	 * Returns a copy of bitmap scaled by sx across and sy down; the source is left as it was.
	 */
	public static Bitmap big(Bitmap bitmap, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
