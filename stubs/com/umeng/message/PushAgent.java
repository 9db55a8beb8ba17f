// Stand-in for Umeng push (com.umeng.message.PushAgent): the push service is not rebuilt. The
// device never gets a push token, so registration and aliases report failure.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            // Answers before register returns; Umeng answers later, asynchronously.
            callback.onFailure("-1", "push service not available");
        }
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, "push service not available");
        }
    }
}
