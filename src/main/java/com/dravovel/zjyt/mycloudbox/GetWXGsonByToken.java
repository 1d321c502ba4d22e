/*
 * Fetches a WeChat user's profile with an access token and openid. It POSTs both values to the
 * given URL, parses the JSON reply into a WeiXinUserInfo and passes it to the registered
 * GetWXGosnListener. Transport failures and parse errors both reach the listener as null, so the
 * receiver has to handle a null user. A null or empty reply returns without any listener call.
 */
package com.dravovel.zjyt.mycloudbox;

import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据token得到微信授权用户的信息
 */
public class GetWXGsonByToken {
    /**
     * The request is asynchronous, and the result arrives only through the listener.
     */
    public void GetUserInfoByToken(String playUrl, String accessToken, String openid) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("access_token", accessToken);
        ajaxParams.put("openid", openid);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(playUrl, ajaxParams, new AjaxCallBack() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On a transport failure the listener gets null, but only if one has been set.
                super.onFailure(t, errorNo, strMsg);
                if (wxGsonListener != null) {
                    wxGsonListener.setGetTokes(null);
                }
            }

            @Override
            public void onSuccess(Object t) {
                // A null reply becomes an empty string and is skipped below without notifying the
                // listener.
                String result = "";
                if (t != null) {
                    result = t.toString();
                }

                if (StringUtils.isNotEmpty(result)) {
                    try {

                        JSONObject json = new JSONObject(result);
                        WeiXinUserInfo userInfo = new WeiXinUserInfo();


                        // All eight keys are required, because getString and getInt throw
                        // JSONException when a key is absent, which sends control to the catch
                        // block.
                        String openid = json.getString("openid");//用户标识
                        String nickname = json.getString("nickname");//用户昵称
                        int sex = json.getInt("sex");//性别
                        String language = json.getString("language");//语言
                        String province = json.getString("province");//省份
                        String country = json.getString("country");//国家
                        String headimgurl = json.getString("headimgurl");//用户头像
                        String privilege = json.getString("privilege");//特权

                        userInfo.setOpenid(openid);
                        userInfo.setNickname(nickname);
                        userInfo.setSex(sex);
                        userInfo.setLanguage(language);
                        userInfo.setProvince(province);
                        userInfo.setCountry(country);
                        userInfo.setHeadimgurl(headimgurl);
                        userInfo.setPrivilege(privilege);

                        // Unlike the failure paths, this call needs a listener to be set.
                        wxGsonListener.setGetTokes(userInfo);
                    } catch (JSONException e) {
                        // A missing or mistyped key is reported as null, the same as a transport
                        // failure.
                        e.printStackTrace();
                        if (wxGsonListener != null) {
                            wxGsonListener.setGetTokes(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds a single receiver, which setGetGsonListener replaces.
     */
    private GetWXGosnListener wxGsonListener;

    public void setGetGsonListener(GetWXGosnListener getGsonListener) {
        this.wxGsonListener = getGsonListener;
    }

    public interface GetWXGosnListener {
        void setGetTokes(WeiXinUserInfo userInfo);
    }

}
