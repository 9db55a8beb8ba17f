/*
 * Opens SurveyActivity for a material amount calculation instead of calling the SDK here. init
 * stores the house, file, material and view choices, and doit packs them into intent extras and
 * starts the activity. No SDK reply is built in this class.
 */
package cn.jalreza.listener;

import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculateMaterialAmountListener extends EditSurveyViewListener{

    protected String _fileId;
    protected String _view;
    protected String _materialId;
    /**
     * Sent inside the option JSON as mergeSurveyChanged.
     */
    protected boolean _isMerge;

    public CalculateMaterialAmountListener(android.content.Context packageContext, String houseId, String idType, String fileId, String materialId, String view, boolean isMerge, MJSdk.CallBackToAppListener callback) {
        init(packageContext, houseId, idType, fileId, materialId, view, isMerge, callback);
    }

    public void init(android.content.Context packageContext, String houseId, String idType, String fileId, String materialId, String view, boolean isMerge, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _contex = packageContext;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;
        _view = view;
        _materialId = materialId;
        _isMerge = isMerge;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        // Marked complete before the launch, so the flag is already set even if startActivity
        // throws.
        _complete = true;
        String optionStr = "";
        try {
            JSONObject jobj = new JSONObject();
            // The option becomes {"mergeSurveyChanged":true} or false; if put throws, an empty
            // string is sent instead.
            jobj.put("mergeSurveyChanged", _isMerge);
            optionStr = jobj.toString();
        } catch (JSONException e) {

        }

        Intent intent = new Intent(_contex, SurveyActivity.class);
        intent.putExtra("task", 2);
        intent.putExtra("houseId", _houseId);
        intent.putExtra("idType", _idType);
        intent.putExtra("fileId", _fileId);
        intent.putExtra("materialId", _materialId);
        intent.putExtra("view", _view);
        intent.putExtra("option", optionStr);
        // viewType 9 belongs to this launcher. Its siblings use the same task 2 with viewType 4,
        // 8, 10 and 11.
        intent.putExtra("viewType", 9);
        _contex.startActivity(intent);

        return true;
    }
}
