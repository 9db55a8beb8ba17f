/*
 * Reports user actions to Umeng analytics through MobclickAgent, one static method per action,
 * each given the caller's context. Most methods send a plain event ID with a label. The later
 * group instead builds a fresh one-entry map, with a Chinese description mapped to "1", and sends
 * it through onEventValue with the value 1. The methods share no state and need no call order.
 */
package cn.valririo.util;

import android.app.Activity;
import android.content.Context;

import cn.valririo.toolkit.BaseActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengAppUtil {

   private static final boolean EOject = true ;


    /**
     * Each method reports one fixed event ID, all with the same label "JalreZa", so renaming an ID
     * starts a separate series in the analytics console.
     */
    public static void mjlfSet( BaseActivity activity ) {
        MobclickAgent.onEvent(activity, "mjlf_set", "JalreZa");

    }

    /**
     * Accepts any Context, unlike the methods typed to BaseActivity, which cannot be called with a
     * plain Activity or other Context.
     */
    public static void openVip(Context activity) {
        MobclickAgent.onEvent(activity, "vip", "JalreZa");
    }

    public static void renewalVip(Context activity){
        MobclickAgent.onEvent(activity, "renewal_vip", "JalreZa");
    }
    public static void home_photo(Context activity) {
        MobclickAgent.onEvent(activity, "home_photo", "JalreZa");
    }

    public static void buyBluetooth(Context activity){
        // The event ID is "buyBlue", not the method name; search for this string when tracing a
        // console event back to code.
        MobclickAgent.onEvent(activity, "buyBlue", "JalreZa");
    }
    public static void setDrawingTemplate(Context activity){
        MobclickAgent.onEvent(activity, "setDrawing", "JalreZa");
    }
    public static void setProjectPriceTemplate(Context activity){
        MobclickAgent.onEvent(activity, "setPrice", "JalreZa");
    }
    public static void recommendToAll(Context activity){
        MobclickAgent.onEvent(activity, "recommend", "JalreZa");
    }
    public static void ideaFeedback(Context activity) {
        MobclickAgent.onEvent(activity, "idea", "JalreZa");
    }


    /**
     * Takes a plain Activity; its ID is the only one here with an "_Android" suffix.
     */
    public static void AddNewHouse(Activity activity){
        MobclickAgent.onEvent(activity, "AddNewHouse_Android", "JalreZa");
    }


    public static void measure_view(BaseActivity activity){
        MobclickAgent.onEvent(activity, "measure_view", "JalreZa");
    }

    public static void measure_bird(BaseActivity activity){
        MobclickAgent.onEvent(activity, "measure_bird", "JalreZa");
    }

    /**
     * ID "intelligence", kept distinct from intelligenceLayout's "layout".
     */
    public static void intelligenceMeasure(BaseActivity activity){
        MobclickAgent.onEvent(activity, "intelligence", "JalreZa");
    }
    /**
     * 3D页
     * @param activity
     */
    public static void Show3D(BaseActivity activity){
        MobclickAgent.onEvent(activity, "3D", "JalreZa");
    }

    public static void originalDrawings(BaseActivity activity){
        MobclickAgent.onEvent(activity, "originalDrawings", "JalreZa");
    }


    public static void areaList(BaseActivity activity){
        MobclickAgent.onEvent(activity, "areaList", "JalreZa");
    }

    public static void photo(BaseActivity activity){
        MobclickAgent.onEvent(activity, "photo", "JalreZa");
    }

    public static void downlodeDrawing(BaseActivity activity){
        MobclickAgent.onEvent(activity, "downlodeDrawing", "JalreZa");
    }
    public static void downlodeCAD(BaseActivity activity){
        MobclickAgent.onEvent(activity, "downlodeCAD", "JalreZa");
    }
    public static void budget(BaseActivity activity){
        MobclickAgent.onEvent(activity, "budget", "JalreZa");
    }

    public static void materialsalculate(BaseActivity activity){
        // The ID sent is "materials"; callers reach it through the name materialsalculate, so
        // renaming the method leaves the reported series unchanged.
        MobclickAgent.onEvent(activity, "materials", "JalreZa");
    }

    public static void intelligenceLayout(BaseActivity activity){
        MobclickAgent.onEvent(activity, "layout", "JalreZa");
    }
    public static void circuit(BaseActivity activity){
        MobclickAgent.onEvent(activity, "circuit", "JalreZa");
    }
    public static void circuitList(BaseActivity activity){
        MobclickAgent.onEvent(activity, "circuitList", "JalreZa");
    }
    /**
     * syn, shared, wx and pyq each send their own ID, so each is counted separately.
     */
    public static void syn(BaseActivity activity){
        MobclickAgent.onEvent(activity, "syn", "JalreZa");

    }

    public static void shared(BaseActivity activity){
        MobclickAgent.onEvent(activity, "shared", "JalreZa");

    }
    public static void wx(BaseActivity activity){
        MobclickAgent.onEvent(activity, "wx", "JalreZa");

    }

    public static void pyq(BaseActivity activity){
        MobclickAgent.onEvent(activity, "pyq", "JalreZa");

    }

    public static void ShowCAD(BaseActivity activity){
        // A new map is built on each call; its single key is the Chinese attribute name and its
        // value is the string "1".
        Map<String, String> m = new HashMap<String, String>();
        m.put("平面图", "1");
        // onEventValue sends the attribute map with the numeric value 1, so each call adds 1 to
        // the "CAD" value total, whereas the methods above attach the label instead of a map.
        MobclickAgent.onEventValue(activity, "CAD",m , 1);
    }

    public static void draft(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("草图", "1");
        MobclickAgent.onEventValue(activity, "draft",m , 1);
    }

    /** 2d布局页*/
    public static void ShowDesign2D(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("平面布局-2d", "1");
        // Design2D and Design3D are separate IDs; which one is reported depends only on which
        // method the caller picks.
        MobclickAgent.onEventValue(activity, "Design2D",m, 1);
    }

    /**
     * 3D布局
     * @param activity
     */
    public static void ShowDesign3D(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("平面布局-3d", "1");
        MobclickAgent.onEventValue(activity, "Design3D",m, 1);
    }

    /**隨手量上傳*/
    public static void home_upPhoto(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("随手量上传照片", "1");
        // home_upPhoto and upPhoto send different IDs and different attribute keys, so the two
        // upload entry points stay apart in the statistics.
        MobclickAgent.onEventValue(activity, "home_upPhoto",m, 1);
    }

    public static void measure(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("测距", "1");
        MobclickAgent.onEventValue(activity, "measure",m, 1);
    }

    public static void memo(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("备忘录", "1");
        MobclickAgent.onEventValue(activity, "memo",m, 1);
    }

    public static void sms(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("短信分享", "1");
        MobclickAgent.onEventValue(activity, "sms",m, 1);
    }

    public static void upPhoto(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("上传照片", "1");
        MobclickAgent.onEventValue(activity, "upPhoto",m, 1);
    }

    public static void ShowVCAD(BaseActivity activity){
        Map<String, String> m = new HashMap<String, String>();
        m.put("立面图", "1");
        // Counterpart of ShowCAD for the elevation drawing: ID "VCAD" rather than "CAD".
        MobclickAgent.onEventValue(activity, "VCAD",m, 1);
    }
}
