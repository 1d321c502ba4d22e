package com.dravovel.zjyt.main1;

/**
 * 首页栏目设置一项。CatogeryDataParseUtil 用 Gson 解析出列表，没有代码读取它的字段，所以不声明字段。
 */
public class SettingItem {
}
