/*
 * Singleton wrapper around the private preference file need_report_preferences, storing strings
 * under keys such as REPORT_INFO. Writes commit synchronously. getSP returns an empty string for a
 * missing key, and getAll returns every stored entry.
 */
package cn.valririo.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPNeedReportUtil {

    public static final String REPORT_INFO = "reportInfo";

    private final String SP_NAME = "need_report_preferences";

    SharedPreferences sp;

    private Context context;

    private static SPNeedReportUtil mInstance;

    private SPNeedReportUtil(Context context) {

        this.context = context.getApplicationContext();

        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    }

    /**
     * 单例方法
     */
    public static SPNeedReportUtil getInstance(Context context) {
        if (mInstance == null) {
            // Only the first caller's context is used; context arguments on later calls are
            // ignored.
            mInstance = new SPNeedReportUtil(context);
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

    public Map<String, String> getAll() {
        // Unchecked cast. The values are strings because setSP stores only strings, provided
        // nothing else writes to this file.
        return (Map<String, String>) sp.getAll();
    }


}
