/*
 * Opens SurveyActivity on the circuit plugin view of a house file. init stores the house, file and
 * merge choice. doit turns the merge flag into an option JSON and starts the activity with task 2
 * and viewType 10.
 */
package cn.jalreza.listener;

import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CircuitPluginViewListener extends EditSurveyViewListener{

    protected String _fileId;
    /**
     * Sent as mergeSurveyChanged inside the option extra.
     */
    protected boolean _isMerge;

    public CircuitPluginViewListener(android.content.Context packageContext, String houseId, String idType, String fileId, boolean isMerge, MJSdk.CallBackToAppListener callback) {
        init(packageContext, houseId, idType, fileId, isMerge, callback);
    }

    public void init(android.content.Context packageContext, String houseId, String idType, String fileId, boolean isMerge, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _contex = packageContext;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;
        _isMerge = isMerge;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        // Marked complete before the intent is built, so the flag is true even if the launch
        // throws.
        _complete = true;
        String optionStr = "";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("mergeSurveyChanged", _isMerge);
            // On a JSONException the option extra is sent as an empty string.
            optionStr = jobj.toString();
        } catch (JSONException e) {

        }

        Intent intent = new Intent(_contex, SurveyActivity.class);
        intent.putExtra("task", 2);
        intent.putExtra("houseId", _houseId);
        intent.putExtra("idType", _idType);
        intent.putExtra("fileId", _fileId);
        intent.putExtra("option", optionStr);
        intent.putExtra("viewType", 10);
        _contex.startActivity(intent);

        return true;
    }
}
