/*
 * Starts SurveyActivity to create a new design for a house. init stores the house key and design
 * name, and doit sends them as extras with the TASK_NEW_DESIGN task and returns true.
 */
package cn.jalreza.listener;

import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

public class CreateDesignListener extends EditSurveyViewListener {

    /**
     * Passed to the activity unchanged as the "name" extra.
     */
    private String _name;

    public CreateDesignListener(android.content.Context packageContext, String houseId, String idType, String name, MJSdk.CallBackToAppListener callback) {
        init(packageContext, houseId, idType, name, callback);
    }

    @Override
    public void init(android.content.Context packageContext, String houseId, String idType, String name, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _contex = packageContext;
        _houseId = houseId;
        _idType = idType;
        _name = name;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        _complete = true;
        Intent intent = new Intent(_contex, SurveyActivity.class);
        // Unlike the edit launchers, no fileId, option or viewType extra is sent.
        intent.putExtra("task", SurveyActivity.TASK_NEW_DESIGN);
        intent.putExtra("houseId", _houseId);
        intent.putExtra("idType", _idType);
        intent.putExtra("name", _name);
        _contex.startActivity(intent);

        return true;
    }
}
