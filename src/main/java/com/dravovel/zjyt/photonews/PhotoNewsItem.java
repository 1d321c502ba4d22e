package com.dravovel.zjyt.photonews;

/**
 * 图文新闻一条。PhotoNewsDataParseUtil 用 Gson 解析出列表，没有代码读取它的字段，所以不声明字段。
 */
public class PhotoNewsItem {
}
