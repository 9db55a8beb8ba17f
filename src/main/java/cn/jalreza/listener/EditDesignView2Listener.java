/*
 * Opens SurveyActivity to edit a design file of a house. init stores the house key, file id and
 * the caller's option string. doit sends them as extras with task 2 and viewType 8, then returns
 * true without waiting for the activity.
 */
package cn.jalreza.listener;

import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

/**
 * 和 EditDesignViewListener 的区别在于：option 由调用方直接传入
 */
public class EditDesignView2Listener extends EditSurveyViewListener {
    protected String _fileId;
    /**
     * Forwarded as the option extra without being parsed or checked, so a null is sent as is.
     */
    protected String _option;

    public EditDesignView2Listener(android.content.Context packageContext, String houseId, String idType, String fileId, String option, MJSdk.CallBackToAppListener callback) {
        init(packageContext, houseId, idType, fileId, option, callback);
    }

    @Override
    public void init(android.content.Context packageContext, String houseId, String idType, String fileId, String option, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _contex = packageContext;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;

        _option = option;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        // Set before launching, so it is already true if startActivity throws.
        _complete = true;

        Intent intent = new Intent(_contex, SurveyActivity.class);
        intent.putExtra("task", 2);
        intent.putExtra("houseId", _houseId);
        intent.putExtra("idType", _idType);
        intent.putExtra("fileId", _fileId);

        intent.putExtra("option", _option);
        intent.putExtra("viewType", 8);
        _contex.startActivity(intent);

        return true;
    }
}
