package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridaren.activity.JiaBaoJiaActivity;
import com.pridaren.activity.JiaNeedReportByRoomActivity;
import com.pridaren.activity.JiaSelectNeedItemActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.jalreza.engine.HouseStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Budget (issue 10): the need report, the quote and its view, the price template, the sync. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BudgetTest {

    @Test
    public void needReportByRoomIsSavedAndOpensTheQuote() throws Exception {
        Activity home = TestSupport.loginWithHouse("预算一村");
        Activity report = tile(home);
        assertEquals(JiaNeedReportByRoomActivity.class, report.getClass());
        ViewGroup rooms = report.findViewById(R.id.layout_room);
        // the two rooms and the doors/windows between the fixed first and last children
        assertEquals(5, rooms.getChildCount());
        View living = rooms.getChildAt(1);
        assertEquals("客厅", ((TextView) living.findViewById(R.id.txt_room_name)).getText().toString());
        pick(living, R.id.txt_floor);
        pick(living, R.id.txt_wall);
        assertEquals("地砖", ((TextView) living.findViewById(R.id.txt_floor)).getText().toString());

        ViewGroup others = living.findViewById(R.id.layout_other_item);
        others.getChildAt(others.getChildCount() - 1).performClick();
        Activity select = forResult(report);
        assertEquals(JiaSelectNeedItemActivity.class, select.getClass());
        settle();
        tap(select, R.id.btn_submit);
        assertTrue(!select.isFinishing());
        ((View) find(select.getWindow().getDecorView(), "垃圾清运").getParent()).performClick();
        tap(select, R.id.btn_submit);
        giveBack(select, report);

        tap(report, R.id.btn_submit);
        Activity quote = AppLauncher.follow(report, 1500);
        assertEquals(JiaBaoJiaActivity.class, quote.getClass());
        String houseId = houseId(quote);
        JSONObject saved = TestSupport.post("/budget/getReport", new JSONObject().put("token", token(home))
                .put("houseId", houseId).put("reportType", "budget"));
        JSONObject room = saved.getJSONObject("result").getJSONArray("roomArray").getJSONObject(0);
        assertEquals("地砖", room.getJSONArray("floorArray").getJSONObject(0).getString("materialName"));
        assertEquals("垃圾清运", room.getJSONArray("otherNeedArray").getJSONObject(0).getString("name"));
        assertTrue(HouseStore.info(houseId).getBoolean("hasDemandR"));
    }

    // ---- helpers: the user's taps, and the host's part for results -------------------------------

    static String houseId(Activity activity) {
        return ((cn.valririo.bean.MJHouseBean) activity.getIntent().getSerializableExtra("bean_extra"))._id;
    }

    static String token(Activity activity) {
        return cn.valririo.common.manager.AccountManager.getInstance().getToken();
    }

    /** Home's 预算 tile, and the screen it opens. */
    static Activity tile(Activity home) throws Exception {
        home.findViewById(R.id.view_budget).performClick();
        return AppLauncher.follow(home, 1000);
    }

    /** Opens a material picker and takes its first entry. */
    static void pick(View room, int id) {
        room.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        TestSupport.tap(activity, id);
    }

    /** Lets background requests finish. */
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The screen the caller started for a result. */
    static Activity forResult(Activity caller) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(next);
        shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(type, next.intent).setup().get();
        shadowOf(started).setCallingActivity(caller.getComponentName());
        settle();
        return started;
    }

    /** Hands a finished screen's result back to its caller. */
    static void giveBack(Activity started, Activity caller) throws Exception {
        assertTrue(started.isFinishing());
        ShadowActivity shadow = shadowOf(started);
        shadowOf(caller).receiveResult(started.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    /** The view showing this text. */
    static View find(View root, String text) {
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
