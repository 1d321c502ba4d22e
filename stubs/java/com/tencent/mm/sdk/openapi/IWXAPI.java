// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI), which no registry serves.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands a request or response carried by an intent from WeChat to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Sends a request to the WeChat app; false when it was not sent. */
    boolean sendReq(BaseReq req);

    /** The API level of the installed WeChat app, 0 when there is none. */
    int getWXAppSupportAPI();

    boolean isWXAppInstalled();
}
