// Stand-in for the Youzan shop SDK (com.youzan.sdk.web.plugin.YouzanChromeClient), which no registry serves:
// the shop's WebChromeClient, a plain android.webkit.WebChromeClient here.
package com.youzan.sdk.web.plugin;

import android.webkit.WebChromeClient;

public class YouzanChromeClient extends WebChromeClient {
}
