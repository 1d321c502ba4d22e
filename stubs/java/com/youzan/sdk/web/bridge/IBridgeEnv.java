// Stand-in for the Youzan shop SDK (com.youzan.sdk.web.bridge.IBridgeEnv), which no registry serves:
// the page environment an event is called from.
package com.youzan.sdk.web.bridge;

import android.webkit.WebView;

public interface IBridgeEnv {

    WebView getWebView();
}
