/*
 * Builds a download link for a house's DXF drawing. doit fetches the whole house record through
 * Execute. after_doitResult turns the reply into a url via getUrl, sends it to the callback as an
 * errorCode 0 reply and marks the task complete. getUrl overwrites _fileId with the id it finds,
 * so a later run uses that id directly.
 */
package cn.jalreza.listener;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CADDrawingsDownloadListener extends VerifyHouseIdListener {

    /**
     * Copied from the static SurveyActivity.apiUrl at init, so later changes to that static are
     * not seen by this instance.
     */
    String _apiUrl;
    String _fileId;
    String _cadType;

    public CADDrawingsDownloadListener(String houseId, String idType, String fileId, String cadType, MJSdk.CallBackToAppListener callback){
        init(houseId, idType, fileId, cadType, callback);
    }

    public void init(String houseId, String idType, String fileId, String cadType, MJSdk.CallBackToAppListener callback) {
        _callback = callback;
        _houseId = houseId;
        _idType = idType;
        _fileId = fileId;
        _cadType = cadType;
        _complete = false;
        _isSyncing = false;

        _apiUrl = SurveyActivity.apiUrl;
    }

    @Override
    protected boolean doit() {
        MJReqBean.SdkHouseRecordWholeInfoReq req = new MJReqBean.SdkHouseRecordWholeInfoReq();
        if(_idType.equals("_id")) {
            req.identifer._id = _houseId;
        }
        else {
            req.identifer.contractNo = _houseId;
        }
        String renderInfo = req.getString();
        String ret = MJSdk.getInstance().Execute(renderInfo);
        return doitResult(ret);
    }

    @Override
    protected void after_doitResult(String ret) {
        try {
            String url = getUrl(ret);

            // The url here is empty when the reply had no files array or no identifer.
            JSONObject result = new JSONObject();
            result.put("errorCode", 0);
            result.put("errorMessage", "获取地址正常");
            JSONObject result_result = new JSONObject();
            result_result.put("url", url);
            result.putOpt("result", result_result);

            _complete = true;
            _isSyncing = false;

            if (_callback != null) {
                _callback.onEvent(result.toString());
            }
        } catch (Exception ex) {
        }
    }

    private String getUrl(String ret){
        String _url = "";
        try {
            JSONObject jobj = new JSONObject(ret);
            JSONArray jfiles = jobj.optJSONArray("files");
            if (jfiles != null) {
                for (int i = 0; i < jfiles.length(); i++) {
                    JSONObject jfile = jfiles.getJSONObject(i);
                    // Empty or "HOUSE_SURVEY" takes the first file tagged HOUSE_SURVEY, and
                    // "HOUSE_DESIGN" takes the first file tagged HOUSE_DESIGN. Any other value is
                    // used as the file id already. If no file carries the tag, the keyword or the
                    // empty string stays in the path.
                    if (_fileId.isEmpty() || _fileId.equals("HOUSE_SURVEY")) {
                        if (jfile.optString("tag").equals("HOUSE_SURVEY")) {
                            _fileId = jfile.optString("_id");
                            break;
                        }
                    }
                    else if (_fileId.equals("HOUSE_DESIGN")){
                        if (jfile.optString("tag").equals("HOUSE_DESIGN")) {
                            _fileId = jfile.optString("_id");
                            break;
                        }
                    }
                }

                JSONObject identifer = jobj.optJSONObject("identifer");
                if(identifer == null) {
                    return "";
                }
                // The path uses the reply's identifer._id, so a lookup by contractNo still yields
                // the record's _id.
                String _houseId = identifer.optString("_id");

                // Example: apiUrl "A", _id "h1", file id "f9" and cadType "2" give
                // "A/house/dxf/h1/f9/cad.dxf?cadType=2"; an empty cadType drops the query part.
                _url = _apiUrl + "/house/dxf/" + _houseId + "/" + _fileId + "/cad.dxf";

                if(!_cadType.isEmpty()) {
                    _url = _url + "?cadType=" + _cadType;
                }

                return _url;
            }
        } catch (JSONException ex) {
        }
        return _url;
    }
}
