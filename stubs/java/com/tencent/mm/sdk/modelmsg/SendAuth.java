// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.SendAuth), which no registry serves.
// The sign-in request and its answer; with no WeChat app here no answer ever comes.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        /** Reads an answer from intent extras (keys errCode, transaction, code, state). */
        public Resp(Bundle bundle) {
            if (bundle != null) {
                errCode = bundle.getInt("errCode");
                transaction = bundle.getString("transaction");
                code = bundle.getString("code");
                state = bundle.getString("state");
            }
        }
    }
}
