/*
 * Wraps Umeng push calls behind a lazily created, unlocked singleton; both calls do nothing unless
 * Utils.isJalreZa() returns true.
 */
package cn.valririo.util;

import android.app.Activity;

import cn.valririo.common.Utils;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.pridaren.MyApplication;

/**
 * 友盟推送帮助类
 */
public class UmengPushUtil {

    private static UmengPushUtil instance;

    public static UmengPushUtil getInstance() {
        if (instance == null) {
            instance = new UmengPushUtil();
        }
        return instance;
    }

    /**
     * 推送统计工具
     * @param activity
     */
    public void initPushOnAppStart(Activity activity) {
        // 推送统计
        if (Utils.isJalreZa()) {
            PushAgent.getInstance(activity).onAppStart();
        }
    }

    /**
     * 添加别名（手机号码）
     * @param mobile
     */
    public void AddAlias(final String mobile) {
        if (Utils.isJalreZa()) {
            // Registers the mobile number as an alias of type "MJLF" on the push agent held by
            // MyApplication; the empty callback discards the result.
            MyApplication.mPushAgent.addAlias(mobile, "MJLF", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                }
            });
        }
    }
}
