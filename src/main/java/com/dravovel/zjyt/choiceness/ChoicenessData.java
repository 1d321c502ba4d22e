/*
 * Holds the featured page's reply as Gson fills it from con: banners and featured sections. Either
 * list is null when the reply lacks that field.
 */
package com.dravovel.zjyt.choiceness;

import com.dravovel.zjyt.classifycontent.BannerMode;

import java.util.List;

/**
 * 精选页的数据：广告条和各精选分类
 */
public class ChoicenessData {

	private List<BannerMode> bannerList;
	private List<ChoicenessTypeMode> choicenessList;

	public List<BannerMode> getBannerList() {
		return bannerList;
	}

	public List<ChoicenessTypeMode> getChoicenessList() {
		return choicenessList;
	}
}
