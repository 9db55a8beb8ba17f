/*
 * Singleton wrapper around the private preference file named preferences, holding string values
 * under the four key constants.
 */
package cn.valririo.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    public static final String CITY_LIST = "CityList";
    public static final String MATERIAL_ROAD_WORK = "MaterialRoadWork";
    public static final String INDIVIDUAL_NEED = "IndividualNeed";
    public static final String ROOM_ELEMENT = "RoomElement";

    private final String SP_NAME = "preferences";

    SharedPreferences sp;

    private Context context;

    private static SPUtil mInstance;

    private SPUtil(Context context) {

        this.context = context.getApplicationContext();

        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    }

    /**
     * 单例方法
     */
    public static SPUtil getInstance(Context context) {
        // Only the first caller's context is used, and its application context is kept; context
        // arguments on later calls are ignored.
        if (mInstance == null) {
            mInstance = new SPUtil(context);
        }
        return mInstance;
    }


    public void setSP(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * A missing key reads as an empty string, the same as a stored empty value.
     */
    public String getSP(String key) {
        String res = sp.getString(key, "");
        return res;
    }


}
