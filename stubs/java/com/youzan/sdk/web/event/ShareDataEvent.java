// Stand-in for the Youzan shop SDK (com.youzan.sdk.web.event.ShareDataEvent), which no registry serves:
// called with the share data of the page when the page is shared.
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class ShareDataEvent {

    public abstract void call(IBridgeEnv env, GoodsShareModel data);
}
