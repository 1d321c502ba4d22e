package com.dravovel.zjyt.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理
 */
public class ImageUtil {

	/**
	 * 把图片缩放为 width x height(不保持比例)
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / w, (float) height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
}
