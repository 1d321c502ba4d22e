/*
 * Starts WXEntryActivity with extras describing a share. wxShare and wxShares send a single song
 * (sendtype 1) together with a query string of URL-encoded song fields. wxWebShare sends a page
 * link (sendtype 4). Thumbnail bytes come either from loading an image URL synchronously or from
 * scaling a bitmap the caller supplies. Each method closes the wait dialog just before starting
 * the activity.
 */
package com.dravovel.zjyt.playpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.NetworkOnMainThreadException;

import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.ImageUtil;
import com.dravovel.zjyt.util.Util;
import com.dravovel.zjyt.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 播放页微信分享
 */
public class PlayWxShareUtil {
	/**
	 * getInstance keeps the first instance it creates, so later calls reuse the context passed
	 * that first time.
	 */
	private static PlayWxShareUtil instance;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;

	public PlayWxShareUtil(Context context) {
		this.context = context;
		// Each construction initializes the shared ImageLoader singleton with the default
		// configuration for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
	}

	public static PlayWxShareUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PlayWxShareUtil(context);
		}
		return instance;
	}
	
	/**
	 * 微信分享
	 * 
	 * @param imgUrl 分享图片地址
	 * @param playUrl 播放地址
	 */
	public void wxShare(String proCode, String columnId, String songId,
			String songName, String imgUrl, String playUrl, String singer,
			String LogoUrl, String musicName, String musicPath, String columnName) {
		byte[] picData = null;
		try {
			// loadImageSync blocks while it fetches. If it throws NetworkOnMainThreadException,
			// picData stays null and the share continues without a picture.
			Bitmap bmp = imageLoader.loadImageSync(imgUrl);
			if (bmp != null) {
				picData = Util.bmpToByteArray(bmp, false);
			}
		} catch (NetworkOnMainThreadException e) {
		}
		
		Intent intent = new Intent(context, WXEntryActivity.class);
		// Values are URL-encoded, so a '&' or '=' in any of them does not change the
		// query.
		String url = "?providerCode=" + encode(proCode) + "&columnId=" + encode(columnId)
				+ "&musicId=" + encode(songId) + "&singer=" + encode(singer) + "&LogoUrl="
				+ encode(LogoUrl) + "&musicName=" + encode(musicName) + "&musicPath="
				+ encode(musicPath) + "&columnName=" + encode(columnName);

		intent.putExtra("sendtype", 1);
		intent.putExtra("wxshare", songName);
		intent.putExtra("shareUrl", url);
		intent.putExtra("playurl", playUrl);
		intent.putExtra("picdata", picData);
		intent.putExtra("isSingleSong", true);
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		context.startActivity(intent);
	}

	public void wxShares(String proCode, String columnId, String songId,
			String songName, String picUrl, String playUrl, String singer,
			String LogoUrl, String musicName, String musicPath,
			String columnName, Bitmap bitmap) {
		byte[] picData = null;

		if (bitmap != null) {
			try {
				// The caller's bitmap is scaled to 75x75 before conversion. Any failure leaves
				// picData null instead of stopping the share.
				Bitmap thumbBmp = ImageUtil.zoomBitmap(bitmap, 75, 75);
				picData = Util.bmpToByteArray(thumbBmp, false);
			} catch (Exception e) {
			}
		}

		Intent intent = new Intent(context, WXEntryActivity.class);

		String url = "?providerCode=" + encode(proCode) + "&columnId=" + encode(columnId)
				+ "&musicId=" + encode(songId) + "&singer=" + encode(singer) + "&LogoUrl="
				+ encode(LogoUrl) + "&musicName=" + encode(musicName) + "&musicPath="
				+ encode(musicPath) + "&columnName=" + encode(columnName);

		intent.putExtra("sendtype", 1);
		intent.putExtra("wxshare", songName);
		intent.putExtra("shareUrl", url);
		intent.putExtra("playurl", playUrl);
		intent.putExtra("picdata", picData);
		intent.putExtra("isSingleSong", true);
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		context.startActivity(intent);
	}
	
	/**
	 * 微信网页分享
	 * 
	 * @param shareUrl 地址
	 * @param imgUrl 图片地址
	 * @param titleName 标题
	 * @param bitmap 图片
	 */
	public void wxWebShare(String shareUrl, String imgUrl, String titleName, Bitmap bitmap) {
		byte[] picData = null;
		try {
			Bitmap bmp = imageLoader.loadImageSync(imgUrl);
			if (bmp != null) {
				picData = Util.bmpToByteArray(bmp, false);
			}
		} catch (NetworkOnMainThreadException e) {
		}

		Intent intent = new Intent(context, WXEntryActivity.class);

		// Only the title, link and picture are sent here, with none of the song fields the other
		// two methods add.
		intent.putExtra("sendtype", 4);
		intent.putExtra("titleName", titleName);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("picdata", picData);
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		context.startActivity(intent);

	}

	/**
	 * String.valueOf turns a null argument into the text "null" before encoding. If UTF-8 is
	 * reported as unsupported, the raw value is returned unencoded.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
}
