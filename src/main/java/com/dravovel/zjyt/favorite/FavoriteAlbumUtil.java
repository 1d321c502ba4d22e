/*
 * Fetches the album favourites with one POST keyed by the user's phone and hands the outcome to
 * the one FavoriteAlbumInf set through setFavoriteAlbum. Without a logged-in user the answer comes
 * at once, on the calling thread; otherwise it comes later from the HTTP callback.
 */
package com.dravovel.zjyt.favorite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 获取当前用户收藏的专辑列表。每次请求都回调监听一次，失败或未登录时为 null。
 */
public class FavoriteAlbumUtil {
	private FavoriteAlbumInf favoriteAlbumInf;

	public interface FavoriteAlbumInf {
		void favoriteAlbumList(List<FavoriteAlbumMode> favoriteAlbumList);
	}

	public void setFavoriteAlbum(FavoriteAlbumInf favoriteAlbumInf) {
		this.favoriteAlbumInf = favoriteAlbumInf;
	}

	public void getFavoriteAlbumList() {
		// Not logged in: no request is sent, and a null listener here is simply skipped.
		if (Constants.userMode == null) {
			if (favoriteAlbumInf != null) {
				favoriteAlbumInf.favoriteAlbumList(null);
			}
			return;
		}
		String url = HttpClentLinkNet.getInstants().getFavoriteAlbumListUrl();
		AjaxParams params = new AjaxParams();
		params.put("mobileId", Constants.userMode.getPhone());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				List<FavoriteAlbumMode> list = null;
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					try {
						JSONObject cp = new JSONObject(t.toString());
						// Only rt "1" counts, and then the con value taken as text is parsed. The
						// TypeToken subclass keeps the element type that erasure would drop, so
						// Gson builds FavoriteAlbumMode objects and not maps; any exception leaves
						// list null.
						if ("1".equals(cp.getString("rt"))) {
							list = new Gson().fromJson(cp.getString("con"),
									new TypeToken<List<FavoriteAlbumMode>>() {
									}.getType());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Called without a null check, so setFavoriteAlbum must have been called before
				// the reply arrives.
				favoriteAlbumInf.favoriteAlbumList(list);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				favoriteAlbumInf.favoriteAlbumList(null);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
