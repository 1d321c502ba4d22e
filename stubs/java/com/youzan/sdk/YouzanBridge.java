// Stand-in for the Youzan shop SDK (com.youzan.sdk.YouzanBridge), which no registry serves. A plain bridge over
// the WebView it is given: create() sets the web and chrome clients on that WebView (pages load in it),
// add() keeps share events, sharePage() calls them with the page's title and address.
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.util.ArrayList;
import java.util.List;

public class YouzanBridge implements IBridgeEnv {

    private final WebView webView;
    private final List<ShareDataEvent> shareEvents = new ArrayList<ShareDataEvent>();

    private YouzanBridge(WebView webView) {
        this.webView = webView;
    }

    public static Builder build(Activity activity, WebView webView) {
        return new Builder(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    public YouzanBridge add(ShareDataEvent event) {
        shareEvents.add(event);
        return this;
    }

    /** Shares the page showing now: each share event gets its title and address. */
    public void sharePage() {
        GoodsShareModel data = new GoodsShareModel(webView.getTitle(), webView.getUrl(), null);
        for (ShareDataEvent event : new ArrayList<ShareDataEvent>(shareEvents)) {
            event.call(this, data);
        }
    }

    public static class Builder {
        private final WebView webView;
        private WebViewClient webClient;
        private WebChromeClient chromeClient;

        Builder(WebView webView) {
            this.webView = webView;
        }

        public Builder setWebClient(YouzanWebClient client) {
            this.webClient = client;
            return this;
        }

        public Builder setChromeClient(YouzanChromeClient client) {
            this.chromeClient = client;
            return this;
        }

        public YouzanBridge create() {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(webClient != null ? webClient : new YouzanWebClient());
            webView.setWebChromeClient(chromeClient != null ? chromeClient : new YouzanChromeClient());
            return new YouzanBridge(webView);
        }
    }
}
