// Stand-in for Umeng share's sign-in service (com.umeng.socialize.UMShareAPI). It answers as a
// phone without WeChat installed (sign-in and profile requests end in onError, on the main thread)
// unless a run or a test has handed it a WeChat account with setAccount: then both answer
// onComplete with that account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final int ACTION_AUTH = 0;
    private static final int ACTION_GET_INFO = 1;
    private static UMShareAPI instance;
    private static java.util.Map<String, String> account;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The WeChat account signed in on this phone (null: WeChat is not installed). */
    public static void setAccount(String uid, String name, String avatarUrl) {
        if (uid == null) {
            account = null;
            return;
        }
        account = new java.util.HashMap<>();
        account.put("uid", uid);
        account.put("name", name);
        account.put("profile_image_url", avatarUrl);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTH, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_INFO, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final java.util.Map<String, String> signedIn = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (signedIn == null) {
                    listener.onError(platform, action, new IllegalStateException("WeChat is not installed"));
                } else {
                    listener.onComplete(platform, action, new java.util.HashMap<>(signedIn));
                }
            }
        });
    }
}
