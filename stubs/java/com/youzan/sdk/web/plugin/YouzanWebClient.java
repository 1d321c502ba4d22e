// Stand-in for the Youzan shop SDK (com.youzan.sdk.web.plugin.YouzanWebClient), which no registry serves:
// the shop's WebViewClient, a plain android.webkit.WebViewClient here (links load in the same WebView).
package com.youzan.sdk.web.plugin;

import android.webkit.WebViewClient;

public class YouzanWebClient extends WebViewClient {
}
