/*
 * Exercises screens and SDK calls under Robolectric with native graphics. It covers the old home's
 * house list, the house screen and its file rows, the engine view JMMViewActivity, the backup and
 * restore lists, and the SDK's house and view-opening calls. Each test signs in through
 * TestSupport, builds screens from the intents Robolectric recorded, and waits with
 * TestSupport.settle so answers from the server and engine arrive. The shared steps chain
 * together: a screen starts the engine view for a result, engineView builds it, closeView finishes
 * it and checks RESULT_OK, and returnTo hands that result back. HouseStore is read to check what
 * the engine kept.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridaren.activity.JMMViewActivity;
import com.pridaren.activity.JiaAreaListActivity;
import com.pridaren.activity.JiaHouseBackupListActivity;
import com.pridaren.activity.JiaRestoreListActivity;
import com.pridaren.activity.JiaHomeActivityOld;
import com.pridaren.activity.JiaLookatHouseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jalreza.engine.HouseStore;
import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.toolkit.IntentUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that only an intent starts (docs/jobs.md 5.1): the old home, the house's files and
 *  the engine view that works on them, the backups and restore lists. Each is started with the
 *  extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseScreensTest {

    /**
     * After loginWithHouse there is one house, so the list has one row. Clicking it starts the
     * house screen, carrying the house bean under bean_extra with the village given at login.
     */
    @Test
    public void oldHomeListsTheHousesAndOpensOne() throws Exception {
        Activity old = oldHome(TestSupport.loginWithHouse("旧城小区"));
        ListView rows = old.findViewById(R.id.houselist);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent look = shadowOf(old).getNextStartedActivity();
        assertEquals(JiaLookatHouseActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("旧城小区", ((MJHouseBean) look.getSerializableExtra("bean_extra")).getVillage());
    }

    @Test
    public void oldHomeMakesANewSurveyThenShowsTheHouseAndItsFiles() throws Exception {
        // Starting from a user with no house, the new-house dialog takes a community and building.
        // Confirming starts the engine view with request code 15 to make the survey.
        Activity old = oldHome(TestSupport.login());
        TestSupport.tap(old, R.id.house_new);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_community)).setText("新街");
        ((EditText) dialog.findViewById(R.id.edt_building)).setText("5-505");
        TestSupport.tap(dialog.findViewById(R.id.tv_confirm));
        Activity view = engineView(old, 15);
        // Closing the engine view is what starts the house screen. startedLookat finds it among
        // the activities the view started, not among those of the old home.
        closeView(view);
        Activity look = startedLookat(view);
        assertEquals(2, files(look).getAdapter().getCount()); // the new house's survey, as the engine lists it
        // The store now holds only the new house, keeping the building number that was typed.
        assertEquals("5-505", HouseStore.houses().get(0).getString("buildingNo"));
        // The view's result is handed back to the old home, and its list refreshes to the one new
        // house.
        returnTo(old, view);
        assertEquals(1, ((ListView) old.findViewById(R.id.houselist)).getAdapter().getCount());
    }

    @Test
    public void oldHomeCopiesAHouseWithItsRoomsAndDeletesOne() throws Exception {
        Activity old = oldHome(TestSupport.loginWithHouse("旧城小区"));
        ListView rows = old.findViewById(R.id.houselist);
        // Item 0 of the row's long-press menu copies the house. The dialog prefills the building
        // with the original 1-101 and a suffix.
        menu(rows, 0, 0); // 复制
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1-101_复制", ((EditText) dialog.findViewById(R.id.edt_building)).getText().toString());
        TestSupport.tap(dialog.findViewById(R.id.tv_confirm));
        // The copy also goes through the engine view with request code 15. Afterwards the list has
        // two rows, the copy is the first stored house, and its survey has the original's two
        // rooms.
        Activity view = engineView(old, 15);
        closeView(view);
        returnTo(old, view);
        assertEquals(2, rows.getAdapter().getCount());
        JSONObject copy = HouseStore.houses().get(0);
        assertEquals("1-101_复制", copy.getString("buildingNo"));
        assertEquals(2, HouseStore.survey(copy.getString("_id")).getJSONArray("rooms").length());

        // Item 1 of the same menu deletes the first row after confirmation. Both the list and the
        // store drop back to one house.
        menu(rows, 0, 1); // 删除
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(1, HouseStore.houses().size());
    }

    @Test
    public void houseScreenShowsTheFilesSyncsAndCollaborates() throws Exception {
        // A second account is registered first, and the string register returns is what gets typed
        // into the collaboration dialog.
        String friend = TestSupport.register("secret2");
        Activity look = lookat(TestSupport.loginWithHouse("看房小区"));
        // The title joins the village and the building with a space.
        assertEquals("看房小区 1-101", ((TextView) look.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, files(look).getAdapter().getCount()); // the survey, and the row that makes a design
        // The sync flag starts a sync. 800 ms are let pass before the completion toast is read.
        TestSupport.tap(look, R.id.house_sync_flag);
        TestSupport.settle(800);
        assertEquals("同步完成！", ShadowToast.getTextOfLatestToast());
        TestSupport.tap(look, R.id.iv_xietong);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_shareaccount)).setText(friend);
        TestSupport.tap(dialog.findViewById(R.id.tv_confirm));
        TestSupport.settle(500);
        assertEquals("协同成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void designsAreCreatedCopiedRenamedAndDeleted() throws Exception {
        Activity home = TestSupport.loginWithHouse("设计小区");
        Activity look = lookat(home);
        // Row 1 is the row that makes a design. Its button and the confirm in the next dialog ask
        // for a name, prefilled as the first design's name; confirming opens the engine view with
        // request code 15.
        tapRow(look, 1, R.id.house_module_newdesign);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.todesign_confirm));
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("设计方案-1", ((EditText) name.findViewById(R.id.edt_designName)).getText().toString());
        TestSupport.tap(name.findViewById(R.id.newdesign_confirm));
        Activity view = engineView(look, 15);
        // closeView returns the view, so its result goes straight back to the house screen, whose
        // row 1 is now the design.
        returnTo(look, closeView(view));
        assertEquals("设计方案-1", fileName(look, 1));

        tapRow(look, 1, R.id.house_module_more);
        // Item 1 of the more popup copies the design through the engine view. Afterwards there are
        // four rows: survey, design, the copy in row 2, and the make-design row.
        menuItem(1); // 复制
        view = engineView(look, 15);
        returnTo(look, closeView(view));
        assertEquals(4, files(look).getAdapter().getCount());
        assertEquals("设计方案-1_备份", fileName(look, 2));

        // The copy in row 2 is renamed through the same name dialog used for new designs.
        tapRow(look, 2, R.id.house_module_name);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_designName)).setText("北向方案");
        TestSupport.tap(rename.findViewById(R.id.newdesign_confirm));

        tapRow(look, 1, R.id.house_module_more);
        // Item 2 deletes row 1, the original design. Rebuilding the house screen leaves three
        // rows, with the renamed copy moved up to row 1.
        menuItem(2); // 删除
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        look = lookat(home); // as the engine keeps them
        assertEquals(3, files(look).getAdapter().getCount());
        assertEquals("北向方案", fileName(look, 1));
    }

    @Test
    public void fileRowsOpenTheViewsAndTheAreaLists() throws Exception {
        Activity home = TestSupport.loginWithHouse("文件小区");
        String id = HouseStore.houses().get(0).getString("_id");
        // The SDK's open_design on HOUSE_DESIGN gives the house a design before the house screen
        // is built, which is why three rows are expected.
        cn.jalreza.lib.MJSdk.getInstance().Execute(new JSONObject().put("ns", "house").put("cmd", "open_design")
                .put("fileId", "HOUSE_DESIGN").put("identifer", new JSONObject().put("_id", id)).toString()); // the house has a design
        Activity look = lookat(home);
        assertEquals(3, files(look).getAdapter().getCount());

        // func1 of the survey row opens its plan in the engine view with request code 13. That
        // view's result carries the house id.
        tapRow(look, 0, R.id.house_file_func1); // the survey's plan
        Activity view = engineView(look, 13);
        closeView(view);
        assertEquals(id, shadowOf(view).getResultIntent().getStringExtra("houseId"));
        // func2 of the design row also uses request code 13, with id_extra set to 1.
        tapRow(look, 1, R.id.house_file_func2); // the design's 3D view
        view = engineView(look, 13);
        assertEquals(1, view.getIntent().getIntExtra("id_extra", -1));
        closeView(view);

        // func3 starts the area list. For the survey, string_extra is a JSON array whose first
        // room is the bedroom. For the design, int_extra is 1 and the array has two rooms.
        tapRow(look, 0, R.id.house_file_func3);
        Intent areas = shadowOf(look).getNextStartedActivity();
        assertEquals(JiaAreaListActivity.class.getName(), areas.getComponent().getClassName());
        assertEquals("主卧", new JSONArray(areas.getStringExtra("string_extra")).getJSONObject(0).getString("name"));
        tapRow(look, 1, R.id.house_file_func3);
        Intent layout = shadowOf(look).getNextStartedActivity();
        assertEquals(1, layout.getIntExtra("int_extra", 0));
        assertEquals(2, new JSONArray(layout.getStringExtra("string_extra")).length());
    }

    @Test
    public void theSyncedSurveysDxfIsDownloaded() throws Exception {
        Activity look = lookat(TestSupport.loginWithHouse("图纸小区"));
        // The sync uploads the survey, whose file id is the house id plus _survey. The local DXF
        // is deleted beforehand so the check only passes on a fresh download.
        TestSupport.tap(look, R.id.house_sync_flag);
        TestSupport.settle(800);
        String fileId = HouseStore.houses().get(0).getString("_id") + "_survey";
        File dxf = new File(android.os.Environment.getExternalStorageDirectory(), "jmm/dxf/" + fileId + ".dxf");
        dxf.delete();
        // func4 of the survey row downloads the DXF. 1500 ms are let pass before the file is read.
        tapRow(look, 0, R.id.house_file_func4);
        TestSupport.settle(1500);
        assertTrue(dxf.isFile());
        String text = new String(java.nio.file.Files.readAllBytes(dxf.toPath()), "UTF-8");
        // A DXF text file begins with group code 0 followed by SECTION, and the living room's name
        // must appear in it.
        assertTrue(text.startsWith("0\nSECTION") && text.contains("客厅"));
    }

    @Test
    public void backupAndRestoreListsOpen() throws Exception {
        Activity home = TestSupport.login();
        // The IntentUtil call is only recorded, and the backup list is built from that recorded
        // intent. A new user has no backups, so no adapter is set, while the restore list shows
        // ten rows here.
        IntentUtil.getInstance().toJiaBackupListActivity(home);
        Activity backups = Robolectric.buildActivity(JiaHouseBackupListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("备份列表", ((TextView) backups.findViewById(R.id.mjsdk_head_title)).getText().toString());
        assertNull(((ListView) backups.findViewById(R.id.house_backup_list)).getAdapter()); // no backups kept
        Activity restore = Robolectric.buildActivity(JiaRestoreListActivity.class, new Intent(home, JiaRestoreListActivity.class)).setup().get();
        assertEquals("恢复数据", ((TextView) restore.findViewById(R.id.mjsdk_head_title)).getText().toString());
        assertEquals(10, ((ListView) restore.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** The SDK's public data calls of the houses part that no screen makes (docs/jobs.md 4.1). */
    @Test
    public void sdkHouseCallsAnswer() throws Exception {
        String phone = TestSupport.register("secret1");
        TestSupport.loginWithHouse("接口小区");
        String id = HouseStore.houses().get(0).getString("_id");
        // Each reply is parsed and appended in arrival order, so the fixed indexes below rely on
        // each earlier call answering once before the next. After the settled syncs, the last
        // reply is read instead.
        final java.util.List<JSONObject> answers = new java.util.ArrayList<>();
        MJSdk.CallBackToAppListener answer = new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String reply) {
                try {
                    answers.add(new JSONObject(reply));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(reply);
                }
            }
        };
        assertTrue(MJSdk.exemptLogin(answer));
        assertTrue(MJSdk.getMongoId(answer));
        // A hex ObjectId is 24 characters, so getMongoId's answer is checked by length.
        assertEquals(24, answers.get(1).getJSONObject("result").getString("_id").length());
        MJSdk.getLayoutListWithHouseId(id, "_id", "HOUSE_DESIGN", answer);
        // Room index 1 of the design's layout list is the living room.
        assertEquals("客厅", answers.get(2).getJSONObject("result").getJSONArray("layoutList").getJSONObject(1).getString("name"));
        MJSdk.testHouseFileSyncState(id, "_id", false, answer);
        // The new house reports needSync before any sync has run.
        assertTrue(answers.get(3).getJSONObject("result").getBoolean("needSync"));
        MJSdk.singleSyncHouseFileData(id, "_id", answer);
        TestSupport.settle(800);
        assertEquals(0, answers.get(answers.size() - 1).getInt("errorCode"));
        MJSdk.cadDrawingsDownloadUrl(id, "_id", "HOUSE_SURVEY", "", answer);
        String url = answers.get(answers.size() - 1).getJSONObject("result").getString("url");
        // The download URL ends with the house id, then the survey file id (the house id plus
        // _survey), then cad.dxf.
        assertTrue(url.endsWith("/house/dxf/" + id + "/" + id + "_survey/cad.dxf"));
        MJSdk.queryMyHouseList(answer);
        assertEquals(1, answers.get(answers.size() - 1).getJSONObject("result").getJSONArray("houses").length());
        MJSdk.querySharedHouseList(answer);
        assertEquals(0, answers.get(answers.size() - 1).getJSONObject("result").getJSONArray("houses").length());
        MJSdk.delBaseInfoRecord(id, answer);
        assertEquals(0, answers.get(answers.size() - 1).getInt("errorCode"));
        MJSdk.modifyHouseInfoWithHouseId(id, "_id", "接口二区", answer);
        // A plain string as the modification is refused with -1, while a JSON object naming the
        // village is accepted with 0.
        assertEquals(-1, answers.get(answers.size() - 1).getInt("errorCode"));
        MJSdk.modifyHouseInfoWithHouseId(id, "_id", "{\"village\":\"接口二区\"}", answer);
        assertEquals(0, answers.get(answers.size() - 1).getInt("errorCode"));
        MJSdk.deleteHouse(id, "_id", answer);
        assertEquals(0, answers.get(answers.size() - 1).getInt("errorCode"));
        assertEquals(0, HouseStore.houses().size());
        // before counts the replies so far. The list sync, logout and login together must add
        // exactly three, one each.
        int before = answers.size();
        MJSdk.manualSyncHouseListData("", answer);
        TestSupport.settle(500);
        assertTrue(answers.get(answers.size() - 1).getString("errorMessage").endsWith("列表完成"));
        assertTrue(MJSdk.logout(answer));
        assertTrue(MJSdk.login(phone, "secret1", answer));
        assertEquals(before + 3, answers.size());
    }

    // --- steps the tests share

    /** The house's screen as the old home opens it, for the first house of the signed-in user. */
    static Activity lookat(Activity home) throws Exception {
        // The first stored house is turned into an MJHouseBean through Gson, and IntentUtil starts
        // the house screen for a result. Robolectric records that start in both lists, so the
        // plain entry is taken off to keep later getNextStartedActivity checks in step.
        MJHouseBean bean = new Gson().fromJson(HouseStore.houses().get(0).toString(), MJHouseBean.class);
        IntentUtil.getInstance().toJiaLookMyHouseActivity(home, bean, false, false, false, null, false);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        Activity look = Robolectric.buildActivity(JiaLookatHouseActivity.class, intent).setup().get();
        TestSupport.settle(300);
        return look;
    }

    static ListView files(Activity look) {
        return look.findViewById(R.id.lookhouse_list);
    }

    /**
     * The row's view is built anew by the adapter, so the name is read without the list being laid
     * out.
     */
    static String fileName(Activity look, int row) {
        ListView list = files(look);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.house_module_name)).getText().toString();
    }

    /** A tap on a view of the file list's row. */
    static void tapRow(Activity look, int row, int id) {
        // The tapped view also comes from the adapter rather than the list's children.
        ListView list = files(look);
        TestSupport.tap(list.getAdapter().getView(row, null, list).findViewById(id));
    }

    static void menuItem(int item) {
        // Item indexes differ by menu. The house row's long-press menu uses 0 to copy and 1 to
        // delete; a design's more popup uses 1 to copy and 2 to delete.
        TestSupport.tap(((ViewGroup) HouseTest.latestPopup().getContentView().findViewById(R.id.tracks)).getChildAt(item));
    }

    /** The engine view that the screen started for a result with the request code given. */
    static Activity engineView(Activity from, int requestCode) throws Exception {
        // Takes the next for-result start and fails if its request code or target differ. It then
        // builds JMMViewActivity from that intent and waits 500 ms for the engine to load.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(JMMViewActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity view = Robolectric.buildActivity(JMMViewActivity.class, request.intent).setup().get();
        TestSupport.settle(500);
        return view;
    }

    /** The user leaves the engine view: it closes once the engine answers close_house. */
    static Activity closeView(Activity view) throws Exception {
        // After finish, 800 ms are let pass before checking that the view is finishing and has set
        // RESULT_OK.
        view.finish();
        TestSupport.settle(800);
        assertTrue(view.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        return view;
    }

    /** The house screen that the activity started last, as the host starts it. */
    static Activity startedLookat(Activity from) {
        // Drains the activity's started intents in order. Intents with no component are skipped,
        // and any intent before the house screen's is consumed.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(JiaLookatHouseActivity.class.getName())) {
                return Robolectric.buildActivity(JiaLookatHouseActivity.class, next).setup().get();
            }
        }
        throw new AssertionError("no house screen started");
    }

    static void returnTo(Activity to, Activity from) throws Exception {
        // receiveResult finds the request code by the intent that started the activity, so from's
        // own intent is passed along with its result code and data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        TestSupport.settle(300);
    }

    /** Long-press on a row, then the menu's item. */
    static void menu(ListView rows, int position, int item) {
        View row = rows.getAdapter().getView(position, null, rows);
        // The long-click listener is called directly with a freshly built row. Idling the main
        // looper then lets the popup show before its item is tapped.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        menuItem(item);
    }


    /** The old home as an intent starts it; the server has a banner for it (JiaHomeView shows
     *  the adverts of /app/advert). */
    static Activity oldHome(Activity home) throws Exception {
        // The fake backend's banners are set before the screen is built, so the adverts it loads
        // include one image served by the backend itself.
        TestSupport.backend().accounts.banners = new JSONArray().put(new JSONObject()
                .put("imgSrc", TestSupport.backend().url() + "/files/image/banner.png").put("url", ""));
        Activity old = Robolectric.buildActivity(JiaHomeActivityOld.class, new Intent(home, JiaHomeActivityOld.class)).setup().get();
        TestSupport.settle(500);
        return old;
    }

    /** The view-opening SDK calls that the app itself doesn't make (jobs.md 4.1): each opens the
     *  engine's view on the house, and closing it answers -1000. */
    @Test
    public void sdkViewCallsOpenTheViewAndAnswerItsClose() throws Exception {
        final Activity home = TestSupport.loginWithHouse("视图小区");
        final String id = HouseStore.houses().get(0).getString("_id");
        final java.util.List<Integer> codes = new java.util.ArrayList<>();
        final MJSdk.CallBackToAppListener answer = new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String reply) {
                try {
                    codes.add(new JSONObject(reply).optInt("errorCode"));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(reply);
                }
            }
        };
        // Wrapping each call as a Runnable lets one loop run all nine the same way, each on home
        // with the house id.
        java.util.List<Runnable> calls = java.util.Arrays.asList(
                () -> MJSdk.editSurveyViewWithHouseIdOnFreedom(home, id, "_id", "{}", answer),
                () -> MJSdk.previewSurveyViewWithHouseId(home, id, "_id", answer),
                () -> MJSdk.previewSurveyViewWithHouseIdOnFreedom(home, id, "_id", "{}", answer),
                () -> MJSdk.previewBirdViewWithHouseIdOnFreedom(home, id, "_id", "{}", answer),
                () -> MJSdk.previewHumamViewWithHouseId(home, id, "_id", answer),
                () -> MJSdk.previewHumamViewWithHouseIdOnFreedom(home, id, "_id", "{}", answer),
                () -> MJSdk.editOverallViewWithHouseIdOnFreedom(home, id, "_id", "layout_overall", "HOUSE_SURVEY", "", "{}", answer),
                () -> MJSdk.editOverallCircuitRemould(home, id, "_id", "HOUSE_SURVEY", "", answer),
                () -> MJSdk.openLevelingViewWithHouseId(home, id, "_id", "HOUSE_SURVEY", "", answer));
        for (Runnable call : calls) {
            // codes is cleared before each call, so each view's replies are checked alone: -1201,
            // 0 and the close's -1000 must all appear.
            codes.clear();
            call.run();
            Activity view = AppLauncher.follow(home, 800);
            assertEquals(cn.jalreza.lib.SurveyActivity.class, view.getClass());
            DesignSupport.close(view);
            assertTrue(codes.toString(), codes.contains(-1201) && codes.contains(0) && codes.contains(-1000));
        }
    }
}
