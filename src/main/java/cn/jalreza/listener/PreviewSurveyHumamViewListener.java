/*
 * Opens SurveyActivity in survey-open mode with viewType 3 for the fixed HOUSE_SURVEY file,
 * passing on the stored handler.
 */
package cn.jalreza.listener;

import android.app.Activity;
import android.content.Intent;

import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

public class PreviewSurveyHumamViewListener extends EditSurveyViewListener {

	public PreviewSurveyHumamViewListener(Activity packageContext,
			String houseId, String idType, String handler,
			MJSdk.CallBackToAppListener callback) {
		// The base constructor gets null for the file id, because doit always sends HOUSE_SURVEY
		// in its place.
		super(packageContext, houseId, idType, null, handler, callback);
	}

	@Override
	protected boolean doit() {
		_complete = true;
		Intent intent = new Intent(_contex, SurveyActivity.class);
		intent.putExtra("task", SurveyActivity.TASK_OPEN_SURVEY);
		intent.putExtra("houseId", _houseId);
		intent.putExtra("idType", _idType);
		intent.putExtra("fileId", "HOUSE_SURVEY");
		intent.putExtra("viewType", 3);
		intent.putExtra("handler", _handler);
		_contex.startActivity(intent);
		return true;
	}
}
