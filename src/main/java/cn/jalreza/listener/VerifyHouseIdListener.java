/*
 * Runs one SDK request that checks a house identifier, following it from the first SDK reply
 * through later SDK events until it finishes. init, or the three-argument constructor, stores the
 * target id, the id type and the app callback, and clears the completion flags. request starts
 * doit at most once while those flags are clear. doitResult reads the first reply and either
 * finishes at once or records a start, end or wait event name. onSdkEvent then matches incoming
 * events against those names. The flags and event names are inherited fields shared by all these
 * methods.
 */
package cn.jalreza.listener;

import android.util.Log;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyHouseIdListener extends MJSdk.InterFaceForThreeListener {
	
	protected String _houseId;
	/**
	 * Selects the payload field that testLose compares: the literal "_id" means the _id field, and
	 * any other value means contractNo.
	 */
	protected String _idType; 
	
	public VerifyHouseIdListener() { 

		
	}
	public VerifyHouseIdListener(String houseId,String idType,MJSdk.CallBackToAppListener callback) {
		init(houseId, idType, callback);
	}

	public void init(String houseId,String idType,MJSdk.CallBackToAppListener callback) {
		
		
		_callback = callback;
		_houseId = houseId;
		_idType=idType;
		_complete = false;
		_isSyncing = false;
	}

	
	/**
	 * Does nothing once the request has finished or while a call is in progress, so repeated calls
	 * start doit only once.
	 */
	public void request() { 
		if(!_complete && !_isSyncing){
			_isSyncing = true;
			doit();
		}
	}
	
	protected boolean doit() { 
		  
		 
		return true;//没后续流程 
	}
	
	/**
	 * 
	 * @param ret   返回结果
	 */
	@Override
	public boolean doitResult(String ret){
		
		try {
			JSONObject jreq = new JSONObject(ret);
			// optInt gives 0 when errorCode is missing or not numeric, so only a positive code
			// takes the failure branch.
			int errorCode = jreq.optInt("errorCode");
			if(errorCode > 0){//后续无事件，后续动作有错误
			  
				_complete = true;
				_isSyncing = false;
				if(_callback != null){
					_callback.onEvent(ret);
				}
				return false;
			}
			
			// isNull is true both for a missing key and for a JSON null, so either case finishes
			// the request with the raw reply.
			if(jreq.isNull("result")){//后续无事件，后续动作有结果
				after_doitResult(ret);
				return true;
			}
			
			
			JSONObject result = jreq.optJSONObject("result");
			// The keys are checked in the order start, end, wait, and the first one present
			// decides the branch; for start and wait the request stays open until that event
			// arrives.
			if(result.has("startEvent")){
				_startEvent = result.optString("startEvent");
				return false;
			}
			
			if(result.has("endEvent")){
				_endEvent = result.optString("endEvent");
				MJReqBean.DirecterWaitContinueConfig directerWait = new MJReqBean.DirecterWaitContinueConfig();
				String backStr =  directerWait.getString();
				
				if(_callback != null){
					_callback.onEvent(backStr);
				}
				
				return false;
			}
			
			if(result.has("waitEvent")){
				_waitEvent = result.optString("waitEvent");
				return false;
			}
			
			after_doitResult(ret);//后续无事件，后续动作有结果
			
			Log.d("DeleteHouseListener", ret);
		  
		} catch (Exception e) {
			// A reply that fails to parse still finishes the request and reaches the app as the
			// raw string, unless the request had already finished.
			if(!_complete){
				after_doitResult(ret);
			}
		} 
		
		return true;
	}

	@Override
	protected void after_doitResult(String ret){
		_complete = true;
		_isSyncing = false;
		 
		if(_callback != null){
			_callback.onEvent(ret);
		}
	}

	@Override
	public void onSdkEvent(String jsonStr) {
		
		// Events that arrive after completion are ignored.
		if(_complete) return;
		
		try {
			
			JSONObject jobj = new JSONObject(jsonStr);
			
			if(jobj.has("event")){
				String event = jobj.optString("event");
				
				// The wait event name is compared first, then the end name, then the start name,
				// so a name shared between them takes the earliest branch. A wait event re-runs
				// doit only after the identifier check and the error check both pass.
				if(event.equals(_waitEvent)){
					

					if( jobj.has("identifer") ) {
						
						JSONObject identifer = jobj.getJSONObject("identifer");
						if(testLose(identifer)) {
							
							_complete = true;
							_isSyncing = false;
							return;
						}
						
					}
					
					
					if(jobj.has("exceptionError")){
						JSONObject error = jobj.optJSONObject("exceptionError");
						int errorCode = error.optInt("errorCode");
						if(errorCode != 0 ){
							_complete = true;
							_isSyncing = false;
							
							if(_callback != null){
								_callback.onEvent(error.toString());
							}
							
							return;
						}
					}
					
					
					doit();//触发next_doit
					
					
				}else if(event.equals(_endEvent)){//后续事件处理错误的情况
					
					_complete = true;
					_isSyncing = false;
					
					if(_callback != null){
						// If the event has no exceptionError object, the raw event is passed to
						// the app instead.
						JSONObject error = jobj.optJSONObject("exceptionError");
						_callback.onEvent(error != null ? error.toString() : jsonStr);
					}
					
				}else if(event.equals(_startEvent)){
					
					if(_callback != null){
						JSONObject error = jobj.optJSONObject("exceptionError");
						_callback.onEvent(error != null ? error.toString() : jsonStr);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true and sends error 2006 to the callback when the event's identifier differs from
	 * _houseId; the caller then marks the request finished. For example, idType "_id", houseId
	 * "A1" and identifer {"_id":"B2"} give true.
	 */
	protected boolean testLose(JSONObject identifer) {
		boolean loseEfficacy = false;

		
		
		if(_idType.equals("_id")){
			String _id = identifer.optString("_id");
			if (!_houseId.equals(_id))
				loseEfficacy = true;

			
		}else{
			String contractNo = identifer.optString("contractNo");
			if (!_houseId.equals(contractNo))
				loseEfficacy = true;
		}
		
		

		if (loseEfficacy) {
			MJReqBean.SdkMsgInfo msg = new MJReqBean.SdkMsgInfo();
			msg.errorCode = 2006;
			msg.errorMessage = "请求失效！";
			msg.result.message = "请求失效！";

			if (_callback != null)
				_callback.onEvent(msg.getString());
			
		}

		return loseEfficacy;
	}
	 
	

}
