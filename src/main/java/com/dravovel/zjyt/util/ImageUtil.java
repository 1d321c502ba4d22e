/*
 * Passes straight through to the static TabMeFragment.zoomImage, so any change there changes this
 * result too.
 */
package com.dravovel.zjyt.util;

import android.graphics.Bitmap;

import com.dravovel.zjyt.mycloudbox.TabMeFragment;

/**
 * 图片处理
 */
public class ImageUtil {

	/**
	 * 把图片缩放为 width x height(不保持比例)，即 TabMeFragment.zoomImage
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return TabMeFragment.zoomImage(bitmap, width, height);
	}
}
