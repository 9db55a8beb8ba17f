/*
 * Singleton wrapper around the private preference file baojia_preferences, storing string values;
 * BAO_JIA_INFO is the key name offered to callers. setSP commits synchronously. getSP returns an
 * empty string for a missing key, so a missing key and a stored empty string read the same.
 */
package cn.valririo.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SPBaoJiaUtil {

    public static final String BAO_JIA_INFO = "baojiaInfo";

    private final String SP_NAME = "baojia_preferences";

    SharedPreferences sp;

    private Context context;

    private static SPBaoJiaUtil mInstance;

    private SPBaoJiaUtil(Context context) {

        this.context = context.getApplicationContext();

        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    }

    /**
     * 单例方法
     */
    public static SPBaoJiaUtil getInstance(Context context) {
        if (mInstance == null) {
            // Only the first caller's context is used; context arguments on later calls are
            // ignored.
            mInstance = new SPBaoJiaUtil(context);
        }
        return mInstance;
    }


    public void setSP(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public String getSP(String key) {
        String res = sp.getString(key, "");
        return res;
    }


}
