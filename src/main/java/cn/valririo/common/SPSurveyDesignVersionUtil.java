/*
 * Stores integer version numbers in the private preference file survey_design_version_preferences,
 * under keys such as SURVEY_DESIGN_VERSION. It works through a singleton created from the first
 * caller's context.
 */
package cn.valririo.common;

import android.content.Context;
import android.content.SharedPreferences;

//设计勘察编辑版本号----保存到本地
public class SPSurveyDesignVersionUtil {

    public static final String SURVEY_DESIGN_VERSION = "surveyDesignVersion";

    private final String SP_NAME = "survey_design_version_preferences";

    SharedPreferences sp;

    private Context context;

    private static SPSurveyDesignVersionUtil mInstance;

    private SPSurveyDesignVersionUtil(Context context) {

        this.context = context.getApplicationContext();

        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    }

    /**
     * 单例方法
     */
    public static SPSurveyDesignVersionUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPSurveyDesignVersionUtil(context);
        }
        return mInstance;
    }


    /**
     * commit writes synchronously before returning.
     */
    public void setSP(String key, int value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public int getSP(String key) {
        // -1 marks a key that was never saved, so a stored version of -1 cannot be told apart from
        // no version.
        int res = sp.getInt(key, -1);
        return res;
    }


}
