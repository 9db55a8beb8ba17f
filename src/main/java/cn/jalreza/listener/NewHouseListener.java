/*
 * Creates a new survey in one of two ways: by opening SurveyActivity with the new-survey task or,
 * when there is no Context, by sending a create request straight to the SDK. The direct path
 * merges the identifier, the parsed creation data and the optional handler into one JSON request,
 * then hands the reply to the inherited doitResult. onSdkEvent turns the matching wait or end
 * event into a DirecterCallBackConfig or DirecterSuccessBackConfig message for the app callback.
 * It also decides whether the listener is complete.
 */
package cn.jalreza.listener;

import android.content.Context;
import android.content.Intent;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.jalreza.lib.SurveyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseListener extends VerifyHouseIdListener {
	private Context _contex;

	private String _createData;

	private String _handler;

	private boolean _toFind;

	public NewHouseListener(Context packageContext, String houseId,
			String idType, boolean toFind, String createData, String handler,
			MJSdk.CallBackToAppListener callback) {
		init(packageContext, houseId, idType, toFind, createData, handler,
				callback);
	}

	public void init(Context packageContext, String houseId, String idType,
			boolean toFind, String createData, String handler,
			MJSdk.CallBackToAppListener callback) {
		_callback = callback;
		_contex = packageContext;
		_houseId = houseId;
		_idType = idType;
		_toFind = toFind;
		_createData = createData;
		_handler = handler;

		_complete = false;
		_isSyncing = false;
	}

	@Override
	protected boolean doit() {
		boolean success = true;
		if (_contex != null) {
			// The activity path counts as done at once, so onSdkEvent ignores later events. The
			// direct path below leaves _complete false so that events can finish it.
			_complete = true;
			Intent intent = new Intent(_contex, SurveyActivity.class);
			intent.putExtra("task", SurveyActivity.TASK_NEW_SURVEY);
			intent.putExtra("houseId", _houseId);
			intent.putExtra("idType", _idType);
			intent.putExtra("createData", _createData);
			intent.putExtra("toFind", _toFind);
			intent.putExtra("handler", _handler);
			_contex.startActivity(intent);
		} else {
			// Without a context the survey is created directly through the SDK
			_complete = false;
			MJReqBean.SdkCreateSurvey req = new MJReqBean.SdkCreateSurvey();
			req.toOpen = false;
			req.toFind = _toFind;

			boolean hasIdentifer = true;
			// Only the exact ids "contractNo" and "_id" set an identifier; any other id type
			// removes the identifer key from the request below.
			if (_idType.equals("contractNo")) {
				req.identifer.contractNo = _houseId;
			} else if (_idType.equals("_id")) {
				req.identifer._id = _houseId;
			} else {
				hasIdentifer = false;
			}
			String info = req.getString();

			success = false;
			try {
				// _createData must be JSON object text; if parsing fails, Execute is skipped and
				// success stays false.
				JSONObject creatBaseInfo = new JSONObject(_createData);
				JSONObject jreq = new JSONObject(info);
				if (!hasIdentifer) {
					jreq.remove("identifer");
				}
				jreq.put("baseInfo", creatBaseInfo);
				if (_handler != null) {
					JSONObject handlerData = new JSONObject(_handler);
					jreq.put("handler", handlerData);
				}
				String renderInfo = jreq.toString();
				String ret = MJSdk.getInstance().Execute(renderInfo);
				success = doitResult(ret);
			} catch (Exception e) {
			}
		}
		return success;
	}

	@Override
	public void onSdkEvent(String eventJson) {
		if (_complete) {
			return;
		}

		try {
			JSONObject jobj = new JSONObject(eventJson);
			if (!jobj.has("event")) {
				return;
			}

			JSONObject identifer = jobj.getJSONObject("identifer");
			if (identifer == null) {
				return;
			}

			MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();

			String event = jobj.optString("event");
			if (event.equals(_waitEvent)) {
				if (jobj.has("exceptionError")) {
					JSONObject error = jobj.optJSONObject("exceptionError");
					int errorCode = error.optInt("errorCode");

					// On the wait event, a code of 0 becomes -1 with a success message and a
					// nonzero code is passed on; a missing exceptionError also gives -1.
					if (errorCode == 0) {
						directer.errorCode = -1;
						directer.errorMessage = "同步数据成功！";
					} else {
						directer.errorCode = errorCode;
						directer.errorMessage = "同步异常报告";
					}
				} else {
					directer.errorCode = -1;
					directer.errorMessage = "无错误信息";
				}

				String output = directer.getString();

				// The flags are set before the callback runs, so the listener is already complete
				// while the app handles the message.
				_complete = true;
				_isSyncing = false;

				if (_callback != null) {
					_callback.onEvent(output);
				}
			} else if (event.equals(_endEvent)) {
				String output = directer.getString();
				if (jobj.has("exceptionError")) {
					JSONObject error = jobj.optJSONObject("exceptionError");
					int errorCode = error.optInt("errorCode");
					directer.errorCode = errorCode;
					if (errorCode == 0) {
						MJReqBean.DirecterSuccessBackConfig directerNew = new MJReqBean.DirecterSuccessBackConfig();
						// The success message copies _id when the event carries one and otherwise
						// contractNo, whatever _idType was.
						if (identifer.has("_id")) {
							directerNew.identifer._id = identifer.optString("_id");
						} else {
							directerNew.identifer.contractNo = identifer.optString("contractNo");
						}
						directerNew.errorMessage = "新建数据成功！";
						output = directerNew.getString();
					} else {
						directer.errorMessage = "新建异常";
						output = directer.getString();
					}
				} else {
					directer.errorCode = -1;
					directer.errorMessage = "无错误信息";
					output = directer.getString();
				}

				if (_callback != null) {
					_callback.onEvent(output);
				}

				// An end event with code -2 and a waitEvent keeps the listener open. For example,
				// code -2 with waitEvent "W" reports the error and stores W, and a later "W" event
				// is then handled by the wait branch.
				if((directer.errorCode == -2) && jobj.has("waitEvent")) {
					_waitEvent = jobj.optString("waitEvent");
				} else {
					_complete = true;
					_isSyncing = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
