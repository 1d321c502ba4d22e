// Stand-in for the Youzan shop SDK (com.youzan.sdk.YouzanSDK), which no registry serves. There is no shop account
// service here: registering reports success on the main looper; a user without an id is refused.
package com.youzan.sdk;

import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanSDK {

    private YouzanSDK() {
    }

    public static void asyncRegisterUser(final YouzanUser youzanUser, final OnRegister callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (youzanUser == null || youzanUser.getUserId() == null || youzanUser.getUserId().length() == 0) {
                    callback.onFailed(new QueryError("用户ID为空"));
                    return;
                }
                callback.onSuccess();
            }
        });
    }
}
