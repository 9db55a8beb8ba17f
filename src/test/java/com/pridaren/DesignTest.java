/*
 * Tests the design features from Home's tiles, end to end under Robolectric. A tap on a tile opens
 * an engine view or an app activity, and the test checks that screen, closes it, and then asks the
 * engine through MJSdk.Execute what it stored. DesignSupport supplies the shared steps: tapping
 * and following the screens a tap opens, picking values in dialog pickers, reading texts, and
 * laying out list rows. Every test starts with TestSupport.loginWithHouse under its own estate
 * name. sdkDesignCallsAnswer collects the SDK's replies in a list and reads them by index, so the
 * order of its calls matters.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridaren.activity.JiaDistributionBoxSettingActivity;
import com.pridaren.activity.JiaHydroelectricDetailedListActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jalreza.engine.HouseStore;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import static com.pridaren.DesignSupport.close;
import static com.pridaren.DesignSupport.dialog;
import static com.pridaren.DesignSupport.houseId;
import static com.pridaren.DesignSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode has Robolectric use its real rendering for views, drawables and bitmaps
 * rather than stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignTest {

    /** 布局 opens the design view, which closes back to Home; Home reloads the house, which
     *  now lists the design, and 布局模型 opens its bird view. */
    @Test
    public void layoutOpensTheDesignAndItsModel() throws Exception {
        Activity home = TestSupport.loginWithHouse("布局小区");
        // tap clicks the tile and follows the screens it starts for up to 1000 ms, returning the
        // activity it ends on. For 布局 that must be the engine's SurveyActivity.
        Activity view = tap(home, R.id.view_layout);
        assertEquals(SurveyActivity.class, view.getClass());
        // The default of -1 makes a missing extra fail the check instead of matching by chance. 布局
        // must pass viewType 4.
        assertEquals(4, view.getIntent().getIntExtra("viewType", -1));
        // close finishes the view and waits for the engine to answer, so Home is on top again
        // before the next tap.
        close(view);

        // Item 1 of 布局's more popup opens the same engine activity, but with viewType 6.
        view = DesignSupport.more(home, R.id.view_layout, R.id.txt_item_1);
        assertEquals(SurveyActivity.class, view.getClass());
        assertEquals(6, view.getIntent().getIntExtra("viewType", -1));
        // Reads the house's stored files back from the engine as JSON text. The fileId the view
        // was opened with must occur in it, so the design saved by the first visit is the one
        // shown.
        String files = new JSONObject(MJSdk.getInstance().Execute(new JSONObject().put("ns", "house")
                .put("cmd", "query_house_info").put("identifer", new JSONObject().put("_id", houseId())).toString()))
                .getJSONObject("result").getJSONArray("files").toString();
        // Passing files as the message prints the whole list if the id is missing.
        assertTrue(files, files.contains(view.getIntent().getStringExtra("fileId")));
        close(view);
    }

    /** 布局's rule: when the survey changed since the design, the merge question comes once for
     *  each survey version; merging takes the new rooms into the design. */
    @Test
    public void mergeQuestionComesOncePerSurveyVersion() throws Exception {
        Activity home = TestSupport.loginWithHouse("合并小区");
        // The first 布局 has no earlier design to compare, so no question is asked and no dialog is
        // left after closing.
        close(tap(home, R.id.view_layout));
        assertNull(dialog());

        // Changing room 0's area and saving gives the survey a new version that differs from the
        // one the design was made from.
        JSONObject survey = HouseStore.survey(houseId());
        survey.getJSONArray("rooms").getJSONObject(0).put("area", "13.00");
        HouseStore.saveSurvey(houseId(), survey);
        // With the changed survey, the tap opens nothing and tap returns Home itself, because the
        // question dialog comes first.
        assertEquals(home, tap(home, R.id.view_layout));
        Dialog question = dialog();
        assertNotNull(question);
        assertTrue(((TextView) question.findViewById(R.id.tv_content)).getText().toString().contains("合并"));
        // 取消 (tv_cancel) still opens the design, only without merging the new rooms.
        Activity view = tap(home, question.findViewById(R.id.tv_cancel));
        assertEquals(SurveyActivity.class, view.getClass());
        close(view);

        // The second tap on the same survey version must not ask again. This is the
        // once-per-version rule.
        view = tap(home, R.id.view_layout);
        assertNull(dialog());
        assertEquals(SurveyActivity.class, view.getClass());
        close(view);

        // Saving the same survey again makes another version, so the question returns. dialog()
        // must not be null on the next line.
        HouseStore.saveSurvey(houseId(), survey);
        tap(home, R.id.view_layout);
        // Confirming merges the survey into the design before the view opens.
        view = tap(home, dialog().findViewById(R.id.tv_confirm));
        assertEquals(SurveyActivity.class, view.getClass());
        close(view);
        // After the merge the engine reports that the design's survey version agrees with the
        // house's survey.
        JSONObject versions = new JSONObject(MJSdk.getInstance().Execute(new JSONObject().put("ns", "house")
                .put("cmd", "is_need_merge_survey_changed").put("identifer", new JSONObject().put("_id", houseId()))
                .toString())).getJSONObject("result");
        assertTrue(versions.toString(), versions.getBoolean("versionAgreed"));
    }

    /** 水电 opens the circuit view, whose settings (-100) open the distribution box; routes
     *  are added, a duplicate refused, one edited and one deleted, 确定 keeps them, and the
     *  water/electric list is computed from them. */
    @Test
    public void distributionBoxRoutesMakeTheList() throws Exception {
        Activity home = TestSupport.loginWithHouse("水电小区");
        // 水电 passes through the circuit view and ends on the distribution box settings, which tap
        // returns as the resting activity.
        Activity box = tap(home, R.id.view_hydroelectric);
        assertEquals(JiaDistributionBoxSettingActivity.class, box.getClass());
        ListView routes = box.findViewById(R.id.lv_loop);
        // A new house's box starts with two routes.
        assertEquals(2, routes.getAdapter().getCount());

        addRoute(box, "主卧空调");
        assertEquals(3, routes.getAdapter().getCount());
        // 照明 matches one of the starting routes. The box refuses it with a toast, and the count
        // stays at 3.
        addRoute(box, "照明");
        assertEquals("已有相同配电线路！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, routes.getAdapter().getCount());

        // row lays the list out first if row 1 is not built yet. Its txt_item_3 opens the cable
        // picker, where 4mm² is chosen.
        DesignSupport.row(routes, 1).findViewById(R.id.txt_item_3).performClick();
        DesignSupport.pick("4mm²");
        View first = DesignSupport.row(routes, 0);
        // The long press goes straight to the list's listener, which shows a popup whose delete
        // item removes row 0 and leaves 2 routes.
        routes.getOnItemLongClickListener().onItemLongClick(routes, first, 0, 0);
        PopupWindow delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        delete.getContentView().findViewById(R.id.txt_delete).performClick();
        assertEquals(2, routes.getAdapter().getCount());
        // 确定 (the right nav text) keeps the routes and finishes the box.
        tap(box, R.id.mjsdk_nav_right_txt);
        assertTrue(box.isFinishing());
        // The box returns to the engine's circuit view, reached through pSdkBaseActivity. Closing
        // it brings back Home.
        close(MJSdk.getInstance().pSdkBaseActivity);

        // Item 1 of 水电's more popup opens the computed water/electric list.
        Activity list = DesignSupport.more(home, R.id.view_hydroelectric, R.id.txt_item_1);
        assertEquals(JiaHydroelectricDetailedListActivity.class, list.getClass());
        // 普通插座 round both rooms, 主卧空调 round the bedroom, each up 2.8 m: 3 × (37.6 + 16.8) m of 4mm² wire.
        String electric = DesignSupport.texts(list.findViewById(R.id.layout_electricity));
        // 37.6 + 16.8 = 54.4 m per route, and 3 × 54.4 = 163.2 m, which the list shows as 164.
        // After the edit and the deletion, no 1.5mm² wire is left.
        assertTrue(electric, electric.contains("4mm²") && electric.contains("164") && !electric.contains("1.5mm²"));
        // 2回路 matches the two routes kept after the deletion.
        assertTrue(DesignSupport.texts(list.findViewById(R.id.layout_other)).contains("配电箱（2回路）"));
    }

    /**
     * Adds one route through the add dialog. Each of the four fields opens a picker, and the value
     * at the same index in values is picked, so the two arrays must stay the same length and in
     * the same order. The main looper is idled after confirming, so the route list has updated
     * before the caller counts it.
     */
    private static void addRoute(Activity box, String name) throws Exception {
        tap(box, R.id.layout_add_loop);
        Dialog add = dialog();
        int[] fields = {R.id.txt_select_position, R.id.txt_select_breaker, R.id.txt_select_spool, R.id.txt_select_cable};
        String[] values = {name, "220V", "PVC25", "4mm²"};
        for (int i = 0; i < fields.length; i++) {
            add.findViewById(fields[i]).performClick();
            DesignSupport.pick(values[i]);
        }
        add.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK's design calls that the app itself doesn't make (docs/jobs.md 4.1) reach the engine
     *  and answer: the survey version, a new design's view, the merge, the circuit project, the
     *  amounts by material (600×600 tiles: 34 in the 12 m² bedroom, 56 in the 20 m² living room). */
    @Test
    public void sdkDesignCallsAnswer() throws Exception {
        Activity home = TestSupport.loginWithHouse("接口小区");
        String id = houseId();
        // Every SDK reply is parsed and appended in arrival order. A reply that is not JSON fails
        // the test with the reply as the message.
        final List<JSONObject> answers = new ArrayList<>();
        MJSdk.CallBackToAppListener answer = new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String reply) {
                try {
                    answers.add(new JSONObject(reply));
                } catch (JSONException e) {
                    throw new IllegalStateException(reply);
                }
            }
        };
        // The house's survey is at version 2 for this house (key surveyVertion).
        MJSdk.getSurveyVersionWithHouseId(id, "_id", answer);
        assertEquals(2, answers.get(0).getJSONObject("result").getInt("surveyVertion"));

        // createDesignWithHouseId starts a view, which follow finds. Its intent carries task 1.
        MJSdk.createDesignWithHouseId(home, id, "_id", "方案二", answer);
        Activity view = AppLauncher.follow(home, 1000);
        assertEquals(1, view.getIntent().getIntExtra("task", -1));
        close(view);
        // Closing the view sends a reply with errorCode -1000. It is the last one in the list.
        assertEquals(-1000, answers.get(answers.size() - 1).getInt("errorCode"));

        // Clearing the list makes indexes 0, 1 and 2 match the merge, circuit and calculation
        // calls in that order.
        answers.clear();
        MJSdk.mergeSurveyToDesignWithHouseId(id, "_id", "HOUSE_DESIGN", answer);
        MJSdk.circuitGenerateProjectwWithHouseId(id, "_id", "HOUSE_DESIGN", "manual", answer);
        String rooms = "[{roomSeqNo:1,roomName:'主卧',materials:[{materialId:'m001',materialName:'地砖',specification:'',amount:0}]},"
                + "{roomSeqNo:2,roomName:'客厅',materials:[{materialId:'m001',materialName:'地砖',specification:'',amount:0}]}]";
        MJSdk.calculatePackageByMaterialsWithHouseId(id, "_id", "HOUSE_DESIGN", rooms, answer);
        // Exactly one reply per call must have arrived by this point.
        assertEquals(3, answers.size());
        assertEquals(0, answers.get(0).getInt("errorCode"));
        // The circuit project's data holds the electric part under the key eletric.
        assertTrue(answers.get(1).getJSONObject("result").getJSONObject("data").has("eletric"));
        JSONObject tiles = answers.get(2).getJSONObject("result").getJSONArray("calculations").getJSONObject(0);
        assertEquals("600×600mm", tiles.getString("specification"));
        // 34 tiles for the bedroom plus 56 for the living room gives 90 in the single m001 entry.
        // That agrees with 12 / 0.36 ≈ 33.3 → 34 and 20 / 0.36 ≈ 55.6 → 56.
        assertEquals(90, tiles.getInt("amount"));

        // Rooms that are no JSON array get the -1 reply, and the next call is answered again.
        answers.clear();
        // "x" is not a JSON array, so the call gets -1. The well-formed call right after still
        // gets 0, so the bad call leaves nothing blocked.
        MJSdk.calculatePackageByMaterialsWithHouseId(id, "_id", "HOUSE_DESIGN", "x", answer);
        MJSdk.calculatePackageByMaterialsWithHouseId(id, "_id", "HOUSE_DESIGN", rooms, answer);
        assertEquals(-1, answers.get(0).getInt("errorCode"));
        assertEquals(0, answers.get(1).getInt("errorCode"));

        // The design's views that the app doesn't open: each opens and answers its close.
        String room = "{\"name\":\"主卧\",\"seqNo\":1}";
        // Each call opens an engine view. The loop clears the replies, runs the call, follows and
        // closes the view, and expects -1000 as the last reply. home, id and answer are
        // effectively final, so the lambdas can capture them.
        for (Runnable call : java.util.Arrays.<Runnable>asList(
                () -> MJSdk.previewDesignViewWithHouseId(home, id, "_id", "HOUSE_DESIGN", answer),
                () -> MJSdk.previewDesignHumamViewWithHouseId(home, id, "_id", "HOUSE_DESIGN", answer),
                () -> MJSdk.editDesignView2WithHouseId(home, id, "_id", "HOUSE_DESIGN", room, answer),
                () -> MJSdk.calculateSingleRoomWithHouseId(home, id, "_id", "HOUSE_DESIGN", 1, "{}", false, answer))) {
            answers.clear();
            call.run();
            close(AppLauncher.follow(home, 1000));
            assertEquals(-1000, answers.get(answers.size() - 1).getInt("errorCode"));
        }
    }
}
