package com.pridaren;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.pridaren.activity.JiaHomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignTest {

    /** D1: 布局 opens the design view, which closes back to Home; after that the house lists the
     *  design, and 布局模型 opens its bird view. */
    @Test
    public void layoutOpensTheDesignAndItsModel() throws Exception {
        Activity home = DesignSupport.home("布局小区");
        Activity view = tap(home, R.id.view_layout);
        assertEquals(SurveyActivity.class, view.getClass());
        assertEquals(4, view.getIntent().getIntExtra("viewType", -1));
        close(view);

        home = DesignSupport.again();
        assertEquals(JiaHomeActivity.class, home.getClass());
        view = DesignSupport.more(home, R.id.view_layout, R.id.txt_item_1);
        assertEquals(SurveyActivity.class, view.getClass());
        assertEquals(6, view.getIntent().getIntExtra("viewType", -1));
        String files = new JSONObject(MJSdk.getInstance().Execute(new JSONObject().put("ns", "house")
                .put("cmd", "query_house_info").put("identifer", new JSONObject().put("_id", houseId())).toString()))
                .getJSONObject("result").getJSONArray("files").toString();
        assertTrue(files, files.contains(view.getIntent().getStringExtra("fileId")));
        close(view);
    }

    /** D1's rule: when the survey changed since the design, the merge question comes once for
     *  each survey version; merging takes the new rooms into the design. */
    @Test
    public void mergeQuestionComesOncePerSurveyVersion() throws Exception {
        Activity home = DesignSupport.home("合并小区");
        close(tap(home, R.id.view_layout));
        assertNull(dialog());

        JSONObject survey = HouseStore.survey(houseId());
        survey.getJSONArray("rooms").getJSONObject(0).put("area", "13.00");
        HouseStore.saveSurvey(houseId(), survey);
        assertEquals(home, tap(home, R.id.view_layout));
        Dialog question = dialog();
        assertNotNull(question);
        assertTrue(((TextView) question.findViewById(R.id.tv_content)).getText().toString().contains("合并"));
        Activity view = tap(home, question.findViewById(R.id.tv_cancel));
        assertEquals(SurveyActivity.class, view.getClass());
        close(view);

        view = tap(home, R.id.view_layout);
        assertNull(dialog());
        assertEquals(SurveyActivity.class, view.getClass());
        close(view);

        HouseStore.saveSurvey(houseId(), survey);
        tap(home, R.id.view_layout);
        view = tap(home, dialog().findViewById(R.id.tv_confirm));
        assertEquals(SurveyActivity.class, view.getClass());
        close(view);
        JSONObject versions = new JSONObject(MJSdk.getInstance().Execute(new JSONObject().put("ns", "house")
                .put("cmd", "is_need_merge_survey_changed").put("identifer", new JSONObject().put("_id", houseId()))
                .toString())).getJSONObject("result");
        assertTrue(versions.toString(), versions.getBoolean("versionAgreed"));
    }
}
