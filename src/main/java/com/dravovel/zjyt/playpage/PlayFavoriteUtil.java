/*
 * Sends favorite requests as asynchronous POSTs through the shared HttpClentLinkNet client and
 * reports each result to one FavoriteListener: adding a program, removing one, checking whether
 * one is already a favorite, and adding a live broadcast. Each callback parses the reply as JSON
 * and reads its "rt" code to decide success. It then calls the matching listener method and closes
 * the wait dialog if one is showing. The listener must be set with setFavoriteListener before a
 * reply arrives, because the callbacks call it with no null check. Field des carries the
 * description text between live-broadcast replies.
 */
package com.dravovel.zjyt.playpage;

import android.content.Context;
import android.util.Log;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 收藏工具类
 */
public class PlayFavoriteUtil {
	
	private FavoriteListener favoriteListener;
	private Context context;
	/**
	 * Starts as "0" and is overwritten by each live-broadcast reply that has both "rt" and "des".
	 * A later failure therefore passes the last parsed des, or "0" if none has been parsed yet.
	 */
	private String des = "0";
	
	public PlayFavoriteUtil(Context context){
		this.context = context;
	}
	
	/**
	 * 收藏节目
	 * 
	 * @param index 当前选中项的位置
	 * @param columnId 栏目Id
	 * @param proCode 运营商code
	 * @param proName 运营商名称
	 * @param columnName 栏目名称
	 * @param songId 节目Id
	 * @param songName 节目名称
	 * @param playUrl 节目地址
	 * @param picUrl 图片地址
	 */
	public void favoriteSong(final int index, final String columnId, String proCode,
			String proName, String columnName, String songId, String songName,
			String playUrl, String picUrl) {

		// The request is sent only when Constants.userMode is set, since the phone number is
		// always read from it.
		if (Constants.userMode != null) {
			// mobileId comes from the logged-in user; every other field is taken unchanged from
			// the arguments.
			AjaxParams params = new AjaxParams();
			params.put("mobileId", Constants.userMode.getPhone());
			params.put("providerCode", proCode);
			params.put("providerName", proName);
			params.put("albumId", columnId);
			params.put("albumName", columnName);
			params.put("songId", songId);
			params.put("songName", songName);
			params.put("playUrl", playUrl);
			params.put("logo", picUrl);
			
			String url = HttpClentLinkNet.getInstants().getAddFavoriteUrl();
			
			// The POST is asynchronous, so this method returns at once and the outcome arrives
			// only through the callback. index and columnId are final so the callback can hand
			// them back, letting the caller match the result to the item that was tapped.
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					// A null body, or one that StringUtils.isNotEmpty rejects, is reported as a
					// failure without any JSON parsing.
					if (t == null || !StringUtils.isNotEmpty(t.toString())) {
						
						favoriteListener.favorite(false, index, columnId);
						
						Log.i("luohl", "收藏返回：t== " + t);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					} else {
						String js;
						JSONObject cp;
						js = t.toString();
						try {
							cp = new JSONObject(js);
							String ret = cp.getString("rt");
							// Only rt equal to "1" reports success; any other rt value reports
							// false, and the wait dialog is dismissed either way.
							if (!"1".equals(ret)) {
								favoriteListener.favorite(false, index, columnId);
							} else {
								
								favoriteListener.favorite(true, index, columnId);
								
							}
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						} catch (Exception e) {
							
							// Invalid JSON or a missing "rt" key makes getString or the
							// constructor throw JSONException, which lands here and is reported as
							// a failure.
							favoriteListener.favorite(false, index, columnId);
							
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					
					// Network or HTTP errors also report failure and close the dialog before the
					// superclass handler runs.
					favoriteListener.favorite(false, index, columnId);
					
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					super.onFailure(t, errorNo, strMsg);
				}
			});
			
		}
	}
	
	/**
	 * 取消收藏单集
	 * 
	 * @param index
	 * @param columnId
	 * @param proCode
	 * @param songId
	 */
	public void cancelFavoriteSong(final int index, final String columnId, String proCode, final String songId) {
		// Same user check as favoriteSong: the request needs userMode for the phone number.
		if (Constants.userMode != null) {
			// Only the phone, provider code and song id identify the favorite to remove; the
			// column is not sent.
			AjaxParams params = new AjaxParams();
			params.put("mobileId", Constants.userMode.getPhone());
			params.put("providerCode", proCode);
			params.put("songId", songId);
			
			String url = HttpClentLinkNet.getInstants().getCancelFavoriteUrl();
			
			// songId is final as well, so the callback can return it and the caller can drop that
			// exact item.
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					String js;
					JSONObject cp;
					if (t == null || !StringUtils.isNotEmpty(t.toString())) {
						
						favoriteListener.cancelFavorite(false, index, columnId, songId);
						
						Log.i("luohl", "取消收藏返回：t== " + t);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					} else {
						js = t.toString();
						try {
							cp = new JSONObject(js);
							String ret = cp.getString("rt");
							// As with adding, only rt "1" confirms the removal; other codes report
							// false.
							if (!"1".equals(ret)) {
								favoriteListener.cancelFavorite(false, index, columnId, songId);
							} else {
								
								favoriteListener.cancelFavorite(true, index, columnId, songId);
								
							}
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						} catch (Exception e) {
							
							favoriteListener.cancelFavorite(false, index, columnId, songId);
							
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					
					favoriteListener.cancelFavorite(false, index, columnId, songId);
					
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	/**
	 * 查询是否已经收藏了节目
	 * 
	 * @param providerCode 新媒体标识
	 * @param songId 单集Id 
	 */
	public void checkFavorite(String providerCode, String songId) {
		
		// Constants.userMode must be non-null before this is called, because it is read here
		// without the check the other methods make.
		AjaxParams params = new AjaxParams();
		params.put("mobileId", Constants.userMode.getPhone());
		params.put("providerCode", providerCode);
		params.put("songId", songId);
		String url = HttpClentLinkNet.getInstants().getCheckFavoriteUrl();
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// An empty reply ends silently: no listener call is made and the wait dialog is
				// left as it is.
				if (t == null || !StringUtils.isNotEmpty(t.toString())) {
					return;
				} else {
					String js = t.toString();
					try {
						JSONObject cp = new JSONObject(js);
						String ret = cp.getString("rt");
						// Only rt "1" (already a favorite) and "2" (not a favorite) reach the
						// listener. Any other code calls nothing but still closes the dialog.
						if ("1".equals(ret)) {
							//已经收藏过
							
							favoriteListener.checkFavorite(true);
							
						} else if ("2".equals(ret)) {
							//没有收藏过
							
							favoriteListener.checkFavorite(false);
							
						}
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					} catch (Exception e) {
						// A parse error only closes the dialog; the listener is not told.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				// A network failure notifies no one and leaves any wait dialog open.
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
		
	}
	
	/**
	 * 收藏直播
	 * 
	 * @param mobileId
	 * @param broadcastingAdderss
	 * @param broadcastingId
	 * @param broadcastingName
	 */
	public void favoriteZhiBo(String mobileId, String broadcastingAdderss, String broadcastingId,
			String broadcastingName, String pic) {
		// Sent when either the login flag is set or a user object exists. mobileId comes from the
		// caller, not from userMode.
		if (Constants.isLogin || Constants.userMode != null) {
			AjaxParams params = new AjaxParams();
			params.put("mobileId", mobileId);
			params.put("broadcastingAdderss", broadcastingAdderss);
			params.put("broadcastingId", broadcastingId);
			params.put("broadcastingName", broadcastingName);
			params.put("pic", pic);
			
			String url = HttpClentLinkNet.getInstants().getFavoriteZhiBoUrl();
			
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					String js;
					JSONObject cp;
					if (t == null || !StringUtils.isNotEmpty(t.toString())) {
						
						favoriteListener.favoriteZhiBo(false, des);
						
						Log.i("luohl", "收藏返回：t== " + t);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					} else {
						js = t.toString();
						try {
							cp = new JSONObject(js);
							String ret = cp.getString("rt");
							// des is read after rt. If either key is missing, the catch reports
							// failure with the previous des value.
							des = cp.getString("des");
							// rt "1" means success. In both branches the listener receives the
							// server's des text.
							if ("1".equals(ret)) {
								
								favoriteListener.favoriteZhiBo(true, des);
								
							} else {
								favoriteListener.favoriteZhiBo(false, des);
							}
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						} catch (Exception e) {
							
							favoriteListener.favoriteZhiBo(false, des);
							
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					
					favoriteListener.favoriteZhiBo(false, des);
					
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * 播放收藏的回调接口
	 * 
	 */
	public interface FavoriteListener {
		public void favorite(boolean isSuccess, int index, String columnId);	//收藏节目
		public void cancelFavorite(boolean isSuccess, int index, String columnId, String songId);	//取消收藏节目
		public void checkFavorite(boolean isSuccess);	//判断是否收藏过节目
		/**
		 * Receives the live-broadcast result together with the des text held in the field
		 * described above.
		 */
		public void favoriteZhiBo(boolean isSuccess, String des);
	}

	public FavoriteListener getFavoriteListener() {
		return favoriteListener;
	}

	public void setFavoriteListener(FavoriteListener favoriteListener) {
		this.favoriteListener = favoriteListener;
	}

}
