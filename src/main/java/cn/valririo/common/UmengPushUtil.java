/*
 * Lazily created singleton that forwards push-service calls to the Umeng PushAgent only when
 * Utils.isJalreZa() returns true. One call marks app start for an activity; the other binds a
 * mobile number as an alias.
 */
package cn.valririo.common;

import android.app.Activity;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.pridaren.MyApplication;

public class UmengPushUtil {

    private static UmengPushUtil instance;

    public static UmengPushUtil getInstance() {
        if (instance == null) {
            instance = new UmengPushUtil();
        }
        return instance;
    }

    /**
     * Push tracking runs only in the build where Utils.isJalreZa is true; other builds skip it
     * silently.
     */
    public void initPushOnAppStart(Activity activity) {

        if (!Utils.isJalreZa()) {
            return;
        }

        PushAgent.getInstance(activity).onAppStart();
    }

    public void AddAlias(String mobile) {

        if (!Utils.isJalreZa()) {
            return;
        }

        // The alias type is MJLF. The callback is empty, so the success or failure of the binding
        // is ignored.
        MyApplication.mPushAgent.addAlias(mobile, "MJLF", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
            }
        });
    }


}
