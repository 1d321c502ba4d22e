/*
 * Requests a PsBean record for a given version and this device's MAC, fills it from the JSON reply
 * and hands it to a registered GetPsBeanListener. The listener gets the bean with true only when
 * rt is "1". A different rt, an empty reply, a parse error or a network failure all give null with
 * false. Registering a listener is optional, since every call to it is null-checked.
 */
package com.dravovel.zjyt.common;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class GetPsBean {
	
	private GetPsBeanListener psBeanListener;

	public void sendGetPsBean(String versionNo) {

		String url = HttpClentLinkNet.getInstants().getPS_BEAN();
		AjaxParams ap = new AjaxParams();
		ap.put("versionNo", versionNo);
		ap.put("macId", Constants.MAC);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ap, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {

				if (t != null && StringUtils.isNotEmpty(t.toString())) {

					String js = t.toString();
					try {
						JSONObject cp = new JSONObject(js);

						// Each field is copied only when its key is present, so absent keys leave
						// the bean's defaults; the rt check above already requires rt to exist.
						if (cp.getString("rt").equals("1")) {
							PsBean psBean =  new PsBean();
							if(cp.has("rt")){
								psBean.setRt(cp.getString("rt"));
							}
							if(cp.has("des")){
								psBean.setDes(cp.getString("des"));
							}
							if(cp.has("pageId")){
								psBean.setPageId(""+cp.getString("pageId"));
							}
							if(cp.has("urlInfo")){
								psBean.setUrlInfo(cp.getString("urlInfo"));
							}
							if(cp.has("PicAddress")){
								psBean.setPicAddress(cp.getString("PicAddress"));
							}
							if(cp.has("beginTime")){
								psBean.setBeginTime(cp.getString("beginTime"));
							}
							if(cp.has("endTime")){
								psBean.setEndTime(cp.getString("endTime"));
							}
							if(cp.has("popState")){
								psBean.setPopState(""+cp.getString("popState"));
							}
							if(cp.has("urlName")){
								psBean.setName(""+cp.getString("urlName"));
							}

							if(psBeanListener != null){
								psBeanListener.setPsBean(psBean,true);
							}
						} else {
							
							if(psBeanListener != null){
								psBeanListener.setPsBean(null,false);
							}
						}

					} catch (Exception e) {
						if(psBeanListener != null){
							psBeanListener.setPsBean(null,false);
						}
					}
				} else {
					if(psBeanListener != null){
						psBeanListener.setPsBean(null,false);
					}
				}
				// This runs after every onSuccess branch, but onFailure does not close the dialog.
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network errors are reported the same way as a bad reply, so the listener alone
				// cannot tell them apart.
				if(psBeanListener != null){
					psBeanListener.setPsBean(null,false);
				}
				
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	public static interface GetPsBeanListener{
		
		public void setPsBean(PsBean psBean,boolean isSucess);
		
	}

	public GetPsBeanListener getPsBeanListener() {
		return psBeanListener;
	}

	public void setPsBeanListener(GetPsBeanListener psBeanListener) {
		this.psBeanListener = psBeanListener;
	}

}
