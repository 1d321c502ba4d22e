// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), which no registry serves.
// Makes the plain IWXAPI stand-in: no WeChat app is on this device.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NoWXAppApi();
    }

    /** The API as it behaves with no WeChat app installed: nothing is sent, nothing comes back. */
    private static class NoWXAppApi implements IWXAPI {

        public boolean registerApp(String appId) {
            return false;
        }

        public boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler) {
            // only the WeChat app sends intents carrying requests or responses
            return false;
        }

        public boolean sendReq(com.tencent.mm.sdk.modelbase.BaseReq req) {
            return false;
        }

        public int getWXAppSupportAPI() {
            return 0;
        }

        public boolean isWXAppInstalled() {
            return false;
        }
    }
}
