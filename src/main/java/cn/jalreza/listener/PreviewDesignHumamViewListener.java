/*
 * Opens SurveyActivity to preview a design file with viewType 7; apart from that value it matches
 * the other design preview listeners.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

public class PreviewDesignHumamViewListener extends EditSurveyViewListener {
	protected String _fileId;

	public PreviewDesignHumamViewListener(Context packageContext,
			String houseId, String idType, String fileId,
			MJSdk.CallBackToAppListener callback) {
		init(packageContext, houseId, idType, fileId, callback);
	}

	/**
	 * The inherited init is replaced so that the file id is kept next to the context, house id, id
	 * type and callback; _complete and _isSyncing start false.
	 */
	@Override
	public void init(Context packageContext, String houseId, String idType,
			String fileId, MJSdk.CallBackToAppListener callback) {
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_fileId = fileId;

		_complete = false;
		_isSyncing = false;
	}

	@Override
	protected boolean doit() {
		_complete = true;
		Intent intent = new Intent(_contex, SurveyActivity.class);
		// The task is passed as the literal 2, not as a SurveyActivity constant.
		intent.putExtra("task", 2);
		intent.putExtra("houseId", _houseId);
		intent.putExtra("idType", _idType);
		intent.putExtra("fileId", _fileId);
		intent.putExtra("viewType", 7);
		_contex.startActivity(intent);
		return true;
	}
}
