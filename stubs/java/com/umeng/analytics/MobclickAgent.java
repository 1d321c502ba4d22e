// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry serves.
// Records nothing: no statistics leave the app.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
