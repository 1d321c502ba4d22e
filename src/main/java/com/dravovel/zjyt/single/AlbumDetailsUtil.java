/*
 * Fetches one album's details with a POST request and hands the parsed song list to a registered
 * AlbumDetails listener. getAbumDetails builds the form parameters from a RequestParam.
 * SingleParseDataUtil.parseXiangQing parses the reply, and the listener receives the result with a
 * success flag. Any waiting dialog is closed afterwards.
 */
package com.dravovel.zjyt.single;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.util.DialogUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AlbumDetailsUtil {

	/**
	 * Receives every outcome of getAbumDetails, so it has to be set through setAlbumdetails before
	 * a response comes back.
	 */
	private AlbumDetails albumdetails;
	public void getAbumDetails(RequestParam rp) {
		
		AjaxParams params = new AjaxParams();
		params.put("providerCode", rp.getProviderCode());
		params.put("pid", rp.getPid());
		params.put("pageIndex", rp.getPageIndex());
		params.put("deviceId", rp.getDevId());
		// The phone number goes out as mobileId only for a logged-in user who has a user record;
		// other requests omit the key.
		if(Constants.isLogin && Constants.userMode !=null){
			params.put("mobileId", Constants.userMode.getPhone());
		}
		
		
		String url = HttpClentLinkNet.getInstants().getOnXiangqingPath(rp);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							System.out.println("专辑详情》》》》"+t);
							JsonResult<SingleSong> jsonList = SingleParseDataUtil.parseXiangQing(String.valueOf(t));
							// A null parse result means the JSON was unreadable or lacked a
							// required key, so the listener gets null with false.
							if (jsonList != null) {
								albumdetails.setAlbumDetails(jsonList, true);
							}else{
								albumdetails.setAlbumDetails(jsonList, false);
							}

						}else{
							albumdetails.setAlbumDetails(null, false);
						}
						
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure reports the same null and false pair as an empty or
						// unparsable body, then closes the wait dialog like the success path.
						albumdetails.setAlbumDetails(null, false);
						super.onFailure(t, errorNo, strMsg);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					}

				});
	}

	public interface AlbumDetails {

		void setAlbumDetails(JsonResult<SingleSong> ctl, boolean flag);

	}

	public AlbumDetails getAlbumdetails() {
		return albumdetails;
	}

	public void setAlbumdetails(AlbumDetails albumdetails) {
		this.albumdetails = albumdetails;
	}
}
