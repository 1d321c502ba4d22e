/*
 * Sends album favorite and unfavorite requests to the server and reports each outcome through an
 * AlbumFavoriteInterface listener. Each method posts form parameters to its own URL and reads the
 * "rt" field of the JSON reply, treating "1" as success. A malformed reply or a network failure is
 * reported as false. Unfavoriting also records its outcome in the shared Constants.CANCEL_FAVORITE
 * flag. The listener must be set before either request completes.
 */
package com.dravovel.zjyt.single;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumFavoriteUtil {
	
	/**
	 *专辑收藏
     */
	private AlbumFavoriteInterface albumFavoriteInf;
	/**
	 * Posts mobileId, providerCode, columnId, columnName and pic; the result arrives
	 * asynchronously in favoriteAlbumResult.
	 */
	public void favoriteAlbum(final String mobileId,final String providerCode,final String columnId,final String columnName,final String pic){
		
		String url = HttpClentLinkNet.getInstants().getAlbumFavoriteUrl();
		
		AjaxParams params = new AjaxParams();
		params.put("mobileId", mobileId);
		params.put("providerCode", providerCode);
		params.put("columnId", columnId);
		params.put("columnName", columnName);
		params.put("pic", pic);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			 @Override
	          public void onLoading(long count, long current) {
	             super.onLoading(count, current);
	          }

	         @Override
	          public void onSuccess(Object t) {
		  		if(t!=null){
		  			try {
		  				JSONObject json = new JSONObject(String.valueOf(t));
						String rt = json.getString("rt");
						// Only the exact string "1" counts as success. "0" or any other value
						// gives false, and a missing "rt" also gives false through the
						// JSONException branch.
						if("1".equals(rt)){
						albumFavoriteInf.favoriteAlbumResult(true);
						}else{
							albumFavoriteInf.favoriteAlbumResult(false);
						}
					} catch (JSONException e) {
						albumFavoriteInf.favoriteAlbumResult(false);
						e.printStackTrace();
					}
		  		}
		  		
	         }
	          @Override
	          public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	  albumFavoriteInf.favoriteAlbumResult(false);
	              super.onFailure(t, errorNo, strMsg);
	          }    
		});
	}
	
	/**
	 *取消专辑收藏
     */
	public void cancelFavoriteAlbum(final String mobileId,final String providerCode,final String columnId){
		
		// Same request shape as favoriteAlbum, with only mobileId, providerCode and columnId,
		// answered through cancelFavoriteAlbumResult.
		String url = HttpClentLinkNet.getInstants().getCancelAlbumFavoriteUrl();
		
		AjaxParams params = new AjaxParams();
		params.put("mobileId", mobileId);
		params.put("providerCode", providerCode);
		params.put("columnId", columnId);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			 @Override
	          public void onLoading(long count, long current) {
	             super.onLoading(count, current);
	          }

	         @Override
	          public void onSuccess(Object t) {
		  		if(t!=null){
		  			try {
		  				JSONObject json = new JSONObject(String.valueOf(t));
						String rt = json.getString("rt");
						if("1".equals(rt)){
						albumFavoriteInf.cancelFavoriteAlbumResult(true);
						// The global flag mirrors the server's answer for other code to read; it
						// is left unchanged when parsing throws or the request fails.
						Constants.CANCEL_FAVORITE=true;
						}else{
							albumFavoriteInf.cancelFavoriteAlbumResult(false);
							Constants.CANCEL_FAVORITE=false;
						}
					} catch (JSONException e) {
						albumFavoriteInf.cancelFavoriteAlbumResult(false);
						e.printStackTrace();
					}
		  		}
		  		
	         }
	          @Override
	          public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	  albumFavoriteInf.cancelFavoriteAlbumResult(false);
	              super.onFailure(t, errorNo, strMsg);
	          }    
		});
	}
	
	/**
	 * One listener serves both requests, so an implementation tells them apart by which method is
	 * called, not by the boolean.
	 */
	public interface AlbumFavoriteInterface{
		void favoriteAlbumResult(boolean result);
		void cancelFavoriteAlbumResult(boolean result);
	}

	public AlbumFavoriteInterface getAlbumFavoriteInf() {
		return albumFavoriteInf;
	}

	public void setAlbumFavoriteInf(AlbumFavoriteInterface albumFavoriteInf) {
		this.albumFavoriteInf = albumFavoriteInf;
	}
}
