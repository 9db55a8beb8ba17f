/*
 * Budget tests start from Home's 预算 tile with a house name unique to each test, then fill the need
 * report through needReport. Each test checks both the rows the screens show and what the backend
 * returns from /budget/getReport or /budget/userQuotationList. Robolectric does not deliver
 * results, so screens started for a result are built by forResult and answered by giveBack. settle
 * and AppLauncher.follow run the looper between steps. page calls a web view's JavaScript
 * interface methods by reflection, as a page would. find and row locate views by their text or
 * position, since most rows have no ids.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridaren.activity.EditNeedActivity;
import com.pridaren.activity.EditNeedInfoActivity;
import com.pridaren.activity.JiaBaoJiaActivity;
import com.pridaren.activity.JiaBaoJiaInfoActivity;
import com.pridaren.activity.JiaHomeActivity;
import com.pridaren.activity.JiaNeedReportByRoomActivity;
import com.pridaren.activity.JiaSelectNeedItemActivity;
import com.pridaren.activity.JiaSetBaoJiaTemplateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalreza.engine.HouseStore;
import cn.valririo.common.SPUtil;
import cn.valririo.util.SynchUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Budget: the need report, the quote and its view, the price template, the sync. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BudgetTest {

    @Test
    public void needReportByRoomIsSavedAndOpensTheQuote() throws Exception {
        Activity home = TestSupport.loginWithHouse("预算一村");
        Activity quote = needReport(home);
        assertEquals(JiaBaoJiaActivity.class, quote.getClass());
        // getReport with reportType "budget" returns the saved need report; "quotation" returns
        // the priced quote.
        JSONObject saved = TestSupport.post("/budget/getReport", new JSONObject().put("token", token())
                .put("houseId", houseId(quote)).put("reportType", "budget")).getJSONObject("result");
        JSONObject room = saved.getJSONArray("roomArray").getJSONObject(0);
        assertEquals("客厅", room.getString("name"));
        assertEquals("地砖", room.getJSONArray("floorArray").getJSONObject(0).getString("materialName"));
        // The floor's 地砖 carries three base materials, matching the three work items the edit
        // screen lists.
        assertEquals(3, room.getJSONArray("floorArray").getJSONObject(0).getJSONArray("basicMaterialArray").length());
        assertEquals("垃圾清运", room.getJSONArray("otherNeedArray").getJSONObject(0).getString("name"));
        assertEquals("门套", saved.getJSONObject("doorInfo").getJSONArray("basicMaterialArray").getJSONObject(0).getString("name"));
        // HouseStore's copy of the house on the device is flagged once the report is saved.
        assertTrue(HouseStore.info(houseId(quote)).getBoolean("hasDemandR"));
        // Home now knows the house has a report: its tile opens the quote
        assertEquals(JiaBaoJiaActivity.class, tile(home).getClass());
    }

    @Test
    public void quoteIsPricedFromTheTemplateAndTheRoomsAndSaved() throws Exception {
        Activity quote = needReport(TestSupport.loginWithHouse("预算二村"));
        // Settling lets the quote finish loading its template prices before the rows are read.
        TestSupport.settle(1000);
        // Child 1 of the quote's layout is the living room and child 3 the doors block.
        ViewGroup living = (ViewGroup) ((ViewGroup) quote.findViewById(R.id.linear_layout)).getChildAt(1);
        // the living room, 5 m x 4 m: floor area 20, wall area 50.4; template prices 60/15/35
        assertRow(living, R.id.layout_floor_item, 1, "地砖", "60.0", "20.0");
        assertRow(living, R.id.layout_wall_item, 1, "乳胶漆", "60.0", "50.4");
        assertRow(living, R.id.layout_roof_item, 1, "石膏板", "60.0", "20.0");
        assertRow(living, R.id.layout_other_item, 1, "垃圾清运", "500.0", "1");
        View doors = ((ViewGroup) quote.findViewById(R.id.linear_layout)).getChildAt(3);
        // door trim: (0.9 + 2 x 2.1) m
        assertRow(doors, R.id.layout_floor_item, 2, "门套", "15.0", "5.1");

        ((android.widget.EditText) row(living, R.id.layout_floor_item, 1).getChildAt(1)).setText("80");
        ((android.widget.EditText) row(living, R.id.layout_wall_item, 1).getChildAt(2)).setText("40");
        // a number of only a sign counts as 0
        ((android.widget.EditText) row(living, R.id.layout_other_item, 1).getChildAt(2)).setText("-");
        // 水泥砂浆 turned off
        row(living, R.id.layout_floor_item, 2).getChildAt(0).performClick();

        TestSupport.tap(quote, R.id.txt_other_baojia);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's name field opens an item picker for a result. After it returns, the
        // quantity 32 is typed before confirming.
        dialog.findViewById(R.id.txt_name).performClick();
        Activity select = forResult(quote);
        ((View) find(select.getWindow().getDecorView(), "水电改造").getParent()).performClick();
        TestSupport.tap(select, R.id.btn_submit);
        giveBack(select, quote);
        ((TextView) dialog.findViewById(R.id.edit_number)).setText("32");
        dialog.findViewById(R.id.tv_confirm).performClick();

        TestSupport.tap(quote, R.id.btn_submit);
        Activity info = AppLauncher.follow(quote, 1500);
        assertEquals(JiaBaoJiaInfoActivity.class, info.getClass());
        JSONObject saved = TestSupport.post("/budget/getReport", new JSONObject().put("token", token())
                .put("houseId", houseId(quote)).put("reportType", "quotation")).getJSONObject("result");
        // floor 80x20 + 35x20, wall 60x40 + 50x50.4, ceiling 110x20, other 0: 9420;
        // door trim 15x5.1 = 76.5; added 水电改造 90x32 = 2880
        assertEquals(12376.5, saved.getDouble("totalPrice"), 0.001);
        // totalSize is 32 here and also in tests that add no item.
        assertEquals(32.0, saved.getDouble("totalSize"), 0.001);
        assertTrue(HouseStore.info(houseId(quote)).getBoolean("hasQuotationR"));
    }

    @Test
    public void quoteViewShowsTheServerCopyAndTheLocalOneOffline() throws Exception {
        Activity home = TestSupport.loginWithHouse("预算三村");
        Activity quote = needReport(home);
        TestSupport.settle(1000);
        TestSupport.tap(quote, R.id.btn_submit);
        Activity info = AppLauncher.follow(quote, 1500);
        assertEquals(JiaBaoJiaInfoActivity.class, info.getClass());
        // The total is shown with thousands grouping and two decimals.
        assertShows(info, "预算三村1-101", "面积：32.0㎡", "总报价：10,520.50元");
        // the living room: its title shows what its items are
        View living = ((ViewGroup) info.findViewById(R.id.linear_layout)).getChildAt(2);
        living.findViewById(R.id.txt_room_name).performClick();
        TestSupport.settle(1000);
        // The room title opens a dialog listing each item's work description.
        String desc = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString();
        assertTrue(desc, desc.contains("地砖 - 基础施工项：\n地砖主材，按平米计"));

        // its step link goes back to the quote, which loads the saved one
        TestSupport.tap(info, R.id.txt_two_step);
        Activity again = AppLauncher.follow(info, 1500);
        assertEquals(JiaBaoJiaActivity.class, again.getClass());
        assertRow(((ViewGroup) again.findViewById(R.id.linear_layout)).getChildAt(1), R.id.layout_wall_item, 1, "乳胶漆", "60.0", "50.4");

        // and the first step's link reopens the report as it was saved
        TestSupport.tap(again, R.id.txt_first_step);
        Activity report = AppLauncher.follow(again, 1500);
        assertEquals(JiaNeedReportByRoomActivity.class, report.getClass());
        View room = ((ViewGroup) report.findViewById(R.id.layout_room)).getChildAt(1);
        assertEquals("乳胶漆", ((TextView) room.findViewById(R.id.txt_wall)).getText().toString());

        // Home's tile opens the view; offline it shows the copy kept on the device
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertShows(tile(home), "预算三村1-101", "面积：32.0㎡", "总报价：10,520.50元");
    }

    @Test
    public void priceTemplateChangesTheNextQuote() throws Exception {
        Activity home = TestSupport.loginWithHouse("预算四村");
        // The template screen is built directly, so settling alone lets its lists load.
        Activity template = Robolectric.buildActivity(JiaSetBaoJiaTemplateActivity.class).setup().get();
        TestSupport.settle(1000);
        ViewGroup items = template.findViewById(R.id.layout_item);
        // Child 2 of the item layout holds the basic rows: 地砖 first, then 水泥砂浆.
        ViewGroup basic = (ViewGroup) items.getChildAt(2);
        // 地砖 at 88; 水泥砂浆 emptied, which is 0
        setPrice(template, (LinearLayout) basic.getChildAt(0), "88");
        setPrice(template, (LinearLayout) basic.getChildAt(1), "");
        // An emptied price is shown as "0".
        assertEquals("0", ((TextView) ((LinearLayout) basic.getChildAt(1)).getChildAt(1)).getText().toString());
        // a custom item deleted
        find(items, "开关插座安装").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.settle(1000);
        assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
        assertEquals(null, find(template.findViewById(R.id.layout_item), "开关插座安装"));
        JSONObject others = TestSupport.post("/budget/userQuotationList", new JSONObject().put("token", token()).put("others", true));
        // The "others" list confirms on the server that the first custom group is left with three
        // items.
        assertEquals(3, others.getJSONArray("result").getJSONObject(0).getJSONArray("quotations").length());

        // the web page that adds an item gets what it needs, and its close reloads the list
        find(items, "+ 增加施工项").performClick();
        Activity add = forResult(template);
        // page plays the web page's call: a req_token message is answered with JSON holding the
        // user's token and type 2.
        JSONObject given = new JSONObject(page(add, R.id.jia_shopping_web, "mjCADTemplate", "JsCallback_onJSMsg", "{\"cmd\":\"req_token\"}"));
        assertEquals(token(), given.getString("token"));
        assertEquals(2, given.getInt("type"));
        // closePage finishes the screen, and handing its result back makes the template reload. 地砖
        // still showing 88.0 shows that the reload kept the new price.
        page(add, R.id.jia_shopping_web, "mjCADTemplate", "closePage", null);
        TestSupport.settle(1000);
        giveBack(add, template);
        assertEquals("88.0", ((TextView) ((LinearLayout) ((ViewGroup) items.getChildAt(2)).getChildAt(0)).getChildAt(1)).getText().toString());

        // the custom work items page
        TestSupport.tap(template, R.id.img_custom_procedure);
        Activity custom = AppLauncher.follow(template, 500);
        assertEquals(token(), page(custom, R.id.jia_web, "mjProcedure", "Js_getToken", null));
        // Emptying the stored list first means the 12 entries read after closing come from the
        // reload.
        SPUtil.getInstance(custom).setSP("MaterialRoadWork", "[]");
        page(custom, R.id.jia_web, "mjProcedure", "JsCallback_onJSMsg", "{\"cmd\":\"closePage\"}");
        TestSupport.settle(1000);
        assertEquals(12, new org.json.JSONArray(SPUtil.getInstance(custom).getSP("MaterialRoadWork")).length());

        // The report is filled again on the same house, so the new quote is priced from the
        // changed template.
        Activity quote = needReport(home);
        TestSupport.settle(1000);
        View living = ((ViewGroup) quote.findViewById(R.id.linear_layout)).getChildAt(1);
        assertRow(living, R.id.layout_floor_item, 1, "地砖", "88.0", "20.0");
        assertRow(living, R.id.layout_floor_item, 2, "水泥砂浆", "0.0", "20.0");
    }

    @Test
    public void reportAndQuoteKeptOfflineAreUploadedOnTheNextStart() throws Exception {
        Activity home = TestSupport.loginWithHouse("预算五村");
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The live network is kept so it can be restored later.
        android.net.NetworkInfo online = ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // No "other" item is added this time.
        Activity quote = needReport(home, false);
        TestSupport.settle(1000);
        TestSupport.tap(quote, R.id.btn_submit);
        Activity info = AppLauncher.follow(quote, 1000);
        // offline the view shows the quote kept on the device
        assertEquals("总报价：0.00元", ((TextView) info.findViewById(R.id.txt_total_price)).getText().toString());
        String houseId = houseId(quote);
        JSONObject none = new JSONObject().put("token", token()).put("houseId", houseId).put("reportType", "budget");
        // An empty result object shows that nothing reached the server while offline.
        assertEquals(0, TestSupport.post("/budget/getReport", none).getJSONObject("result").length());

        // the server answers again; Home is opened anew (in a new process: no sync helper yet)
        network.setActiveNetworkInfo(online);
        SynchUtil.mInstance = null;
        // A fresh Home start uploads the report and quote kept on the device.
        Robolectric.buildActivity(JiaHomeActivity.class).setup();
        TestSupport.settle(1000);
        assertEquals("客厅", TestSupport.post("/budget/getReport", none).getJSONObject("result")
                .getJSONArray("roomArray").getJSONObject(0).getString("name"));
        assertEquals(32.0, TestSupport.post("/budget/getReport", none.put("reportType", "quotation"))
                .getJSONObject("result").getDouble("totalSize"), 0.001);
        assertTrue(HouseStore.info(houseId).getBoolean("hasQuotationR"));
    }

    @Test
    public void materialPlusEditsItsWorkItems() throws Exception {
        // This house has no report yet, so the tile opens the need report.
        Activity report = tile(TestSupport.loginWithHouse("预算六村"));
        View living = ((ViewGroup) report.findViewById(R.id.layout_room)).getChildAt(1);
        pick(living, R.id.txt_floor);
        ViewGroup floor = living.findViewById(R.id.layout_floor_item);
        // The floor section's last child opens the edit screen for the chosen material.
        floor.getChildAt(floor.getChildCount() - 1).performClick();
        Activity edit = forResult(report);
        assertEquals(EditNeedActivity.class, edit.getClass());
        ListView list = edit.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(find(list.getAdapter().getView(0, null, list), "地砖主材，按平米计"));

        // Only the position matters for this click, so no view is passed.
        list.performItemClick(null, 0, 0);
        Activity info = forResult(edit);
        assertEquals(EditNeedInfoActivity.class, info.getClass());
        TestSupport.type(info, R.id.edit_price, "72.5");
        TestSupport.tap(info, R.id.btn_submit);
        TestSupport.settle(1000);
        giveBack(info, edit);
        assertNotNull(find(list.getAdapter().getView(0, null, list), "72.5"));
        // The server's template now holds the new price for this item id.
        assertEquals(72.5, item("d0010").getDouble("price"), 0.001);

        // back to the report, which builds its rooms again
        edit.finish();
        giveBack(edit, report);
        assertEquals(5, ((ViewGroup) report.findViewById(R.id.layout_room)).getChildCount());
    }

    /** The need report from Home's tile: the living room's floor, wall and ceiling, an "other" item, the door
     *  trim; submitted, it opens the quote. */
    static Activity needReport(Activity home) throws Exception {
        return needReport(home, true);
    }

    static Activity needReport(Activity home, boolean other) throws Exception {
        Activity report = tile(home);
        assertEquals(JiaNeedReportByRoomActivity.class, report.getClass());
        ViewGroup rooms = report.findViewById(R.id.layout_room);
        // the two rooms and the doors/windows between the fixed first and last children
        assertEquals(5, rooms.getChildCount());
        View living = rooms.getChildAt(1);
        assertEquals("客厅", ((TextView) living.findViewById(R.id.txt_room_name)).getText().toString());
        pick(living, R.id.txt_floor);
        pick(living, R.id.txt_wall);
        pick(living, R.id.txt_roof);
        assertEquals("地砖", ((TextView) living.findViewById(R.id.txt_floor)).getText().toString());
        // Child 3 is the doors and windows block, and its 门套 entry is switched on by a click.
        find(rooms.getChildAt(3), "门套").performClick();

        if (other) {
            pickOther(report, living);
        }
        TestSupport.tap(report, R.id.btn_submit);
        return AppLauncher.follow(report, 1500);
    }

    /** The "other" picker of a room: first nothing, then 垃圾清运. */
    static void pickOther(Activity report, View room) throws Exception {
        ViewGroup others = room.findViewById(R.id.layout_other_item);
        // The section's last child is the entry that opens the item picker.
        others.getChildAt(others.getChildCount() - 1).performClick();
        Activity select = forResult(report);
        assertEquals(JiaSelectNeedItemActivity.class, select.getClass());
        TestSupport.tap(select, R.id.btn_submit);
        // nothing picked yet: the picker stays
        assertTrue(!select.isFinishing());
        ((View) find(select.getWindow().getDecorView(), "垃圾清运").getParent()).performClick();
        TestSupport.tap(select, R.id.btn_submit);
        giveBack(select, report);
    }

    // ---- helpers: the user's taps, and the host's part for results -------------------------------

    static String houseId(Activity activity) {
        // Reads the house bean from the intent's "bean_extra", so it works on any screen started
        // with one.
        return ((cn.valririo.bean.MJHouseBean) activity.getIntent().getSerializableExtra("bean_extra"))._id;
    }

    /** An item of the user's price template, as the server keeps it. */
    static JSONObject item(String id) throws Exception {
        // Searches every group for the id and returns null when none matches.
        org.json.JSONArray groups = TestSupport.post("/budget/userQuotationList", new JSONObject().put("token", token()))
                .getJSONArray("result");
        for (int i = 0; i < groups.length(); i++) {
            org.json.JSONArray items = groups.getJSONObject(i).getJSONArray("quotations");
            for (int j = 0; j < items.length(); j++) {
                if (items.getJSONObject(j).getString("id").equals(id)) {
                    return items.getJSONObject(j);
                }
            }
        }
        return null;
    }

    static String token() {
        return cn.valririo.common.manager.AccountManager.getInstance().getToken();
    }

    /** Home's 预算 tile, and the screen it opens. */
    static Activity tile(Activity home) throws Exception {
        home.findViewById(R.id.view_budget).performClick();
        // The tile's next screen depends on what the house already has: the report, the quote or
        // the view.
        return AppLauncher.follow(home, 1000);
    }

    /** Opens a material picker and takes its first entry. */
    static void pick(View room, int id) {
        room.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's tv_select takes the entry, and idling applies it to the room.
        dialog.findViewById(R.id.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the caller started for a result. */
    static Activity forResult(Activity caller) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(next);
        // A start for a result is also recorded as a plain start. Taking it off that queue keeps a
        // later follow from building the screen a second time.
        shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(type, next.intent).setup().get();
        // Setting the calling activity lets the started screen see who started it.
        shadowOf(started).setCallingActivity(caller.getComponentName());
        TestSupport.settle(1000);
        return started;
    }

    /** Hands a finished screen's result back to its caller. */
    static void giveBack(Activity started, Activity caller) throws Exception {
        // A screen that did not finish fails here, before any result is passed.
        assertTrue(started.isFinishing());
        ShadowActivity shadow = shadowOf(started);
        // The started screen's own intent lets Robolectric match the result to the request code
        // recorded at start.
        shadowOf(caller).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        TestSupport.settle(1000);
    }

    static LinearLayout row(View room, int section, int index) {
        // Rows are the direct children of a section, found by position.
        return (LinearLayout) ((ViewGroup) room.findViewById(section)).getChildAt(index);
    }

    static void assertRow(View room, int section, int index, String name, String price, String number) {
        LinearLayout row = row(room, section, index);
        // Children 0, 1 and 2 of a row are its name, unit price and quantity.
        assertEquals(name, ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(price, ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals(number, ((TextView) row.getChildAt(2)).getText().toString());
    }

    static void assertShows(Activity info, String address, String size, String price) {
        assertEquals(JiaBaoJiaInfoActivity.class, info.getClass());
        assertEquals(address, ((TextView) info.findViewById(R.id.txt_address)).getText().toString());
        // the row shows each label once: the screen's own
        assertEquals(size + "\n" + price + "\n", DesignSupport.texts((View) info.findViewById(R.id.txt_total_size).getParent()));
    }

    /** A unit price set through the template's price dialog. */
    static void setPrice(Activity template, LinearLayout row, String price) throws Exception {
        // Child 1 is the price text, and clicking it opens the price dialog.
        row.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_price)).setText(price);
        dialog.findViewById(R.id.tv_confirm).performClick();
        TestSupport.settle(1000);
    }

    /** The page's call of a method of the object a screen gave its web view. */
    static String page(Activity screen, int web, String name, String method, String arg) throws Exception {
        // The SDK's WebView wraps an Android WebView through getView, and the shadow of that view
        // returns the interface added under the given name.
        Object bridge = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(web)).getView())
                .getJavascriptInterface(name);
        // A null arg chooses the method with no parameters, and otherwise the one taking a String.
        // setAccessible lets the call reach a bridge class that is not public.
        java.lang.reflect.Method call = arg == null ? bridge.getClass().getMethod(method)
                : bridge.getClass().getMethod(method, String.class);
        call.setAccessible(true);
        Object result = arg == null ? call.invoke(bridge) : call.invoke(bridge, arg);
        // Methods returning nothing give null; any other result is returned as its string.
        return result == null ? null : result.toString();
    }

    /** The view showing this text. */
    static View find(View root, String text) {
        // Matches only the exact text, and searches depth first so that the first match in child
        // order wins. Returns null when no view shows the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
