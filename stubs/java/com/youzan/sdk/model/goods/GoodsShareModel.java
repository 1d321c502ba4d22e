// Stand-in for the Youzan shop SDK (com.youzan.sdk.model.goods.GoodsShareModel), which no registry serves:
// what a shop page offers to share.
package com.youzan.sdk.model.goods;

public class GoodsShareModel {

    private final String title;
    private final String link;
    private final String imgUrl;

    public GoodsShareModel(String title, String link, String imgUrl) {
        this.title = title;
        this.link = link;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
