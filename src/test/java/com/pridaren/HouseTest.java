/*
 * Runs the house jobs from Home after a login: create, choose, edit, delete and copy a house,
 * collaborate and sync, delete a shared house, share to vendors, and open the model preview and
 * the area list. The house list is started for a result. openList takes its request, build makes
 * the activity with Robolectric, and returnResult hands the list's result back to Home. Engine
 * views close through closeSurvey, which waits for the engine's answer. Tests with two users
 * register the second one and use TestSupport.post against the backend to make a house that
 * another owner synced and shared.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridaren.activity.JiaAreaListActivity;
import com.pridaren.activity.JiaHouseListActivity;
import com.pridaren.activity.JiaHouseOtherInfoActivity;
import com.pridaren.activity.JiaShareActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import cn.jalreza.engine.HouseStore;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The house jobs, each from the app's start after a login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseTest {

    @Test
    public void createRefusesAnEmptyFieldThenOpensTheSurveyAndHomeShowsTheHouse() throws Exception {
        Activity home = TestSupport.login();
        // Only the building is filled in at first. Confirming is refused with a toast, and the
        // dialog stays open for the missing estate name.
        TestSupport.tap(home, R.id.img_add_house);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_building)).setText("2-202");
        TestSupport.tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals("请填写小区名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_community)).setText("新城");
        TestSupport.tap(dialog.findViewById(R.id.tv_confirm));
        // Confirming opens the survey. Once it closes, Home shows the house as "estate building".
        closeSurvey(AppLauncher.follow(home, 1000));
        assertEquals("新城 2-202", houseName(home));
    }

    @Test
    public void listPicksTheCurrentHouse() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        // The second house is created straight in the store. The list shows both, newest first, so
        // row 0 is 月光小区.
        HouseStore.create(new JSONObject().put("village", "月光小区").put("buildingNo", "3-303"));
        ShadowActivity.IntentForResult request = openList(home);
        Activity list = build(request);
        ListView rows = rows(list, 0);
        assertEquals(2, rows.getAdapter().getCount());
        // A null view is enough, because the item click only uses the position to pick the house
        // and finish the list.
        rows.performItemClick(null, 0, 0); // newest first
        returnResult(home, request, list);
        assertEquals("月光小区 3-303", houseName(home));
    }

    @Test
    public void editedInfoRenamesTheHouseOnHome() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        TestSupport.tap(home, R.id.txt_house_name);
        Activity info = AppLauncher.follow(home, 1000);
        assertEquals(JiaHouseOtherInfoActivity.class, info.getClass());
        // Only the estate name and the client are changed, so the building stays 1-101 from
        // loginWithHouse.
        TestSupport.type(info, R.id.edt_house_community, "星河湾");
        TestSupport.type(info, R.id.edt_name, "王先生");
        TestSupport.tap(info, R.id.mjsdk_nav_right_txt);
        // 500 ms lets Home reload the house before its name is read.
        TestSupport.settle(500);
        assertEquals("星河湾 1-101", houseName(home));
        JSONObject saved = HouseStore.houses().get(0);
        // The client's name is saved under memoInfo.clientName.
        assertEquals("王先生", saved.getJSONObject("memoInfo").getString("clientName"));
    }

    @Test
    public void deleteRemovesTheHouseFromTheListAndHome() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        ShadowActivity.IntentForResult request = openList(home);
        Activity list = build(request);
        ListView rows = rows(list, 0);
        // The long press opens the row popup. Delete asks for confirmation, then the row leaves
        // the list. Home hides its house panel once there is no current house.
        longPress(rows, 0);
        TestSupport.tap(latestPopup().getContentView().findViewById(R.id.txt_delete));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getCount());
        TestSupport.settle(500);
        assertEquals(View.GONE, home.findViewById(R.id.layout_house_info).getVisibility());
    }

    @Test
    public void copyMakesANewHouseWithTheSourcesRooms() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        Activity list = build(openList(home));
        longPress(rows(list, 0), 0);
        TestSupport.tap(latestPopup().getContentView().findViewById(R.id.txt_copy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The copy dialog suggests the source's building with the suffix _复制.
        assertEquals("1-101_复制", ((EditText) dialog.findViewById(R.id.edt_building)).getText().toString());
        TestSupport.tap(dialog.findViewById(R.id.tv_confirm));
        // Confirming opens the copy's survey from the list. After it closes, the list has
        // finished, and the newest house is the copy, holding the source's two rooms.
        closeSurvey(AppLauncher.follow(list, 1000));
        assertTrue(list.isFinishing());
        JSONObject copy = HouseStore.houses().get(0);
        assertEquals("1-101_复制", copy.getString("buildingNo"));
        assertEquals(2, HouseStore.survey(copy.getString("_id")).getJSONArray("rooms").length());
        assertEquals("阳光小区 1-101_复制", houseName(home));
    }

    @Test
    public void syncedHouseSharedWithARegisteredPhoneShowsInItsSharedList() throws Exception {
        // The friend is registered before the owner logs in, so the second collaboration can
        // succeed. The fresh phone in the first one is unregistered.
        String friend = TestSupport.register("secret2");
        Activity home = TestSupport.loginWithHouse("合作小区");
        collaborate(home, TestSupport.newPhone());
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        collaborate(home, friend);
        assertEquals("协同成功", ShadowToast.getTextOfLatestToast());

        // Sync uploads the house after confirmation. 1000 ms lets the upload and its toast finish.
        TestSupport.tap(home, R.id.txt_synchronization);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        TestSupport.settle(1000);
        assertEquals("同步完成！", ShadowToast.getTextOfLatestToast());

        // The friend has no current house of their own yet, so Home hides the house panel. The
        // shared house is found under the list's second tab.
        Activity friendsHome = loginAgain(friend, "secret2");
        assertEquals(View.GONE, friendsHome.findViewById(R.id.layout_house_info).getVisibility());
        ShadowActivity.IntentForResult request = openList(friendsHome);
        Activity list = build(request);
        TestSupport.tap(list, R.id.indicator_two);
        ListView shared = rows(list, 1);
        assertEquals(1, shared.getAdapter().getCount());
        shared.performItemClick(null, 0, 0);
        returnResult(friendsHome, request, list);
        TestSupport.settle(1000);
        assertEquals("合作小区 1-101", houseName(friendsHome));
    }

    @Test
    public void deletingASharedHouseWaitsForTheServerThenRetries() throws Exception {
        String friend = TestSupport.register("secret2");
        shareWith(friend, "共享小区");
        Activity home = TestSupport.login(friend, "secret2");
        Activity list = build(openList(home));
        assertEquals("我的房屋", ((TextView) list.findViewById(R.id.indicator_one)).getText().toString());
        assertEquals("共享房屋", ((TextView) list.findViewById(R.id.indicator_two)).getText().toString());
        TestSupport.tap(list, R.id.indicator_two);
        ListView shared = rows(list, 1);
        longPress(shared, 0);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)); // -2: the server is asked first
        // 1000 ms covers the server call and the retry before the result is checked.
        TestSupport.settle(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shared.getAdapter().getCount());
        // The server no longer lists it.
        assertEquals(0, new JSONObject(MJSdk.getInstance().Execute("{\"ns\":\"house\",\"cmd\":\"query_my_houses\"}"))
                .getJSONObject("result").getJSONArray("houses").length());
    }

    @Test
    public void aWaitEventForAnotherHouseAnswers2006() throws Exception {
        String friend = TestSupport.register("secret2");
        String first = shareWith(friend, "甲小区");
        String second = shareWith(friend, "乙小区");
        TestSupport.login(friend, "secret2");
        // Another caller asks for the first house; the second one's wait event then meets its own.
        MJSdk.getInstance().Execute(new JSONObject().put("ns", "house").put("cmd", "query_house_info")
                .put("identifer", new JSONObject().put("_id", first)).toString());
        // The reply arrives on the callback. If none came within the settle, answer.get() is null
        // and the parse fails the test.
        final AtomicReference<String> answer = new AtomicReference<>();
        MJSdk.startQueryHouseFiles(second, "_id", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String response) {
                answer.set(response);
            }
        });
        TestSupport.settle(1000);
        assertEquals(2006, new JSONObject(answer.get()).getInt("errorCode"));
    }

    @Test
    public void shareShowsTheHouseAndSendsItToAVendor() throws Exception {
        // A fresh phone in the vendor id keeps it unique among vendors added by other tests.
        TestSupport.backend().houses.addVendor("v-" + TestSupport.newPhone(), "好家装饰", new JSONObject().put("field", "phone"));
        Activity home = TestSupport.loginWithHouse("阳光小区");
        TestSupport.tap(home, R.id.txt_share);
        Activity share = AppLauncher.follow(home, 1000);
        assertEquals(JiaShareActivity.class, share.getClass());
        assertEquals("阳光小区 1-101", ((TextView) share.findViewById(R.id.tv_name)).getText().toString());
        // Only the date label's prefix is checked, so any day passes.
        assertTrue(((TextView) share.findViewById(R.id.tv_date)).getText().toString().startsWith("日期：20"));
        android.graphics.drawable.Drawable qr = ((android.widget.ImageView) share.findViewById(R.id.iv_jia_qr)).getDrawable();
        // The QR code is 180 dp wide in pixels, so at density 2.0 its bitmap must be 360 wide.
        int side = Math.round(180 * share.getResources().getDisplayMetrics().density);
        assertEquals(side, ((android.graphics.drawable.BitmapDrawable) qr).getBitmap().getWidth());

        android.widget.AdapterView<?> vendors = share.findViewById(R.id.horizon_listview);
        assertTrue(vendors.getAdapter().getCount() > 0);
        int before = TestSupport.backend().houses.vendorShares.size();
        // Sharing to the last vendor row adds exactly one vendor share on the backend.
        vendors.performItemClick(null, vendors.getAdapter().getCount() - 1, 0);
        TestSupport.settle(500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, TestSupport.backend().houses.vendorShares.size());

        TestSupport.tap(share, R.id.iv_message);
        // The SMS intent's body must carry the house name.
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertTrue(sms.getStringExtra("sms_body").contains("阳光小区 1-101"));
        TestSupport.tap(share, R.id.iv_weixin);
        // After the share button is tapped, a toast mentioning 分享 must follow.
        TestSupport.settle(300);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("分享"));
    }

    @Test
    public void modelPreviewOpensAndClosesBackToHome() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        // Item 1 of the measure tile's more popup opens the engine's model preview.
        measureMenu(home, R.id.txt_item_1);
        Activity view = AppLauncher.follow(home, 1000);
        assertEquals(SurveyActivity.class, view.getClass());
        closeSurvey(view);
        assertTrue(view.isFinishing());
    }

    @Test
    public void areaListPageGetsTheSurveysRooms() throws Exception {
        Activity home = TestSupport.loginWithHouse("阳光小区");
        // Item 3 opens the area list page.
        measureMenu(home, R.id.txt_item_3);
        Activity page = AppLauncher.follow(home, 1000);
        assertEquals(JiaAreaListActivity.class, page.getClass());
        // The script object is private, so it is reached by reflection, and its callback is
        // invoked as the page script would call it.
        java.lang.reflect.Field field = JiaAreaListActivity.class.getDeclaredField("mJSObject");
        field.setAccessible(true);
        Object js = field.get(page); // what the page reaches as window.mjAreaList
        java.lang.reflect.Method call = js.getClass().getDeclaredMethod("JsCallback_onJSMsg", String.class);
        call.setAccessible(true);
        // About_Arr answers with the survey's rooms as a JSON array. There are two, 主卧 first, and
        // the second has area 20.00.
        String rooms = (String) call.invoke(js, "{\"cmd\":\"About_Arr\"}");
        JSONArray list = new JSONArray(rooms);
        assertEquals(2, list.length());
        assertEquals("主卧", list.getJSONObject(0).getString("name"));
        assertEquals("20.00", list.getJSONObject(1).getString("area"));
    }

    // --- steps the tests share

    static String houseName(Activity home) {
        return ((TextView) home.findViewById(R.id.txt_house_name)).getText().toString();
    }

    /** The user leaves the engine's view: it closes once the engine answers close_house. */
    static void closeSurvey(Activity view) throws Exception {
        // The view is finished as if the user left it. 1000 ms lets the engine's close_house
        // answer arrive, so the caller then finds Home on top.
        assertEquals(SurveyActivity.class, view.getClass());
        view.finish();
        TestSupport.settle(1000);
        assertTrue(view.isFinishing());
    }

    static ShadowActivity.IntentForResult openList(Activity home) {
        TestSupport.tap(home, R.id.img_house_list);
        // The list is started for a result, and its request is kept so returnResult can answer it.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity(); // built here, not by AppLauncher.follow
        return request;
    }

    static Activity build(ShadowActivity.IntentForResult request) throws Exception {
        assertEquals(JiaHouseListActivity.class.getName(), request.intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume. Idling then lets its fragments
        // load their rows.
        Activity list = Robolectric.buildActivity(JiaHouseListActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static ListView rows(Activity list, int tab) {
        // Tab 0 holds the user's own houses and tab 1 the shared ones. The fragment's view must
        // already exist, which build ensures.
        return (ListView) ((JiaHouseListActivity) list).getFragment(tab).getView().findViewById(R.id.listview);
    }

    static void longPress(ListView rows, int position) {
        // The list is not laid out, so the adapter builds the row itself. The long press goes
        // straight to the listener, and idling lets its popup or dialog show.
        View row = rows.getAdapter().getView(position, null, rows);
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow latestPopup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void returnResult(Activity to, ShadowActivity.IntentForResult request, Activity from) throws Exception {
        assertTrue(from.isFinishing());
        // The list must have finished. Its result code and intent reach Home as the answer to the
        // same request intent, and 500 ms lets Home reload the chosen house.
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        TestSupport.settle(500);
    }

    static void measureMenu(Activity home, int item) {
        TestSupport.tap(home.findViewById(R.id.view_measure).findViewById(R.id.img_more));
        TestSupport.tap(latestPopup().getContentView().findViewById(item));
    }

    static void collaborate(Activity home, String phone) throws Exception {
        // Enters a phone in the collaboration dialog and confirms. 500 ms lets the server's answer
        // come back as a toast.
        TestSupport.tap(home, R.id.txt_synergy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_shareaccount)).setText(phone);
        TestSupport.tap(dialog.findViewById(R.id.tv_confirm));
        TestSupport.settle(500);
    }

    /** The signed-in user leaves (the engine's logout) and another one logs in from the start. */
    static Activity loginAgain(String phone, String password) throws Exception {
        // Logging out through the engine and clearing the stored houseId make the next login start
        // like a new phone, with no current house.
        MJSdk.getInstance().Execute("{\"ns\":\"user\",\"cmd\":\"logout\"}");
        // on the other user's own phone, which has no current house yet
        cn.valririo.common.SPUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setSP("houseId", "");
        return TestSupport.login(phone, password);
    }

    /** A house that another user synced and shared with friend; its id. */
    static String shareWith(String friend, String village) throws Exception {
        // A new owner gets a session, then uploads a house with the sample survey, using one id as
        // _id, houseId and id. The owner then shares it with the friend. Both posts must answer
        // errorCode 0, and the house's id is returned.
        String owner = TestSupport.register("secret1");
        String token = TestSupport.backend().accounts.session(owner);
        String id = HouseStore.newId();
        JSONObject info = new JSONObject().put("_id", id).put("houseId", id).put("id", id).put("village", village).put("buildingNo", "1-101")
                .put("createdAt", HouseStore.now());
        assertEquals(0, TestSupport.post("/house/sync/upload", new JSONObject().put("token", token).put("info", info)
                .put("survey", TestSupport.sampleSurvey())).getInt("errorCode"));
        assertEquals(0, TestSupport.post("/house/share/to/other", new JSONObject().put("token", token)
                .put("houseId", id).put("receiver", friend)).getInt("errorCode"));
        return id;
    }
}
