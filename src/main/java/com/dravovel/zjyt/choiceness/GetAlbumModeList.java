/*
 * Loads the choiceness data and passes the first category's full album list to a listener set
 * through setAllAlbumModeNotify. The listener must be set before the reply arrives, since every
 * callback path except an empty reply calls it without a null check. On failure or unusable data
 * it still receives the list, holding whatever an earlier load left.
 */
package com.dravovel.zjyt.choiceness;

import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 网络请求 获取AlbumModeList
 */
public class GetAlbumModeList {
	/**
	 * Static, so every instance shares one list, and each successful load replaces its
	 * contents.
	 */
	private static List<AlbumMode> albumModeList = new ArrayList<AlbumMode>();
	private AlbumModeListNotify albumModeListNotify;
	public List<AlbumMode> getAlbumModeList() {
		return albumModeList;
	}

	public void getAllData() {
		
		
		String url  = HttpClentLinkNet.getInstants().getChoicenessDataUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,null, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (StringUtils.isNotEmpty(str)) {
							ChoicenessData choicenessData = 
									ChoisenessDataUtil
									.getChoicenessData(str);
							if(choicenessData!=null && choicenessData.getChoicenessList()!=null && !choicenessData.getChoicenessList().isEmpty()){
								ArrayList<ChoicenessTypeMode> choicenessList = new ArrayList<ChoicenessTypeMode>();
								choicenessList.clear();
								choicenessList.addAll(choicenessData.getChoicenessList());
								albumModeList.clear();
								// Unlike CustomFragment.getAllData, this copies every album,
								// including index 0.
								for(int i=0;i<choicenessList.get(0).getAlbumlist().size();i++){
									albumModeList.add(choicenessList.get(0).getAlbumlist().get(i));
								}
								albumModeListNotify.notify(albumModeList);
							}else{
								albumModeListNotify.notify(albumModeList);
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failed request still notifies, passing the contents of the last
						// successful load, or an empty list if none has succeeded.
						albumModeListNotify.notify(albumModeList);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	
	public static interface AlbumModeListNotify {
		public void notify(List<AlbumMode> albumModeList);
	}
	
	
	public AlbumModeListNotify getAllAlbumModeNotify() {
		return albumModeListNotify;
	}

	public void setAllAlbumModeNotify(AlbumModeListNotify albumListNotify) {
		albumModeListNotify = albumListNotify;
	}
	
	
}
