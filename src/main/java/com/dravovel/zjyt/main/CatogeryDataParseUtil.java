/*
 * Turns JSON server responses into JsonResult holders or flags: home page banners and provider
 * columns, version update data, tab menu items, settings with selected columns, and subscribe
 * outcomes, plus a dotted version number comparison. The methods are static and share no state.
 * Each parser creates its result first and fills it inside a try block; a caught failure prints
 * its stack trace and the result comes back filled only as far as parsing got.
 */
package com.dravovel.zjyt.main;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.main1.SettingItem;
import com.dravovel.zjyt.mode.CatogeryItem;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.MainAD;
import com.dravovel.zjyt.mode.TabMenuItem;
import com.dravovel.zjyt.mode.UpdateItem;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatogeryDataParseUtil {

    /**
     * 获取首页栏目和提供商信息
     */
    public static JsonResult<CatogeryItem> getCatogeryData(String js) {
        Log.i("applog","---> 首页返回数据："+js);
        JsonResult<CatogeryItem> jrcato = new JsonResult<CatogeryItem>();
        JSONObject cp;
        try {
            cp = new JSONObject(js);
            ArrayList<CatogeryItem> cis = new ArrayList<CatogeryItem>();
            ArrayList<CatogeryItem> cis1 = new ArrayList<CatogeryItem>();

            /**
             * 获取首页Banner
             */
            ArrayList<MainAD> madList = new ArrayList<MainAD>();
            // bannerList is required; if it is absent getJSONArray throws and none of the three
            // lists is stored, since they are set only after every section has parsed.
            JSONArray adList = cp.getJSONArray("bannerList");
            for(int i = 0; i < adList.length(); i ++){
                JSONObject aditem = adList.getJSONObject(i);
                MainAD ad = new MainAD();
                // columnId, id, url, prividerCode, linkType, linkUrl and all six width and height
                // keys are required; title and the three sized image URLs are optional.
                ad.setColumnId(aditem.getString("columnId"));
                ad.setId(aditem.getString("id"));
                ad.setImgUrl(aditem.getString("url"));
                ad.setPrividerCode(aditem.getString("prividerCode"));
                ad.setLinkType(aditem.getString("linkType"));
                ad.setLinkUrl(aditem.getString("linkUrl"));
                if (aditem.has("title")) {
                    ad.setTitle(aditem.getString("title"));
                }

                // Each sized image falls back to the main url when its own key is absent, but its
                // width and height keys stay required, so an item with only url still needs
                // androidMinW and androidMinH.
                if (aditem.has("androidMin")) {
                    ad.setAndroidMin(aditem.getString("androidMin"));
                } else {
                    ad.setAndroidMin(aditem.getString("url"));
                }
                // Integer.valueOf throws NumberFormatException on an empty or non-numeric string;
                // the broad catch below takes it, so one bad banner ends the whole parse.
                ad.setAndroidMinW(Integer.valueOf(aditem.getString("androidMinW")));
                ad.setAndroidMinH(Integer .valueOf(aditem.getString("androidMinH")));

                if (aditem.has("androidMedi")) {
                    ad.setAndroidMedi(aditem.getString("androidMedi"));
                } else {
                    ad.setAndroidMedi(aditem.getString("url"));
                }
                ad.setAndroidMediW(Integer.valueOf(aditem.getString("androidMediW")));
                ad.setAndroidMediH(Integer .valueOf(aditem.getString("androidMediH")));

                if (aditem.has("androidMax")) {
                    ad.setAndroidMax(aditem.getString("androidMax"));
                } else {
                    ad.setAndroidMax(aditem.getString("url"));
                }

                ad.setAndroidMaxW(Integer.valueOf(aditem.getString("androidMaxW")));
                ad.setAndroidMaxH(Integer.valueOf(aditem.getString("androidMaxH")));
                madList.add(ad);
            }

            /**
             * 提供商
             */
            JSONArray cplist = cp.getJSONArray("con");
            // Providers keep the array order of con; serialNum is the 1-based position, so the
            // third entry gets 3.
            for (int i = 0; i < cplist.length(); i++) {
                JSONObject cpitem = cplist.getJSONObject(i);
                CatogeryItem cato = new CatogeryItem();
                cato.setProviderId(cpitem.getString("id"));
                cato.setProviderName(cpitem.getString("name"));
                cato.setProviderCode(cpitem.getString("code"));
                cato.setProviderType(cpitem.getString("type"));
                cato.setProviderLogoUrl(cpitem.getString("logoUrl"));
                cato.setProviderColumnId(cpitem.getString("columnId"));
                cato.setIsRecommend(cpitem.getString("isRecommend"));
                cato.setColumnType(cpitem.getString("columnType"));
                cato.setIsFixed(cpitem.getString("isFixed"));
                cato.setRemark(cpitem.getString("remark"));

                /* 图标   big，middle，small */
                cato.setAndroidLogoMinUrl(cpitem.getString("androidLogoMin")); //小
                cato.setAndroidLogoUrl(cpitem.getString("androidLogo"));      //中
                cato.setAndroidLogoMaxUrl(cpitem.getString("androidLogoMax"));  //大

                /* 图标对应的高度 */
                cato.setLogoH(Integer.valueOf(cpitem.getString("iosLogoH")));
                cato.setAndroidLogoMinH(Integer.valueOf(cpitem.getString("androidLogoMinH")));
                cato.setAndroidLogoH(Integer.valueOf(cpitem.getString("androidLogoH")));
                cato.setAndroidLogoMaxH(Integer.valueOf(cpitem.getString("androidLogoMaxH")));

                /**
                 * 宫格首页元素
                 */
                /* 宫格首页标志 */
                cato.setNineSpaceFlag(cpitem.getString("nineSpaceFlag"));


                /* 宫格首页对应的IOS图标的高度 */
                int iosH = 0;
                // Each of these four heights depends on its own key being non-empty. An
                // empty string leaves the height at 0.
                if(StringUtils.isNotEmpty(cpitem.getString("nineSpaceIosLogoH"))){
                    iosH = Integer.valueOf(cpitem.getString("nineSpaceIosLogoH"));
                }
                cato.setNineSpaceIosLogoH(iosH);

                /* 宫格首页对应的Android小图标的高度 */
                int MinH = 0;
                // The test and the value both use the Android height key.
                if(StringUtils.isNotEmpty(cpitem.getString("nineSpaceAndroidLogoMinH"))){
                    MinH = Integer.valueOf(cpitem.getString("nineSpaceAndroidLogoMinH"));
                }
                cato.setNineSpaceSndroidLogoMinH(MinH);

                /* 宫格首页对应的Android中图标的高度 */
                int logoH = 0;
                if(StringUtils.isNotEmpty(cpitem.getString("nineSpaceAndroidLogoH"))){
                    logoH = Integer.valueOf(cpitem.getString("nineSpaceAndroidLogoH"));
                }
                cato.setNineSpaceAndroidLogoH(logoH);

                /* 宫格首页对应的Android大图标的高度 */
                int maxH = 0;
                if(StringUtils.isNotEmpty(cpitem.getString("nineSpaceAndroidLogoMaxH"))){
                    maxH = Integer.valueOf(cpitem.getString("nineSpaceAndroidLogoMaxH"));
                }
                cato.setNineSpaceAndroidLogoMaxH(maxH);

                // These URL keys must be present, but unlike the heights above an empty value is
                // stored as it is.
                cato.setNineSpaceSndroidLogoMin(cpitem.getString("nineSpaceAndroidLogoMin"));
                cato.setNineSpaceSndroidLogo(cpitem.getString("nineSpaceAndroidLogo"));
                cato.setNineSpaceSndroidLogoMax(cpitem.getString("nineSpaceAndroidLogoMax"));
                cato.setNineSpaceIosLogo(cpitem.getString("nineSpaceIosLogo"));
                cato.setSerialNum(i+1);
                cis.add(cato);
            }

           /*
            活动
            */
            if(cp.has("sparkling")){
                JSONObject cpitem = cp.getJSONObject("sparkling");
                CatogeryItem cato = new CatogeryItem();
                cato.setProviderId(cpitem.getString("id"));
                cato.setProviderName(cpitem.getString("name"));
                cato.setProviderCode(cpitem.getString("code"));
                cato.setProviderType(cpitem.getString("type"));
                cato.setProviderLogoUrl(cpitem.getString("logoUrl"));
                cato.setProviderColumnId(cpitem.getString("columnId"));
                cato.setIsRecommend(cpitem.getString("isRecommend"));
                cato.setColumnType(cpitem.getString("columnType"));
                cato.setIsFixed("1");//不可删除
                cato.setRemark(cpitem.getString("remark"));

                /* 图标   big，middle，small */
                cato.setAndroidLogoMinUrl(cpitem.getString("androidLogoMin")); //小
                cato.setAndroidLogoUrl(cpitem.getString("androidLogo"));      //中
                cato.setAndroidLogoMaxUrl(cpitem.getString("androidLogoMax"));  //大

                /* 图标对应的高度 */
                cato.setLogoH(Integer.valueOf(cpitem.getString("iosLogoH")));
                cato.setAndroidLogoMinH(Integer.valueOf(cpitem.getString("androidLogoMinH")));
                cato.setAndroidLogoH(Integer.valueOf(cpitem.getString("androidLogoH")));
                cato.setAndroidLogoMaxH(Integer.valueOf(cpitem.getString("androidLogoMaxH")));
                cato.setSerialNum(0);
                cis1.add(cato);
            }


            // Stored only here, after banners, providers and sparkling have all parsed.
            jrcato.setList(cis);
            jrcato.setList1(cis1);
            jrcato.setMainAdList(madList);
            Log.i("applog", "--->CatogeryLogic : 属性条数："+jrcato.getRetMap().size()+"  提应商个数："+jrcato.getList().size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jrcato;
    }

    /**
     * Requires rt, des and obj; each of the six fields inside obj is optional.
     */
    public static JsonResult<UpdateItem> getUpdateVersionData(String jsv) {
        Log.i("applog", "--->版本信息：" + jsv);
        JsonResult<UpdateItem> result = new JsonResult<UpdateItem>();
        JSONObject ja;
        try {
            ja = new JSONObject(jsv);
            ArrayList<UpdateItem> upList = new ArrayList<UpdateItem>();
            HashMap<String, String> valueMap = new HashMap<String,String>();
            valueMap.put("rt", ja.getString("rt"));//返回码
            valueMap.put("des", ja.getString("des"));//描述信息
            // The return map is stored before obj is read, so a response lacking obj still returns
            // rt and des, with no list set.
            result.setRetMap(valueMap);

            JSONObject item = ja.getJSONObject("obj");
            UpdateItem uItem = new UpdateItem();
            if(item.has("id")){
                uItem.setId(item.getString("id"));
            }
            if(item.has("versionNo")){
                uItem.setVersionNo(item.getString("versionNo"));
            }
            if(item.has("updateDesc")){
                uItem.setUpdateDesc(item.getString("updateDesc"));
            }
            if(item.has("size")){
                uItem.setSize(item.getString("size"));
            }
            if(item.has("downUrl")){
                uItem.setDownUrl(item.getString("downUrl"));
            }
            if(item.has("platform")){
                uItem.setPlatform(item.getString("platform"));
            }

            // When obj parses, the list holds exactly one item, even if obj carries none of the
            // keys.
            upList.add(uItem);
            result.setList(upList);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 比较版本号大小
     *
     * @param oldVersionNo 原版本号
     * @param newVersionNo 新版本号
     */
    public static boolean isUpdate(String oldVersionNo, String newVersionNo) {
        // Splits both versions on dots and compares segment by segment as integers, missing or
        // empty segments counting as 0; the first differing segment decides. For old 1.2.9 and new
        // 1.10, 1 equals 1, then 10 beats 2, so the result is true. A non-numeric segment makes
        // parseInt throw, which is not caught here.
        String[] oldStr = oldVersionNo.trim().split("\\.");
        String[] newStr = newVersionNo.trim().split("\\.");

        // The joined segments only test whether a version has any content; an empty string or one
        // made only of dots gives false.
        String oldStr1 = "";
        int i;
        for (i = 0; i < oldStr.length; i++) {
            oldStr1 += oldStr[i];
        }
        if (!StringUtils.isEmpty(oldStr1)) {//获取原版本号
            String newStr1 = "";
            for (i = 0; i < newStr.length; i++) {
                newStr1 += newStr[i];
            }
            if (!StringUtils.isEmpty(newStr1)) {//获取更新版本号
                // Runs to the longer length, so extra segments count: 1.2 against 1.2.1 compares 0
                // with 1 and returns true, while 1.0 against 1 finds no difference.
                for (i = 0; i < oldStr.length || i < newStr.length; i++) {
                    int os = i < oldStr.length && !StringUtils.isEmpty(oldStr[i]) ? Integer.parseInt(oldStr[i]) : 0;
                    int ns = i < newStr.length && !StringUtils.isEmpty(newStr[i]) ? Integer.parseInt(newStr[i]) : 0;
                    if (ns != os) {//更新判断
                        return ns > os;
                    }
                }
            }
        }
        // Reached for equal versions or when either version is empty.
        return false;
    }

    public static JsonResult<TabMenuItem> getTabMenuResult(String js){
        Log.i("applog", "Tab 菜单返回：" + js);
        JsonResult<TabMenuItem> jr = new JsonResult<TabMenuItem>();
        ArrayList<TabMenuItem> items = new ArrayList<TabMenuItem>();
        JSONObject cp;
        try {
            cp = new JSONObject(js);
            // getString also turns a numeric rt of 1 into the string 1, so either form passes; any
            // other rt leaves the list unset.
            if("1".equals(cp.getString("rt"))){
                JSONArray jArr = cp.getJSONArray("con");
                // Items keep the server order; each needs id and name, and name is stored as the
                // title.
                for(int i = 0; i < jArr.length(); i ++){
                    JSONObject obj = jArr.getJSONObject(i);
                    TabMenuItem menuItem = new TabMenuItem();
                    menuItem.setId(obj.getString("id"));
                    menuItem.setTitle(obj.getString("name"));
                    items.add(menuItem);
                }

                jr.setList(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jr;
    }

    public static JsonResult<SettingItem> getMainSettingData(String js){
        JsonResult<SettingItem> result = new JsonResult<SettingItem>();
        try {
            JSONObject jsStr = new JSONObject(js);
            // rt is optional and defaults to 0, so a response without it is handled as a failure
            // and returns an empty result.
            int ret = 0;
            if(jsStr.has("rt")){
                ret = jsStr.getInt("rt");
            }

            if(1 == ret){
                // getString gives the JSON text of an array value, which Gson then parses into
                // SettingItem objects.
                String con = jsStr.getString("con");
                ArrayList<SettingItem> items = new Gson().fromJson(con, new TypeToken<ArrayList<SettingItem>>() {
                }.getType());
                // Gson returns null for empty input, which this check skips.
                if(items != null){
                    result.setList(items);
                }

                // userColumns is required once rt is 1; if it is missing getString throws, but the
                // settings list already stored is kept in the result.
                String userColumns = jsStr.getString("userColumns");
                if(userColumns != null){
                    ArrayList<Integer> selectList = new Gson().fromJson(userColumns, new TypeToken<ArrayList<Integer>>() {
                    }.getType());
                    if(selectList != null){
                        result.setIntList(selectList);
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true only when rt reads as 1; any other value, a missing rt or text that is not JSON
     * gives false.
     */
    public static boolean addUserSubscribe(String js){

        boolean flag = true;
        try {
            JSONObject jsStr = new JSONObject(js);
            if(jsStr.getInt("rt") != 1){
                flag = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
