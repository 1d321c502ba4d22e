// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.SendMessageToWX), which no registry serves.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0: a chat with a friend, 1: the moments timeline. */
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
