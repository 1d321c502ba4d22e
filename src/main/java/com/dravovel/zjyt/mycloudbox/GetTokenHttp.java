/*
 * Exchanges an authorization code for a WeChat access token. It POSTs the app id, secret, code and
 * grant type to the given URL, parses the JSON reply into an AccessTokenBean and hands that bean
 * to the registered GetTokenListener. Before building the bean, it also writes the token and
 * openid into LoginActivity's static fields, which LoginActivity reads when it requests the user
 * profile. The listener must be set before a successful reply arrives, because the success path
 * calls it directly.
 */
package com.dravovel.zjyt.mycloudbox;

import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取微信的token
 */
public class GetTokenHttp {
    /***
     * 根据code获取token
     */
    public void GetTokenByCode(String tokenUrl, String appId, String secret, String code,
                               String grant_type) {
        // Each argument goes out under its own form field name. The reply is handled later in the
        // callback, so this method returns before any token is known.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("appid", appId);
        ajaxParams.put("secret", secret);
        ajaxParams.put("code", code);
        ajaxParams.put("grant_type", grant_type);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(tokenUrl, ajaxParams, new AjaxCallBack() {

            // A transport failure only reaches the base callback, and the listener is not called.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                // A null reply becomes an empty string, which the isNotEmpty check skips, so
                // nothing is parsed or reported.
                String result = "";
                if (t != null) {
                    result = t.toString();
                }

                if (StringUtils.isNotEmpty(result)) {
                    try {

                        // getString throws JSONException for any missing key. For example, a reply
                        // without "unionid" ends in the catch block after the two static fields
                        // below have already been written.
                        JSONObject json = new JSONObject(result);
                        AccessTokenBean accessTokenBean = new AccessTokenBean();
                        // LoginActivity passes these static values to the profile request, so they
                        // are set before the listener fires.
                        LoginActivity.access_token = json.getString("access_token");
                        LoginActivity.openid = json.getString("openid");
                        String access_token = json.getString("access_token"); //令牌
                        String expires_in = json.getString("expires_in");     //过期时间
                        String refresh_token = json.getString("refresh_token");  //刷新令牌
                        String openid = json.getString("openid");     //授权用户的id
                        String unionid = json.getString("unionid");     //同一个用户的授权openid一样
                        String scope = json.getString("scope");     //用户的权限保用


                        accessTokenBean.setAccess_token(access_token);
                        accessTokenBean.setExpires_in(expires_in);
                        accessTokenBean.setOpenid(openid);
                        accessTokenBean.setRefresh_token(refresh_token);
                        accessTokenBean.setScope(scope);
                        accessTokenBean.setUnionid(unionid);
                        //回调接口
                        getTokenListener.setGetToke(accessTokenBean);
                    } catch (JSONException e) {
                        // A parse failure is only logged, and no listener call follows.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 获取监听的接口源
     */
    private GetTokenListener getTokenListener;

    /**
     * Only one receiver is kept, and a later call replaces it.
     */
    public void setGetTokenListener(GetTokenListener getTokenListener) {
        this.getTokenListener = getTokenListener;
    }

    /**
     * Receives the parsed token bean, and only on a successful parse.
     */
    public interface GetTokenListener {
        void setGetToke(AccessTokenBean accessTokenBean);
    }


}
