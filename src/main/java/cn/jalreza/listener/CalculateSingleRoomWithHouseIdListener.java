/*
 * Opens SurveyActivity to calculate one room of a house file. init stores the choices. doit packs
 * the room number, material info and merge flag into an option JSON, adds the house and file ids
 * as extras and starts the activity with viewType 11.
 */
package cn.jalreza.listener;

import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CalculateSingleRoomWithHouseIdListener extends EditSurveyViewListener {

    private String _fileId;
    /**
     * Sent in the option JSON as rSeqNo.
     */
    private int _roomSeqNo;
    /**
     * Stored as a string value in the option, so JSON text given here is escaped rather than
     * nested.
     */
    private String _materialInfo;
    private boolean _isMerge;

    public CalculateSingleRoomWithHouseIdListener(android.content.Context packageContext, String houseId, String idType, String fileId, int roomSeqNo, String materialInfo, boolean isMerge, MJSdk.CallBackToAppListener callback) {
        init(packageContext, houseId, idType, fileId, roomSeqNo, materialInfo, isMerge, callback);
    }

    public void init(android.content.Context packageContext, String houseId, String idType, String fileId, int roomSeqNo, String materialInfo, boolean isMerge, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _contex = packageContext;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;
        _roomSeqNo = roomSeqNo;
        _materialInfo = materialInfo;
        _isMerge = isMerge;

        _complete = false;
        _isSyncing = false;
    }

    @Override
    protected boolean doit() {
        // Set before the launch; doit returns true without waiting for the activity.
        _complete = true;
        String optionStr = "";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("mergeSurveyChanged", _isMerge);
            jobj.put("rSeqNo", _roomSeqNo);
            jobj.put("materialInfo", _materialInfo);
            // Example: roomSeqNo 3, merge false and material "m" give
            // {"mergeSurveyChanged":false,"rSeqNo":3,"materialInfo":"m"}, though the key order may
            // differ.
            optionStr = jobj.toString();
        } catch (JSONException e) {

        }

        Intent intent = new Intent(_contex, SurveyActivity.class);
        intent.putExtra("task", 2);
        intent.putExtra("houseId", _houseId);
        intent.putExtra("idType", _idType);
        intent.putExtra("fileId", _fileId);
        intent.putExtra("option", optionStr);
        intent.putExtra("viewType", 11);
        _contex.startActivity(intent);

        return true;
    }
}
