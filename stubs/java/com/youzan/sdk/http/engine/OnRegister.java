// Stand-in for the Youzan shop SDK (com.youzan.sdk.http.engine.OnRegister), which no registry serves.
package com.youzan.sdk.http.engine;

public interface OnRegister {

    void onSuccess();

    void onFailed(QueryError queryError);
}
