/*
 * Drives the material calculation screens under Robolectric, starting from a home screen that
 * TestSupport.loginWithHouse signs in with a named house. It taps real views, dialogs and the
 * engine's survey view, then checks two things: what the expandable lists show, and what was
 * stored. For free calculation that is the SDK's local house record; for need calculation it is
 * the server's demand quantity. Engine views started along the way are reached with
 * AppLauncher.follow, and DesignSupport.pick chooses a specification in them. A tab's content is
 * read through page, which takes the view pager's child by index.
 */
package com.pridaren;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pridaren.activity.JiaIntelligentLayoutActivity;
import com.pridaren.activity.JiaMaterialCalculateActivity;
import com.pridaren.activity.JiaNeedReportByRoomActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;
import cn.valririo.bean.MJHouseBean;

import static com.pridaren.DesignSupport.close;
import static com.pridaren.DesignSupport.dialog;
import static com.pridaren.DesignSupport.houseId;
import static com.pridaren.DesignSupport.tap;
import static com.pridaren.DesignSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Robolectric draw with real Android graphics, which the engine's
 * survey view and list rendering here rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalcTest {

    /** Free calculation: a material from the catalogue, its specification chosen in the calculation view, shows
     *  its amount per room (the 4 m × 3 m bedroom takes 19 tiles of 800×800); long-press deletes it. */
    @Test
    public void freeCalculationAddsChoosesAndDeletes() throws Exception {
        // The calculation entry on the home screen opens JiaMaterialCalculateActivity with two
        // tabs, need calculation first and free calculation second. The free tab shows the
        // add-material hint while the new house has no material.
        Activity calc = tap(TestSupport.loginWithHouse("算量小区"), R.id.view_material_calculate);
        assertEquals(JiaMaterialCalculateActivity.class, calc.getClass());
        assertEquals("需求算量", ((android.widget.TextView) calc.findViewById(R.id.indicator_one)).getText().toString());
        assertEquals("自由算量", ((android.widget.TextView) calc.findViewById(R.id.indicator_two)).getText().toString());
        tap(calc, R.id.indicator_two);
        assertEquals(View.VISIBLE, calc.findViewById(R.id.img_add_material_hint).getVisibility());

        // The add button shows a catalogue dialog. Picking its first item starts the survey view
        // with viewType 9, where a specification is picked. Closing that view returns to the
        // calculation screen.
        tap(calc, R.id.add_material);
        GridView catalogue = dialog().findViewById(R.id.grid_view);
        catalogue.performItemClick(null, 0, 0);
        Activity view = AppLauncher.follow(calc, 1000);
        assertEquals(SurveyActivity.class, view.getClass());
        assertEquals(9, view.getIntent().getIntExtra("viewType", -1));
        DesignSupport.pick("800×800mm");
        close(view);

        // Page 1 is the free tab. The group view carries the material and room, and the child view
        // carries the amount and specification. The bedroom is 4 m × 3 m = 12 m², one 800×800 tile
        // covers 0.64 m², and 12 / 0.64 = 18.75, which the expected 19 tiles round up.
        ExpandableListView list = page(calc, 1).findViewById(R.id.expandable_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        String shown = texts(list.getExpandableListAdapter().getGroupView(0, true, null, list))
                + texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));
        assertTrue(shown, shown.contains("地砖") && shown.contains("主卧") && shown.contains("数量：19块")
                && shown.contains("800×800mm"));

        // Long-press on the group row asks for confirmation, and confirming deletes the record and
        // shows the toast.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.layout_group_item).performLongClick();
        tap(calc, dialog().findViewById(R.id.tv_confirm));
        assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
        // The check reads the house's stored amounts through the SDK's house namespace rather than
        // the list. This proves the deletion reached the stored record and not only the screen.
        JSONObject kept = new JSONObject(MJSdk.getInstance().Execute(new JSONObject().put("ns", "house")
                .put("cmd", "query_material_amount_with_material_id").put("materialId", "")
                .put("identifer", new JSONObject().put("_id", houseId())).toString()));
        assertEquals(0, kept.getJSONObject("result").getJSONArray("calculate").length());

        // After the add dialog has loaded the catalogue, a row still deletes its own record.
        tap(calc, R.id.add_material);
        ((GridView) dialog().findViewById(R.id.grid_view)).performItemClick(null, 1, 1);
        // A second material, the catalogue's second item, is added with a 910×125mm specification.
        // It becomes group 0 once the first was deleted.
        view = AppLauncher.follow(calc, 1000);
        DesignSupport.pick("910×125mm");
        close(view);
        // The add dialog is opened and dismissed with no pick before the long-press; this is the
        // step the row's deletion must survive.
        tap(calc, R.id.add_material);
        dialog().dismiss();
        // The same list is reused, but the group view is rebuilt from the adapter so it reflects
        // the material just added.
        list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.layout_group_item).performLongClick();
        tap(calc, dialog().findViewById(R.id.tv_confirm));
        kept = new JSONObject(MJSdk.getInstance().Execute(new JSONObject().put("ns", "house")
                .put("cmd", "query_material_amount_with_material_id").put("materialId", "")
                .put("identifer", new JSONObject().put("_id", houseId())).toString()));
        // No calculation may remain stored once the second row is deleted.
        assertEquals(0, kept.getJSONObject("result").getJSONArray("calculate").length());
    }

    /** Need calculation with no need report: "no data", and its link to the need report. */
    @Test
    public void needCalculationWithoutReportShowsNoData() throws Exception {
        // For a house with no need report, the need tab shows the no-data layout. Its link's
        // activity is only recorded by Robolectric, so the test reads the recorded intent instead
        // of a created screen.
        Activity calc = tap(TestSupport.loginWithHouse("无需求小区"), R.id.view_material_calculate);
        assertEquals(View.VISIBLE, calc.findViewById(R.id.layout_nodata).getVisibility());
        calc.findViewById(R.id.txt_go_need).performClick();
        assertEquals(JiaNeedReportByRoomActivity.class.getName(),
                shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
    }

    /** Need calculation from the need report saved through the app: its materials' amounts in the living room
     *  (20 m² of 600×600 tiles: 56); a specification changed is recalculated (800×800: 32) and
     *  saved on the server, from where the calculation shows it next time. */
    @Test
    public void needCalculationFromTheSavedReportRecalculatesAndSaves() throws Exception {
        // BudgetTest.needReport saves a need report for this house through the app. Its quote
        // screen is finished so the calculation opens from home.
        Activity home = TestSupport.loginWithHouse("需求小区");
        Activity quote = BudgetTest.needReport(home);
        quote.finish();
        Activity calc = tap(home, R.id.view_material_calculate);
        // Page 0 is the need tab. 20 m² of 600×600 tiles at 0.36 m² each is 55.6, expected as
        // 56.0; need amounts are shown with a decimal, unlike the free tab's 19.
        ExpandableListView list = page(calc, 0).findViewById(R.id.expandable_list_view);
        String before = texts(list.getExpandableListAdapter().getGroupView(0, true, null, list))
                + texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));
        assertTrue(before, before.contains("客厅") && before.contains("地砖") && before.contains("数量：56.0块"));
        // The flat position of group 0, child 0 is computed so the click reaches that child's row,
        // which opens the survey view for its material. The second follow, after the pick, lets
        // the calculation screen take the result before the child is rebuilt.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        AppLauncher.follow(calc, 1000);
        DesignSupport.pick("800×800mm");
        AppLauncher.follow(calc, 1000);
        String child = texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));
        // At 800×800 the same 20 m² take 20 / 0.64 = 31.25 tiles, expected as 32.0.
        assertTrue(child, child.contains("数量：32.0块") && child.contains("800×800mm"));
        // The server's demand quantity holds the new amount and specification as the first
        // material of its first entry, so the change was saved remotely.
        JSONObject kept = TestSupport.post("/budget/getDemandQuantity", new JSONObject().put("token", BudgetTest.token())
                .put("houseId", houseId()));
        JSONObject item = kept.getJSONArray("result").getJSONObject(0).getJSONArray("materials").getJSONObject(0);
        assertEquals(32, item.getInt("amount"));
        assertEquals("800×800mm", item.getString("specification"));

        calc.finish();
        // A fresh calculation screen opened from home reads the saved 32.0 back from the server.
        calc = tap(home, R.id.view_material_calculate);
        list = page(calc, 0).findViewById(R.id.expandable_list_view);
        child = texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));
        assertTrue(child, child.contains("数量：32.0块"));

        // Turned, the screen is made again from its saved state and shows the same.
        ActivityController<JiaMaterialCalculateActivity> turned =
                Robolectric.buildActivity(JiaMaterialCalculateActivity.class, calc.getIntent()).setup();
        // recreate destroys and rebuilds the activity inside a separate controller. The page is
        // then read from the new instance that follow returns, not from the old one.
        turned.recreate();
        list = page(AppLauncher.follow(turned.get(), 1000), 0).findViewById(R.id.expandable_list_view);
        child = texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));
        assertTrue(child, child.contains("数量：32.0块"));
    }

    /** The intelligent layout room picker, started by its intent, lists the design's rooms and
     *  opens one in the design view. */
    @Test
    public void intelligentLayoutListsTheRoomsAndOpensOne() throws Exception {
        // The picker is built directly from a bean holding only the house _id under bean_extra.
        // The house's design is expected to have two rooms, one row each.
        Activity home = TestSupport.loginWithHouse("智能小区");
        MJHouseBean house = new MJHouseBean();
        house._id = houseId();
        Activity picker = Robolectric.buildActivity(JiaIntelligentLayoutActivity.class,
                new Intent().putExtra("bean_extra", house)).setup().get();
        picker = AppLauncher.follow(picker, 500);
        LinearLayout rooms = picker.findViewById(R.id.linear_layout);
        assertEquals(2, rooms.getChildCount());
        assertTrue(texts(rooms).contains("主卧") && texts(rooms).contains("客厅"));
        // The second row's link starts the survey view, and that view's option extra names the
        // row's room.
        Activity view = tap(picker, rooms.getChildAt(1).findViewById(R.id.txt_go_layout));
        assertEquals(SurveyActivity.class, view.getClass());
        assertTrue(view.getIntent().getStringExtra("option").contains("客厅"));
        close(view);
    }

    /** A tab's page of the material calculation. */
    private static View page(Activity calc, int tab) {
        // The pager's child is taken by index, which these tests treat as the tab number: 0 for
        // need calculation, 1 for free.
        return ((ViewGroup) calc.findViewById(R.id.viewpager)).getChildAt(tab);
    }
}
