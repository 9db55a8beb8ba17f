/*
 * Java front end to a native engine loaded from the jalreza library. Each request is a JSON string
 * passed to nativeExecute through the singleton's Execute, and callMessageListener fans incoming
 * messages out to every registered MessageListener. Simple calls such as login, logout or
 * configuration run Execute synchronously, hand the raw reply to the caller's
 * CallBackToAppListener and return whether its errorCode is 0. Longer operations use listener
 * objects cached in a static map under fixed keys; a cached listener that is still syncing makes
 * the entry point answer with errorCode -200. View-opening operations also pass their listener to
 * setRuning, which marks the previously running one completed.
 */
package cn.jalreza.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cn.jalreza.listener.AreaListListener;
import cn.jalreza.listener.CADDrawingsDownloadListener;
import cn.jalreza.listener.CalculateMaterialAmountListener;
import cn.jalreza.listener.CalculatePackageByMaterialsListener;
import cn.jalreza.listener.CalculatePackageListener;
import cn.jalreza.listener.CalculateSingleRoomWithHouseIdListener;
import cn.jalreza.listener.CircuitConsumablesListListener;
import cn.jalreza.listener.CircuitGenerateProjectListListener;
import cn.jalreza.listener.CircuitPluginViewListener;
import cn.jalreza.listener.CreateDesignListener;
import cn.jalreza.listener.DelMaterialCalculateListener;
import cn.jalreza.listener.DeleteDesignListener;
import cn.jalreza.listener.DeleteHouseListener;
import cn.jalreza.listener.EditDesignView2Listener;
import cn.jalreza.listener.EditDesignViewListener;
import cn.jalreza.listener.EditOverallViewListener;
import cn.jalreza.listener.EditPhotoListListener;
import cn.jalreza.listener.EditSurveyViewListener;
import cn.jalreza.listener.FreedomPhotoListener;
import cn.jalreza.listener.HouseFileNeedSyncTestListener;
import cn.jalreza.listener.LayoutListListener;
import cn.jalreza.listener.ManualSyncHouseListListener;
import cn.jalreza.listener.ManualSyncHousefileListener;
import cn.jalreza.listener.MergeSurveyToDesignListener;
import cn.jalreza.listener.ModifyHouseInfoListener;
import cn.jalreza.listener.NewHouseFromTemplateFileListener;
import cn.jalreza.listener.NewHouseFromTemplateIdListener;
import cn.jalreza.listener.NewHouseListener;
import cn.jalreza.listener.OpenDesignPageListener;
import cn.jalreza.listener.OueryCalculateDataListener;
import cn.jalreza.listener.PreviewDesignBirdViewListener;
import cn.jalreza.listener.PreviewDesignHumamViewListener;
import cn.jalreza.listener.PreviewDesignViewListener;
import cn.jalreza.listener.PreviewSurveyBirdViewListener;
import cn.jalreza.listener.PreviewSurveyHumamViewListener;
import cn.jalreza.listener.PreviewSurveyViewListener;
import cn.jalreza.listener.QueryCalculateAmountListener;
import cn.jalreza.listener.QueryHouseFilesListener;
import cn.jalreza.listener.QueryMyHouseListListener;
import cn.jalreza.listener.QuerySharedHouseListListener;
import cn.jalreza.listener.SurveyDesignVersionCompareListener;
import cn.jalreza.listener.SurveyVersionListener;

import com.jalreza.utils.SystemIntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder: the private constructor leaves getInstance as the only way to obtain the
 * instance, and the static entry points reach it through getInstance for Execute, listener
 * registration and setRuning.
 */
public class MJSdk {
	
	/**
	 * Receives every result as a JSON string, whether it is a native reply, a forwarded listener
	 * result or a locally built -200 busy reply, so one implementation must handle all three
	 * shapes.
	 */
	public interface CallBackToAppListener {
		public void onEvent(String result);
	}
	/**
	 * Base state for the long-running operation listeners kept in the map: a completion flag, a
	 * syncing flag that entry points read to refuse overlapping requests, start, wait and end
	 * event names, and up to ten monitored event names. Instances receive native messages once
	 * passed to regMessageListener, but the base onSdkEvent does nothing with them.
	 */
	public static class InterFaceForThreeListener implements MessageListener {
		
		/**
		 * Application sink used by syncCallback and backMonitorInfo; when it is null both methods
		 * skip the forward and syncCallback still updates the flags.
		 */
		protected CallBackToAppListener _callback;
		/**
		 * Set by completed() and syncCallback, cleared only by unCompleted; setRuning calls
		 * completed() on the listener it replaces, so this flag can become true without a final
		 * result ever being delivered.
		 */
		protected boolean _complete;
		protected String _waitEvent;
		protected String _endEvent;
		protected String _startEvent;
		protected String _keepMonitorEvent; /***主要被监测的事件***/
		/**
		 * Read by each entry point through isSyncing; while true the entry point replies -200
		 * instead of calling clearn, init and request, and syncCallback is the place in this class
		 * that resets it after a final result.
		 */
		protected boolean _isSyncing = false; /***是否正在同步某一项业务***/
		/**
		 * Fixed capacity of ten; setMonitorEvent fills slots in order and clearn swaps in a fresh
		 * empty array instead of clearing the old one.
		 */
		protected String []_keepMonitorEvents = new String[10]; /***长监测事件***/
		/**
		 * Number of filled slots and the next slot setMonitorEvent writes; valid items for
		 * getMonitorEventItem are 0 up to this count minus one.
		 */
		private int _monitorEventsLength = 0;
		/**
		 * Resets the event names and the monitored list so a cached listener can serve a new
		 * request. _complete, _isSyncing and _callback are left as they are, which is why entry
		 * points call it only after checking isSyncing and then install the new callback through
		 * init.
		 */
		public void clearn() {
			_waitEvent = "";
			_endEvent = "";
			_startEvent = "";
			_keepMonitorEvent = "";
			_keepMonitorEvents = new String[10];
			_monitorEventsLength = 0;
			
		}
		/**
		 * Empty in the base class, so a registered base instance ignores every native message; the
		 * per-operation handling lives in the listener types built by the entry points.
		 */
		@Override
		public void onSdkEvent(String msg) {
		}		
		public void completed() {
			_complete = true;
		}
		
		public void unCompleted() {
			_complete = false;
		}
		
		public void onSyncing() {
			_isSyncing = true;
		}
		
		public void unSyncing() {
			_isSyncing = false;
		}
		
		public boolean isSyncing() {
			return _isSyncing;
		}
		
		public void setSyncing(boolean value) {
			_isSyncing = value;
		}
		public boolean completeState() {
			return _complete;
		}
		
		public void setWaitEvent(String event) {
			_waitEvent = event;
		}
		
		public String getWaitEvent() {
			return _waitEvent;
		}
		
		/**
		 * Records event as the main monitored event and appends it at position
		 * _monitorEventsLength, so two calls with a then b fill slots 0 and 1 and getMonitorEvent
		 * returns b. Only ten calls fit between resets; an eleventh throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public void setMonitorEvent(String event,int index) {
			_keepMonitorEvent = event;
			_keepMonitorEvents[_monitorEventsLength] = event;
			_monitorEventsLength++;
		}
		
		public String getMonitorEvent() {
			return _keepMonitorEvent;
		}
		
		/**
		 * Relies on the array's own bounds: indexes 0 to 9 return a name, or null for a slot not
		 * yet filled, and any other index throws.
		 */
		public String getMonitorEventItem(int index) {
			return _keepMonitorEvents[index];
		}
		
		public int getMonitorEventsLength() {
			return _monitorEventsLength;
		}
		
		
		public void setEndEvent(String event) {
			_endEvent = event;
		}
		
		public String getEndEvent() {
			return _endEvent;
		}
		
		public void setStartEvent(String event) {
			_startEvent = event;
		}
		
		public String getStartEvent() {
			return _startEvent;
		}
		
		/**
		 * Base hook that accepts every message by returning true; being public and non-final, it
		 * can be overridden by the listener types.
		 */
		public boolean doitResult(String msg) {
			return true;
		}
		
		/**
		 * No-op hook in the base class, protected so only subclasses can call or override it.
		 */
		protected void after_doitResult(String msg) {
			return;
		}	
		
		/**
		 * Final-result path: forwards msg to the app, then marks the listener complete and not
		 * syncing, which lets the next entry-point call with this map key run instead of returning
		 * -200. The flags change after the forward, so a callback that immediately calls the same
		 * entry point again still sees the old isSyncing value.
		 */
		public void syncCallback(String msg){
			if (_callback!=null)
				_callback.onEvent(msg);
			_complete = true;
			_isSyncing = false;
    	}
		
		/****返回监测的信息****/
		public void backMonitorInfo(String msg){
			if (_callback!=null)
				_callback.onEvent(msg);			
		}
	}
	

	
    /**
     * Contract for everything in mRegListeners; callMessageListener invokes onSdkEvent with each
     * message while holding the write lock, so implementations should return promptly.
     */
    public interface MessageListener {
        void onSdkEvent(String msg);
    }
    
    /**
     * Non-static inner class, so creating one needs an enclosing MJSdk instance; ns and cmd are
     * fixed to ble and status for every instance.
     */
    public class BluetoothStatus {
    	public int errorCode;
    	public String errorMessage;
    	private String ns = "ble";
		private String cmd = "status";
    }
    
    /**
     * Same shape as BluetoothStatus with a float value, its ns and cmd fixed to ble and measval.
     */
    public class BluetoothMeasVal {
    	public float val;
    	private String ns = "ble";
		private String cmd = "measval";
    }
    
    /**
     * Initialises the environment, sends a signed app configuration to the native engine and, on
     * errorCode 0, copies the four settings into SurveyActivity's static fields. The callback
     * receives the raw reply before success is judged, so it also fires on failure.
     */
    public static boolean startWithAppKey(Context host, String _apiUrl,String _appKey,String _appSecret,String _storagePath,CallBackToAppListener callback) {
    	// Creates the singleton before InitEnv, which hands pSdk to nativeInitJNIEnv and would
    	// otherwise pass null on the very first call.
    	getInstance();
    	InitEnv(host);

    	MJReqBean.SdkAppConfig cfgReq = new MJReqBean.SdkAppConfig();
    	cfgReq.apiUrl = _apiUrl;
    	cfgReq.storagePath = _storagePath;
    	cfgReq.appKey = _appKey;
    	cfgReq.appSecret = _appSecret;
    	// Milliseconds since the epoch, stored as a plain decimal string of digits in the
    	// request's timeStamp field.
    	long tm = System.currentTimeMillis();
    	cfgReq.timeStamp = String.valueOf(tm);    	
    	
    	// generateSign runs only after apiUrl, storagePath, appKey, appSecret and timeStamp have
    	// all been set on the request.
    	cfgReq.generateSign();
    	String renderInfo = cfgReq.getString();
    	String sret = getInstance().Execute(renderInfo);
    	if( callback != null)
    		callback.onEvent(sret);
    	
    	
    	// Starts at -1 so a reply that is null or not JSON, whose exception is swallowed below,
    	// reads as failure; a JSON reply without errorCode reads as 0 through optInt and counts as
    	// success.
    	int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
    	// Only a zero errorCode updates SurveyActivity; on any failure its previous values stay in
    	// place.
    	if( errorCode == 0 ) {
    		SurveyActivity.apiUrl = _apiUrl;
	    	SurveyActivity.appKey = _appKey;
	    	SurveyActivity.appSecret = _appSecret;
	    	SurveyActivity.storagePath = _storagePath;
    		return true;
    	}
    	else return false;
    }
    
   
    /**
     * Same flow as startWithAppKey but with only apiUrl and storagePath: no key, secret, timestamp
     * or signature is set, and SurveyActivity's static fields are not touched on success.
     */
    public static boolean configEnv(Context host, String _apiUrl,String _storagePath,CallBackToAppListener callback) {
    	getInstance();
    	InitEnv(host);

    	MJReqBean.SdkAppConfig cfgReq = new MJReqBean.SdkAppConfig();
    	cfgReq.apiUrl = _apiUrl;
    	cfgReq.storagePath = _storagePath;
    
    	String renderInfo = cfgReq.getString();
    	String sret = getInstance().Execute(renderInfo);
    	if( callback != null)
    		callback.onEvent(sret);
    	
    	
    	// Same -1 default and errorCode test as in startWithAppKey: unparseable replies fail, a
    	// parseable reply missing errorCode succeeds.
    	int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
    	if( errorCode == 0 ) {
    		return true;
    	}
    	else return false;
    }

    /**
     * Synchronous: returns only after nativeExecute has replied, and true exactly when the reply
     * parses and its errorCode is 0.
     */
    public static boolean wxLogin(String _phone,String _token,CallBackToAppListener callback) {		
		
		MJReqBean.SdkwxLoginReq lg = new MJReqBean.SdkwxLoginReq();
		lg.phone = _phone;
		lg.token = _token;
		String renderInfo = lg.getString();
		String sret = getInstance().Execute(renderInfo);
		if( callback != null)
    		callback.onEvent(sret);
		int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
	}
	
	/**
	 * Basic login: only phone and password are set on the request, leaving packageName and async
	 * as SdkLoginReq initialises them.
	 */
	public static boolean login(String _phone, String _password,CallBackToAppListener callback) {		
		
		MJReqBean.SdkLoginReq lg = new MJReqBean.SdkLoginReq();
		lg.phone = _phone;
		lg.password = _password;
		String renderInfo = lg.getString();
		String sret = getInstance().Execute(renderInfo);
		if( callback != null)
    		callback.onEvent(sret);
		int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
	}

	/**
	 * Adds the async flag to the basic login request; this method itself still waits for
	 * nativeExecute and judges the reply the same way.
	 */
	public static boolean login(String _phone, String _password, boolean async, CallBackToAppListener callback) {		
		
		MJReqBean.SdkLoginReq lg = new MJReqBean.SdkLoginReq();
		lg.phone = _phone;
		lg.password = _password;
		lg.async = async;
		String renderInfo = lg.getString();
		String sret = getInstance().Execute(renderInfo);
		if( callback != null)
    		callback.onEvent(sret);
		int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
	}
	
	/// <summary>
	/// 登录方法
	/// </summary>
	/// <param name="_phone">登录的手机号</param>
	/// <param name="_password">密码</param>
	/// <param name="packageName">包名</param>
	/// <returns>结果信息</returns>	
	public static boolean login(String _phone, String _password,String packageName,CallBackToAppListener callback) {		
		
		MJReqBean.SdkLoginReq lg = new MJReqBean.SdkLoginReq();
		lg.phone = _phone;
		lg.password = _password;
		// packageName is the only field this overload adds over the two-argument login.
		lg.packageName = packageName;
		
		String renderInfo = lg.getString();
		String sret = getInstance().Execute(renderInfo);
		if( callback != null)
    		callback.onEvent(sret);
		int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
	}

	/**
	 * Sets both packageName and async; the other login overloads each set a subset of these
	 * fields.
	 */
	public static boolean login(String _phone, String _password,String packageName, boolean async, CallBackToAppListener callback) {		
		
		MJReqBean.SdkLoginReq lg = new MJReqBean.SdkLoginReq();
		lg.phone = _phone;
		lg.password = _password;
		lg.packageName = packageName;
		lg.async = async;
		String renderInfo = lg.getString();
		String sret = getInstance().Execute(renderInfo);
		if( callback != null)
    		callback.onEvent(sret);
		int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
	}
	
	/// <summary>
	/// 注销登录
	/// </summary>
	/// <returns>结果信息</returns>
	public static boolean logout(CallBackToAppListener callback) {
		
		// No fields are set on the logout request before it is sent, so the reply depends only on
		// what the native side holds.
		MJReqBean.SdkLogoutReq lgout = new MJReqBean.SdkLogoutReq();
		
		String renderInfo = lgout.getString();
		String sret = getInstance().Execute(renderInfo);
		if( callback != null)
    		callback.onEvent(sret);
		int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
	}
	
	/**
	 * Like logout, sends a request with nothing set on it and reports success by errorCode 0.
	 */
	public static boolean exemptLogin(CallBackToAppListener callback) {
		MJReqBean.SdkExemptLoginReq lg = new MJReqBean.SdkExemptLoginReq();
		
		String renderInfo = lg.getString();
		String sret = getInstance().Execute(renderInfo);
		if( callback != null)
    		callback.onEvent(sret);
		int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
	}
	

    
    /**
     * Synchronous delete keyed only by houseId, unlike the listener-driven deleteHouse, which also
     * needs an element id.
     */
    public static boolean delBaseInfoRecord(String _houseId,CallBackToAppListener callback) {
		
    	MJReqBean.SdkDeleteBaseInfoRecordReq dbir = new MJReqBean.SdkDeleteBaseInfoRecordReq();
    	dbir.houseId = _houseId;
		String renderInfo = dbir.getString();
		String sret = getInstance().Execute(renderInfo);
		if( callback != null)
    		callback.onEvent(sret);
		int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
	}
    
    /**
     * 
     * @param packageContext 上下文activity
     * @param toFind 是否一键找房
     */
    public static boolean createSurveyWithHouseId(Context packageContext, String _elementId,String _houseId, boolean toFind, String createData, CallBackToAppListener callback) {
    	
		// Cached under createSurvey: the first call builds a NewHouseListener with a null handler,
		// registers it for native messages and stores it, and later calls reuse that same
		// instance.
		MessageListener listener = map.get("createSurvey");
		if( listener == null ) {
			NewHouseListener creat = new NewHouseListener(packageContext,_elementId,_houseId,toFind,createData,null,callback);
			getInstance().regMessageListener(creat);
			
	    	map.put("createSurvey", creat);
	    	// request() is issued before setRuning here, so the previously running listener is
	    	// only marked completed after this request has gone out.
	    	creat.request();
	    	getInstance().setRuning(creat); ///将当前进行的sdk内的事务进行设置
		}
		else 
		{			
			NewHouseListener creat = (NewHouseListener)listener;
			if( creat != null ) {
				// While busy, the caller gets a locally built -200 reply and the running request
				// is left alone; its stored callback is not replaced, so the first caller still
				// receives the eventual result.
				if(creat.isSyncing()) {
	    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
	    		else
	    		{
	    			// clearn wipes the previous run's event names before init loads the new
	    			// arguments and callback, so stale start, wait or monitored events do not
	    			// carry over into this request.
	    			creat.clearn();
	    			creat.init(packageContext,_elementId,_houseId,toFind,createData,null,callback);
	    			creat.request();
	    			getInstance().setRuning(creat);
				}
			}
		}
    	
        // Returns true in both the started and the busy case; the outcome reaches the app only
        // through the callback.
        return true;
	}
    
    public static boolean createSurveyWithHouseIdOnFreedom(Context packageContext, String _elementId, String _houseId, boolean toFind, String createData,String handler, CallBackToAppListener callback) {
  		  	
		// Uses its own key, so a freedom-mode creation keeps a NewHouseListener and busy flag
		// separate from createSurveyWithHouseId and both can be in progress; apart from that, the
		// handler argument is the only difference.
		MessageListener listener = map.get("createSurveyOnFreedom");
		if( listener == null ) {
			NewHouseListener creat = new NewHouseListener(packageContext,_elementId,_houseId,toFind,createData,handler,callback);
			getInstance().regMessageListener(creat);
			
	    	map.put("createSurveyOnFreedom", creat);
	    	creat.request();
	    	getInstance().setRuning(creat); ///将当前进行的sdk内的事务进行设置
		}
		else
		{			
			NewHouseListener creat = (NewHouseListener)listener;
			if( creat != null ) {
				if(creat.isSyncing()) {
	    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
	    		else
	    		{
	    			creat.clearn();
	    			creat.init(packageContext,_elementId,_houseId,toFind,createData,handler,callback);
	    			creat.request();
	    			getInstance().setRuning(creat);
				}
			}
		}
    	
        return true;
	}

    /** 
     * 根据templateId创建户型文件
     * @param packageContext 上下文 activity
     * @param templateType 模板类型
     */
    public static boolean createSurveyFromTemplateId(Context packageContext, String _elementId,String _houseId, boolean toFind, String createData,String templateId,String templateType,boolean cleanMeasurement,CallBackToAppListener callback) {
  		  	
		// Same reuse pattern with NewHouseFromTemplateIdListener under createSurveyFromId;
		// templateId, templateType and cleanMeasurement are passed through unchanged on both the
		// first and later calls.
		MessageListener listener = map.get("createSurveyFromId");
		if( listener == null ) {
			NewHouseFromTemplateIdListener creat = new NewHouseFromTemplateIdListener(packageContext,_elementId,_houseId,toFind,createData,templateId,templateType,cleanMeasurement,callback);
			getInstance().regMessageListener(creat);
			
	    	map.put("createSurveyFromId", creat);
	    	creat.request();
	    	getInstance().setRuning(creat); ///将当前进行的sdk内的事务进行设置
		}
		else
		{						
			NewHouseFromTemplateIdListener creat = (NewHouseFromTemplateIdListener)listener;
			if( creat != null ) {
				if(creat.isSyncing()) {
	    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
	    		else
	    		{
	    			creat.clearn();
	    			creat.init(packageContext, _elementId, _houseId, toFind, createData, templateId, templateType,cleanMeasurement, callback);
	    			creat.request();
	    			getInstance().setRuning(creat);
				}
			}
		}
    	
        return true;
	}

    public static boolean createSurveyFromTemplateFile(Context packageContext, String _elementId,String _houseId, boolean toFind, String createData,String templateFile,boolean cleanMeasurement,CallBackToAppListener callback) {
  		  	
		// Template-file variant under createSurveyFromFile; each map key must keep holding the
		// listener type it was created with, or the cast in the reuse branch throws
		// ClassCastException.
		MessageListener listener = map.get("createSurveyFromFile");
		if( listener == null ) {
			NewHouseFromTemplateFileListener creat = new NewHouseFromTemplateFileListener(packageContext,_elementId,_houseId,toFind,createData,templateFile,cleanMeasurement,callback);
			getInstance().regMessageListener(creat);
			
	    	map.put("createSurveyFromFile", creat);
	    	creat.request();
	    	getInstance().setRuning(creat); ///将当前进行的sdk内的事务进行设置
		}
		else
		{						
			NewHouseFromTemplateFileListener creat = (NewHouseFromTemplateFileListener)listener;
			if( creat != null ) {
				if(creat.isSyncing()) {
	    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
	    		else
	    		{
	    			creat.clearn();
	    			creat.init(packageContext, _elementId, _houseId, toFind, createData,templateFile,cleanMeasurement, callback);
	    			creat.request();
	    			getInstance().setRuning(creat);
				}
			}
		}
    	
        return true;
	}

    public static boolean editSurveyViewWithHouseId(Activity context, String _elementId, String _houseId, String _editIndexName, CallBackToAppListener callback) {
    	
    	// Both editSurveyViewWithHouseId overloads share the editSurvey key and so one
    	// EditSurveyViewListener and one busy flag; this overload passes _editIndexName where the
    	// shorter one passes null.
    	MessageListener listener = map.get("editSurvey");    	
    	if( listener == null ) {
    		EditSurveyViewListener edit = new EditSurveyViewListener(context, _elementId, _houseId,_editIndexName,null,callback);
    		getInstance().regMessageListener(edit);
			map.put("editSurvey",edit);
			// Unlike the create methods, setRuning comes before request(), so the previous running
			// listener is marked completed before this request is sent.
			getInstance().setRuning(edit);
			edit.request();
    	}
    	else
    	{
    		EditSurveyViewListener edit = (EditSurveyViewListener)listener;
    		if( edit != null ) {
				if(edit.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					edit.clearn();
					edit.init(context, _elementId, _houseId, _editIndexName,null, callback);
					getInstance().setRuning(edit);
					edit.request();
				}
    		}
    	}
    	return true;
    }
    public static boolean editSurveyViewWithHouseId(Activity context, String _elementId, String _houseId, CallBackToAppListener callback) {
    	
    	// Shorter overload, identical to the one above except that the edit index name is null
    	// both when the listener is created and when it is reinitialised.
    	MessageListener listener = map.get("editSurvey");
		if( listener == null ) {
			EditSurveyViewListener edit = new EditSurveyViewListener(context, _elementId, _houseId,null,null,callback);
			getInstance().regMessageListener(edit);
			map.put("editSurvey",edit);
			getInstance().setRuning(edit);
			edit.request();
		}
		else
		{
		
		
    		EditSurveyViewListener edit = (EditSurveyViewListener)listener;
    		if( edit != null ) {
				if(edit.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					edit.clearn();
					edit.init(context, _elementId, _houseId,null,null, callback);
					getInstance().setRuning(edit);
					edit.request();
				}
    		}
		}
    	return true;
    }
    
    public static boolean editSurveyViewWithHouseIdOnFreedom(Activity context, String _elementId, String _houseId,String _handler, CallBackToAppListener callback) {
    // Freedom variant under its own key editSurveyOnFreedom, carrying _handler where the other
    // edit-survey calls pass null.
    MessageListener listener = map.get("editSurveyOnFreedom");
    if( listener == null ) {
    	EditSurveyViewListener edit = new EditSurveyViewListener(context, _elementId, _houseId,null,_handler,callback);
    	getInstance().regMessageListener(edit);
    	map.put("editSurveyOnFreedom",edit);
    	getInstance().setRuning(edit);
    	edit.request();
    }
    else
    {
    	EditSurveyViewListener edit = (EditSurveyViewListener)listener;
    	if( edit != null ) {
		if(edit.isSyncing()) {
			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    			result.errorCode = -200;
    			result.errorMessage = "正在进行中，稍等片刻";
    			if( callback != null ) {
        			callback.onEvent(result.getString());
        		}
    		}
		else {
			edit.clearn();
			edit.init(context, _elementId, _houseId,null, _handler, callback);
			getInstance().setRuning(edit);
			edit.request();
		}
		}
    }
    	return true;
    }
    
    public static boolean editOverallViewWithHouseIdOnFreedom(Activity context, String _elementId, String _houseId,String _editIndexName,String _fileId,String _editMaterial,String _handler, CallBackToAppListener callback) {
        // Overall-view editor in freedom mode: the caller chooses _editIndexName, _fileId and
        // _editMaterial, while the mode string is fixed to manual.
        MessageListener listener = map.get("editOverallOnFreedom");
        if( listener == null ) {
        	EditOverallViewListener edit = new EditOverallViewListener(context, _elementId, _houseId,_editIndexName,_fileId,"manual",_editMaterial,_handler, callback);
        	getInstance().regMessageListener(edit);
        	map.put("editOverallOnFreedom",edit);
        	getInstance().setRuning(edit);
        	edit.request();
        }
        else
        {
        	EditOverallViewListener edit = (EditOverallViewListener)listener;
        	if( edit != null ) {
    		if(edit.isSyncing()) {
    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
    		else {
    			edit.clearn();
    			edit.init(context,_elementId, _houseId,_editIndexName,_fileId,"manual", _editMaterial,_handler, callback);
    			getInstance().setRuning(edit);
    			edit.request();
    		}
    		}
        }
        	return true;
        }

    public static boolean editOverallCircuitRemould(Activity context, String _elementId, String _houseId,String _fileId,String _editMaterial,CallBackToAppListener callback) {
        
    	// The circuit, leveling, stuck, install and furniture entry points all reuse
    	// EditOverallViewListener with a fixed pair of layout name and mode string and a null
    	// handler, each under its own key so their busy flags are independent; here the pair is
    	// layout_overall_circuitView with manual-circuit.
    	MessageListener listener = map.get("editOverallCircuit");
    	if( listener == null ) {
    		EditOverallViewListener edit = new EditOverallViewListener(context, _elementId, _houseId,"layout_overall_circuitView",_fileId,"manual-circuit",_editMaterial,null,callback);
        	getInstance().regMessageListener(edit);
        	map.put("editOverallCircuit",edit);
        	getInstance().setRuning(edit);
        	edit.request();
    	}
    	else
    	{
    		EditOverallViewListener edit = (EditOverallViewListener)listener;
    		if( edit != null ) {
				if(edit.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					edit.clearn();
					// The fixed layout name and mode are repeated in init, so a reused listener
					// always gets the same pair as when it was built.
					edit.init(context, _elementId, _houseId,"layout_overall_circuitView",_fileId,"manual-circuit",_editMaterial,null, callback);
					getInstance().setRuning(edit);
					edit.request();
				}
			}
    	}
    	return true;
    }

    public static boolean openLevelingViewWithHouseId(Activity context, String _elementId, String _houseId,String _fileId,String _editMaterial,CallBackToAppListener callback) {
        
    	// Leveling view: fixed to layout_levelingView and manual-level under the key
    	// editOverallLevelingView.
    	MessageListener listener = map.get("editOverallLevelingView");
    	if( listener == null ) {
    		EditOverallViewListener edit = new EditOverallViewListener(context, _elementId, _houseId,"layout_levelingView",_fileId,"manual-level",_editMaterial,null,callback);
        	getInstance().regMessageListener(edit);
        	map.put("editOverallLevelingView",edit);
        	getInstance().setRuning(edit);
        	edit.request();
    	}
    	else
    	{
    		EditOverallViewListener edit = (EditOverallViewListener)listener;
    		if( edit != null ) {
				if(edit.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					edit.clearn();
					edit.init(context, _elementId, _houseId,"layout_levelingView",_fileId,"manual-level",_editMaterial,null, callback);
					getInstance().setRuning(edit);
					edit.request();
				}
			}
    	}
    	return true;
    }
    
    /***
     * 打开卡纸图的接口
     */
    public static boolean openLayoutStuckViewWithHouseId(Activity context, String _elementId, String _houseId,String _fileId,String _editMaterial,CallBackToAppListener callback) {
        
    	// Fixed to layout_stuckView and manual-stuck under the key editOverallStuckView, with no
    	// handler.
    	MessageListener listener = map.get("editOverallStuckView");
		if( listener == null ) {
			EditOverallViewListener edit = new EditOverallViewListener(context, _elementId, _houseId,"layout_stuckView",_fileId,"manual-stuck",_editMaterial,null,callback);
			getInstance().regMessageListener(edit);
			map.put("editOverallStuckView",edit);
			getInstance().setRuning(edit);
			edit.request();
		}
		else
		{
    		EditOverallViewListener edit = (EditOverallViewListener)listener;
    		if( edit != null ) {
				if(edit.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					edit.clearn();
					edit.init(context, _elementId, _houseId,"layout_stuckView",_fileId,"manual-stuck",_editMaterial,null, callback);
					getInstance().setRuning(edit);
					edit.request();
				}
			}
		}
    	return true;
    }
    
    /**
     * 打开安装图的接口
     */
    public static boolean editOverallInstallView(Activity context, String _elementId, String _houseId,String _fileId,String _editMaterial,CallBackToAppListener callback) {
        
    	// Install view: fixed to layout_overall_install_view and manual-install under
    	// editOverallInstallView.
    	MessageListener listener = map.get("editOverallInstallView");
    	if( listener == null ) {
    		EditOverallViewListener edit = new EditOverallViewListener(context, _elementId, _houseId,"layout_overall_install_view",_fileId,"manual-install",_editMaterial,null,callback);
        	getInstance().regMessageListener(edit);
        	map.put("editOverallInstallView",edit);
        	getInstance().setRuning(edit);
        	edit.request();
    	}
    	else
    	{
    		EditOverallViewListener edit = (EditOverallViewListener)listener;
    		if( edit != null ) {
				if(edit.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					edit.clearn();
					edit.init(context, _elementId, _houseId,"layout_overall_install_view",_fileId,"manual-install",_editMaterial,null, callback);
					getInstance().setRuning(edit);
					edit.request();
				}
			}
    	}
    	return true;
    }
    public static boolean editOverallFurnitureLayoutView(Activity context, String _elementId, String _houseId,String _fileId,String _editMaterial,CallBackToAppListener callback) {
    	
    	// Furniture layout view: fixed to layout_furnitureView and manual-furniture under
    	// editOverallFurnitureLayoutView.
    	MessageListener listener = map.get("editOverallFurnitureLayoutView");
    	if( listener == null ) {
    		EditOverallViewListener edit = new EditOverallViewListener(context, _elementId, _houseId,"layout_furnitureView",_fileId,"manual-furniture",_editMaterial,null,callback);
    		getInstance().regMessageListener(edit);
    		map.put("editOverallFurnitureLayoutView",edit);
    		getInstance().setRuning(edit);
    		edit.request();
    	}
    	else
    	{
    		EditOverallViewListener edit = (EditOverallViewListener)listener;
    		if( edit != null ) {
    			if(edit.isSyncing()) {
    				MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在进行中，稍等片刻";
    				if( callback != null ) {
    					callback.onEvent(result.getString());
    				}
    			}
    			else {
    				edit.clearn();
    				edit.init(context, _elementId, _houseId,"layout_furnitureView",_fileId,"manual-furniture",_editMaterial,null, callback);
    				getInstance().setRuning(edit);
    				edit.request();
    			}
    		}
    	}
    	return true;
    }
    public static boolean previewSurveyViewWithHouseId(Activity context, String _elementId, String _houseId, CallBackToAppListener callback) {
    	
    	// Survey preview under previewSurvey with a null handler; only the busy message text
    	// differs from the edit calls, and errorCode is still -200, so callers can test the code
    	// rather than the text.
    	MessageListener listener = map.get("previewSurvey");
		if( listener == null ) {
			PreviewSurveyViewListener previewSurvey = new PreviewSurveyViewListener(context, _elementId, _houseId,null,callback);
			getInstance().regMessageListener(previewSurvey);
			map.put("previewSurvey",previewSurvey);
			getInstance().setRuning(previewSurvey);
			previewSurvey.request();
		}
		else
		{
    		PreviewSurveyViewListener previewSurvey = (PreviewSurveyViewListener)listener;
    		if( previewSurvey != null ) {
				if(previewSurvey.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					previewSurvey.clearn();
					previewSurvey.init(context, _elementId, _houseId,null, callback);
					getInstance().setRuning(previewSurvey);
					previewSurvey.request();
				}
			}
		}
		
		return true;
    }
    
    public static boolean previewSurveyViewWithHouseIdOnFreedom(Activity context, String _elementId, String _houseId,String _handler, CallBackToAppListener callback) {
        
        // Freedom preview under its own key, so it does not share a busy flag with
        // previewSurveyViewWithHouseId.
        MessageListener listener = map.get("previewSurveyOnFreedom");
        if( listener == null ) {
        	PreviewSurveyViewListener previewSurvey = new PreviewSurveyViewListener(context, _elementId, _houseId,_handler,callback);
        	getInstance().regMessageListener(previewSurvey);
        	map.put("previewSurveyOnFreedom",previewSurvey);
        	getInstance().setRuning(previewSurvey);
        	previewSurvey.request();
        }
        else
        {
        	PreviewSurveyViewListener previewSurvey = (PreviewSurveyViewListener)listener;
        	if( previewSurvey != null ) {
    		if(previewSurvey.isSyncing()) {
    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
    		}
    		else {
    			previewSurvey.clearn();
    			previewSurvey.init(context, _elementId, _houseId,_handler, callback);
    			getInstance().setRuning(previewSurvey);
    			previewSurvey.request();
    		}
    		}
        }
    	return true;
    }
    
    
    public static boolean previewBirdViewWithHouseId(Activity context, String _elementId, String _houseId,  CallBackToAppListener callback) {
        // Bird view preview with PreviewSurveyBirdViewListener under birdView and a null handler;
        // setRuning precedes request() as in the other preview calls.
        MessageListener listener = map.get("birdView");
        if( listener == null ) {
        	PreviewSurveyBirdViewListener birdView = new PreviewSurveyBirdViewListener(context, _elementId, _houseId,null,callback);
        	getInstance().regMessageListener(birdView);
        	map.put("birdView",birdView);
        	getInstance().setRuning(birdView);
        	birdView.request();
        }
        else
        {
        	PreviewSurveyBirdViewListener birdView = (PreviewSurveyBirdViewListener)listener;
        	if( birdView != null ) {
    		if(birdView.isSyncing()) {
    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
    		}
    		else {
				 birdView.clearn();
				 birdView.init(context, _elementId, _houseId,null, callback);
				 getInstance().setRuning( birdView);
				 birdView.request();
			}
    		}
        }
    	return true;
    }
    
    public static boolean previewBirdViewWithHouseIdOnFreedom(Activity context, String _elementId, String _houseId,String _handler, CallBackToAppListener callback) {
        
        // Freedom bird view under birdViewOnFreedom, carrying _handler in both the constructor and
        // init.
        MessageListener listener = map.get("birdViewOnFreedom");
        if( listener == null ) {
        	PreviewSurveyBirdViewListener birdView = new PreviewSurveyBirdViewListener(context, _elementId, _houseId,_handler,callback);
        	getInstance().regMessageListener(birdView);
        	map.put("birdViewOnFreedom",birdView);
        	getInstance().setRuning(birdView);
        	birdView.request();
        }
        else
        {
        	PreviewSurveyBirdViewListener birdView = (PreviewSurveyBirdViewListener)listener;
        	if( birdView != null ) {
    		if(birdView.isSyncing()) {
    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
    		}
    		else {
    			birdView.clearn();
    			birdView.init(context, _elementId, _houseId,_handler, callback);
    			getInstance().setRuning( birdView);
    			birdView.request();
    		}
    		}
        }
    	return true;
    }
    
    public static boolean previewHumamViewWithHouseId(Activity context, String _elementId, String _houseId,  CallBackToAppListener callback) {
        // Human-eye preview with PreviewSurveyHumamViewListener under humamView, same reuse and
        // busy handling as the bird view.
        MessageListener listener = map.get("humamView");
        if( listener == null ) {
        	PreviewSurveyHumamViewListener humamView = new PreviewSurveyHumamViewListener(context, _elementId, _houseId,null,callback);
        	getInstance().regMessageListener(humamView);
        	map.put("humamView",humamView);
        	getInstance().setRuning(humamView);
        	humamView.request();
        }
        else
        {
        	PreviewSurveyHumamViewListener humamView = (PreviewSurveyHumamViewListener)listener;
        	if( humamView != null ) {
    		if(humamView.isSyncing()) {
    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
    		}
    		else {
    			humamView.clearn();
    			humamView.init(context, _elementId, _houseId,null, callback);
    			getInstance().setRuning( humamView);
    			humamView.request();
    		}
    		}
        }
    	return true;
    }
    
    public static boolean previewHumamViewWithHouseIdOnFreedom(Activity context, String _elementId, String _houseId,String _handler, CallBackToAppListener callback) {
        
        // Freedom human-eye preview under humamViewOnFreedom with the caller's handler.
        MessageListener listener = map.get("humamViewOnFreedom");
        if( listener == null ) {
        	PreviewSurveyHumamViewListener humamView = new PreviewSurveyHumamViewListener(context, _elementId, _houseId,_handler,callback);
        	getInstance().regMessageListener(humamView);
        	map.put("humamViewOnFreedom",humamView);
        	getInstance().setRuning(humamView);
        	humamView.request();
        }
        else
        {
        	PreviewSurveyHumamViewListener humamView = (PreviewSurveyHumamViewListener)listener;
        	if( humamView != null ) {
    		if(humamView.isSyncing()) {
    			MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
    		}
    		else {
    			humamView.clearn();
    			humamView.init(context, _elementId, _houseId,_handler, callback);
    			getInstance().setRuning( humamView);
    			humamView.request();
    		}
    		}
        }
    	return true;
    }
    
    public static boolean deleteHouse(String _elementId,String _houseId,CallBackToAppListener callback){
    	

    	// Unlike the view-opening methods, deletion never calls setRuning, so starting it leaves
    	// the current running listener as it is.
    	MessageListener listener = map.get("deleteHouse");
		if( listener == null ) {
			DeleteHouseListener del = new DeleteHouseListener(_elementId,_houseId,null,callback);
			getInstance().regMessageListener(del);
	    	map.put("deleteHouse", del);
	    	del.request();
		}
		else
		{
			DeleteHouseListener del = (DeleteHouseListener)listener;
			if( del != null ) {
				if(del.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
			   else {
				del.clearn();
				del.init(_elementId, _houseId,null, callback);
				del.request();
			   }
			}
		}
    	
        return true;
	}
    
    public static boolean deleteHouseOnFreedom(String _elementId,String _houseId,String _handler, CallBackToAppListener callback) {
        
    	
    	// Freedom delete under its own key deleteHouseOnFreedom, so it can run beside deleteHouse;
    	// the handler is the only other difference.
    	MessageListener listener = map.get("deleteHouseOnFreedom");
		if( listener == null ) {
			DeleteHouseListener del = new DeleteHouseListener(_elementId,_houseId,_handler,callback);
			getInstance().regMessageListener(del);
	    	map.put("deleteHouseOnFreedom", del);
	    	del.request();
		}
		else
		{
			DeleteHouseListener del = (DeleteHouseListener)listener;
			if( del != null ) {
				if(del.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					del.clearn();
					del.init(_elementId, _houseId,_handler, callback);
					del.request();
				}
			}
		}
    	return true;
    }
    
    public static boolean editPhotoList(Activity context, String _elementId, String _houseId, CallBackToAppListener callback) {
		
    	// Has no isSyncing check: a second call always clears and reinitialises the cached
    	// EditPhotoListListener and sends a new request, even while the previous one is still
    	// going.
    	MessageListener listener = map.get("editPhoto");
		if( listener == null ){
			EditPhotoListListener editPhoto = new EditPhotoListListener(context,_elementId,_houseId,callback);
			getInstance().regMessageListener(editPhoto);
	    	map.put("editPhoto", editPhoto);
	    	getInstance().setRuning(editPhoto);
	    	editPhoto.request();
			
		}
		else
		{
			EditPhotoListListener editPhoto = (EditPhotoListListener)listener;
			if( editPhoto != null ) {
				editPhoto.clearn();
				editPhoto.init(context, _elementId, _houseId, callback);
				getInstance().setRuning(editPhoto);
				editPhoto.request();
			}
		}
    	return true;		
	}
    
    public static boolean freedomPhotoList(Activity context, String _phoneNumber, CallBackToAppListener callback) {
		
		
		// Same unconditional reuse as editPhotoList, keyed by a phone number instead of house ids,
		// and without setRuning.
		MessageListener listener = map.get("freedomPhoto");
    	if( listener == null )
    	{
    	    FreedomPhotoListener editPhoto = new FreedomPhotoListener(context,_phoneNumber,callback);
    	    getInstance().regMessageListener(editPhoto);
    		map.put("freedomPhoto", editPhoto);
    		editPhoto.request();
    		
    	}
    	else
    	{
    		FreedomPhotoListener editPhoto = (FreedomPhotoListener)listener;
    		if( editPhoto != null ) {
    			editPhoto.clearn();
    			editPhoto.init(context,_phoneNumber,callback);
    			editPhoto.request();
    		}
    	}
    	return true;
	}

    
    public static boolean modifyHouseInfoWithHouseId(String _elementId,String _houseId,String modifyInfo,CallBackToAppListener callback) {
		// modifyInfo is handed to the listener as one string; nothing here parses or checks it.
		MessageListener listener = map.get("modifyHouseInfo");
		if( listener == null ){
			ModifyHouseInfoListener modifyHouseInfo = new ModifyHouseInfoListener(_elementId,_houseId,modifyInfo,callback);
			getInstance().regMessageListener(modifyHouseInfo);
	    	map.put("modifyHouseInfo", modifyHouseInfo);
	    	
	    	modifyHouseInfo.request();
			
		}
		else
		{
			ModifyHouseInfoListener modifyHouseInfo = (ModifyHouseInfoListener)listener;
			if( modifyHouseInfo != null ) {
				if(modifyHouseInfo.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					modifyHouseInfo.clearn();
					modifyHouseInfo.init(_elementId, _houseId, modifyInfo, callback);
					modifyHouseInfo.request();
				}
			}
		}
    	
        return true;
	}

    
    public static boolean getAreaListWithHouseId(String _elementId,String _houseId, CallBackToAppListener callback) {
    	// Area list query under areaList; no setRuning, so it can run while a view-opening
    	// listener is current.
    	MessageListener listener = map.get("areaList");
		if( listener == null ){
			AreaListListener areaList = new AreaListListener(_elementId,_houseId, callback);
			getInstance().regMessageListener(areaList);
	    	map.put("areaList", areaList);
	    			    	
	    	areaList.request();
			
		}
		else
		{
			AreaListListener areaList = (AreaListListener)listener;
			if( areaList != null ) {
				if(areaList.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					areaList.clearn();
					areaList.init(_elementId, _houseId, callback);
					areaList.request();
				}
			}
		}
    	
        return true;
	}
    
    public static boolean getLayoutListWithHouseId(String _elementId,String _houseId,String _areaId, CallBackToAppListener callback) {
    	// Layout list for one area: _areaId is the only argument beyond the house ids, cached
    	// under layoutList.
    	MessageListener listener = map.get("layoutList");
		if( listener == null ) {
			LayoutListListener layoutList= new LayoutListListener(_elementId,_houseId,_areaId,callback);
			getInstance().regMessageListener(layoutList);
	    	map.put("layoutList", layoutList);
	    			    	
	    	layoutList.request();
			
		}
		else
		{
			LayoutListListener layoutList = (LayoutListListener)listener;
			if( layoutList != null ) {
				if(layoutList.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					layoutList.clearn();
					layoutList.init(_elementId, _houseId, _areaId, callback);
					layoutList.request();
				}
			}
		}
    	
        return true;
	}
    public static boolean startQueryHouseFiles(String _elementId,String _houseId,CallBackToAppListener callback){
    	
    	
    	// House file query under startQueryHouseFiles, with the usual -200 reply while busy.
    	MessageListener listener = map.get("startQueryHouseFiles");
		if( listener == null ){
			QueryHouseFilesListener files = new QueryHouseFilesListener(_elementId,_houseId,callback);
			getInstance().regMessageListener(files);
	    	map.put("startQueryHouseFiles", files);
	    	
	    	files.request();
			
		}
		else
		{
			QueryHouseFilesListener files = (QueryHouseFilesListener)listener;
			if( files!= null ) {
				if(files.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在进行中，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					files.clearn();
					files.init(_elementId, _houseId, callback);
					files.request();
				}
			}
		}
        return true;
	}
    
    public static boolean createDesignWithHouseId(Context context,String _elementId,String _houseId,String _areaId,CallBackToAppListener callback) {
    	
    	
    	// Design creation takes a Context and, like the view-opening calls, sets the listener
    	// running before request().
    	MessageListener listener = map.get("createDesign");
		if( listener == null ){
			CreateDesignListener createDesign = new CreateDesignListener(context,_elementId,_houseId,_areaId,callback);
			getInstance().regMessageListener(createDesign);
	    	map.put("createDesign", createDesign);
	    	
	    	getInstance().setRuning(createDesign);
	    	createDesign.request();
			
		}
		else
		{
			CreateDesignListener createDesign = (CreateDesignListener)listener;
			if( createDesign != null ) {
				if(createDesign.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					createDesign.clearn();
					createDesign.init(context, _elementId, _houseId, _areaId, callback);
					getInstance().setRuning(createDesign);
					createDesign.request();
				}
			}
		}
    	
    	return true;
	}
    
    
    public static boolean circuitPluginViewWithHouseId(Context context,String _elementId,String _houseId,String _fileId, boolean _fileMerge, CallBackToAppListener callback) {
    	
    	// 预先登记耗材清单监听，但不发起请求
    	MessageListener listener2 = map.get("queryCircuitConsumablesList");
		// Stored only if the key is empty, so an existing consumables listener keeps its earlier
		// arguments and callback. Once registered it receives native messages before any request,
		// and queryCircuitConsumablesListWithHouseId later finds it in the map and reinitialises
		// it if it is idle.
		if( listener2 == null ) {
			CircuitConsumablesListListener qccl = new CircuitConsumablesListListener(_elementId,_houseId,_fileId,callback);
			getInstance().regMessageListener(qccl);
			map.put("queryCircuitConsumablesList",qccl);
		}
    	
    	// Circuit plugin view cached under circuitPlugin; _fileMerge is forwarded to the listener
    	// on both the first and later calls.
    	MessageListener listener = map.get("circuitPlugin");
		if( listener == null ){
			CircuitPluginViewListener circuit = new CircuitPluginViewListener(context, _elementId,_houseId,_fileId, _fileMerge, callback);
			getInstance().regMessageListener(circuit);
	    	map.put("circuitPlugin", circuit);
	    	getInstance().setRuning(circuit);
	    	
	    	circuit.request();
			
		}
		else
		{
			CircuitPluginViewListener circuit = (CircuitPluginViewListener)listener;
			if( circuit != null ) {
				if(circuit.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					circuit.clearn();
					circuit.init(context, _elementId, _houseId, _fileId, _fileMerge, callback);
					getInstance().setRuning(circuit);
					circuit.request();
				}
			}
		}
    	
    	return true;
	}
    
    public static boolean circuitGenerateProjectwWithHouseId(String _elementId,String _houseId,String _fileId, String _layoutType, CallBackToAppListener callback) {
    	// Project generation for the circuit layout, keyed by circuitGenerateProjectwWithHouseId;
    	// _layoutType is passed through unchanged.
    	MessageListener listener = map.get("circuitGenerateProjectwWithHouseId");
		if( listener == null ) {
			CircuitGenerateProjectListListener cgp = new CircuitGenerateProjectListListener(_elementId,_houseId,_fileId,_layoutType,callback);
			getInstance().regMessageListener(cgp);
	    	map.put("circuitGenerateProjectwWithHouseId", cgp);
	    	
	    	cgp.request();
			
		}
		else
		{
			CircuitGenerateProjectListListener cgp = (CircuitGenerateProjectListListener)listener;
			if( cgp != null ) {
				if(cgp.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					cgp.clearn();
					cgp.init(_elementId, _houseId, _fileId, _layoutType, callback);
					cgp.request();
				}
			}
		}
        return true;
    }

    
    public static boolean editDesignViewWithHouseId(Context context,String _elementId,String _houseId,String _fileId,boolean _fileMerge, CallBackToAppListener callback) {
    	// Design editor under editDesign; _fileMerge is forwarded, and setRuning precedes
    	// request().
    	MessageListener listener = map.get("editDesign");
		if( listener == null ) {
			EditDesignViewListener editDesign = new EditDesignViewListener(context,_elementId,_houseId,_fileId,_fileMerge,callback);
			getInstance().regMessageListener(editDesign);
	    	map.put("editDesign", editDesign);
	    	
	    	getInstance().setRuning(editDesign);
	    	editDesign.request();
			
		}
		else
		{
			EditDesignViewListener editDesign = (EditDesignViewListener)listener;
			if( editDesign != null ) {
				if(editDesign.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					editDesign.clearn();
					editDesign.init(context, _elementId, _houseId, _fileId, _fileMerge, callback);
					getInstance().setRuning(editDesign);
					editDesign.request();
				}
			}
		}
    	return true;
	}
    
    public static boolean previewDesignViewWithHouseId(Context context,String _elementId,String _houseId,String _fileId, CallBackToAppListener callback) {
    	
    	// Design preview under previewDesign, reused with clearn and init when idle.
    	MessageListener listener = map.get("previewDesign");
		if( listener == null ){
			PreviewDesignViewListener previewDesign = new PreviewDesignViewListener(context, _elementId, _houseId, _fileId, callback);
			getInstance().regMessageListener(previewDesign);
			map.put("previewDesign",previewDesign);
	    	
			getInstance().setRuning(previewDesign);
	    	previewDesign.request();
			
		}
		else
		{
			PreviewDesignViewListener previewDesign = (PreviewDesignViewListener)listener;
			if( previewDesign != null ) {
				if(previewDesign.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
					result.errorCode = -200;
					result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
					if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
				}
				else {
					previewDesign.clearn();
					previewDesign.init(context, _elementId, _houseId, _fileId, callback);
					getInstance().setRuning(previewDesign);
					previewDesign.request();
				}
			}
		}
        return true;
	}
    
    public static boolean previewDesignBirdViewWithHouseId(Context context, String _elementId,String _houseId,String _fileId, CallBackToAppListener callback) {
        
        // Design bird view under birdDesign, separate from the survey bird view key birdView.
        MessageListener listener = map.get("birdDesign");
    	if( listener == null ){
    		PreviewDesignBirdViewListener birdDesign = new PreviewDesignBirdViewListener(context, _elementId, _houseId, _fileId, callback);
    		getInstance().regMessageListener(birdDesign);
    		map.put("birdDesign",birdDesign);
        	
    		getInstance().setRuning(birdDesign);
        	birdDesign.request();
    		
    	}
    	else
    	{
    		PreviewDesignBirdViewListener birdDesign = (PreviewDesignBirdViewListener)listener;
    		if( birdDesign != null ) {
				if(birdDesign.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
    				birdDesign.clearn();
    				birdDesign.init(context, _elementId, _houseId, _fileId, callback);
    				getInstance().setRuning(birdDesign);
    				birdDesign.request();
    			}
			}
    	}
        return true;
	}
    
    public static boolean previewDesignHumamViewWithHouseId(Context context, String _elementId, String _houseId,String _fileId, CallBackToAppListener callback) {
        
        // Design human-eye view under humamDesign, separate from the survey key humamView.
        MessageListener listener = map.get("humamDesign");
    	if( listener == null ){
    		PreviewDesignHumamViewListener humamDesign = new PreviewDesignHumamViewListener(context, _elementId, _houseId, _fileId, callback);
    		getInstance().regMessageListener(humamDesign);
    		map.put("humamDesign",humamDesign);
        	
    		getInstance().setRuning(humamDesign);
        	humamDesign.request();
    		
    	}
    	else
    	{
    		PreviewDesignHumamViewListener humamDesign = (PreviewDesignHumamViewListener)listener;
    		if( humamDesign != null ) {
				if(humamDesign.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
    				humamDesign.clearn();
    				humamDesign.init(context, _elementId, _houseId, _fileId, callback);
    				getInstance().setRuning(humamDesign);
    				humamDesign.request();
    			}
			}
    	}
        return true;
	}
    
    public static boolean manualSyncHouseFileData(String _elementId,String _houseId, CallBackToAppListener callback) {
        
        // manualSyncHouseFileData and singleSyncHouseFileData build the same listener class with
        // the flag false or true but under different keys, so the two modes never share a busy
        // flag.
        MessageListener listener = map.get("manualSyncHouseFileData");
    	if( listener == null ){
    		ManualSyncHousefileListener maunalSync = new ManualSyncHousefileListener(_elementId,_houseId,false,callback);
    		getInstance().regMessageListener(maunalSync);
    		map.put("manualSyncHouseFileData",maunalSync);
        	
        	maunalSync.request();
    		
    	}
    	else
    	{
    		ManualSyncHousefileListener maunalSync = (ManualSyncHousefileListener)listener;
    		if( maunalSync != null ) {
				if(maunalSync.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					maunalSync.clearn();
					maunalSync.init(_elementId, _houseId, false, callback);
    			
					maunalSync.request();
				}
			}
    	}
        return true;
	}
    
    public static boolean singleSyncHouseFileData(String _elementId,String _houseId, CallBackToAppListener callback) {
        
        // Single-file mode: passes true where manualSyncHouseFileData passes false, under the key
        // signleSyncHouseFileData.
        MessageListener listener = map.get("signleSyncHouseFileData");
    	if( listener == null ){
    		ManualSyncHousefileListener maunalSync = new ManualSyncHousefileListener(_elementId,_houseId,true,callback);
    		getInstance().regMessageListener(maunalSync);
    		map.put("signleSyncHouseFileData",maunalSync);
        	
        	maunalSync.request();
    		
    	}
    	else
    	{
    		ManualSyncHousefileListener maunalSync = (ManualSyncHousefileListener)listener;
    		if( maunalSync != null ) {
				if(maunalSync.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在做其他房型的手动同步量房数据，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					maunalSync.clearn();
					maunalSync.init(_elementId, _houseId, true, callback);
    			
					maunalSync.request();				
				}
			}
    	}
        return true;
	}
    
    public static boolean manualSyncHouseListData(String _houseList, CallBackToAppListener callback) {
        
        // _houseList is forwarded to the listener as one string; the busy reply text differs from
        // the per-house sync calls.
        MessageListener listener = map.get("manualSyncHouseList");
    	if( listener == null ){
    		ManualSyncHouseListListener maunalSync = new ManualSyncHouseListListener(_houseList,callback);
    		getInstance().regMessageListener(maunalSync);
    		map.put("manualSyncHouseList",maunalSync);
        	
        	maunalSync.request();
    		
    	}
    	else
    	{
    		ManualSyncHouseListListener maunalSync = (ManualSyncHouseListListener)listener;
    		if( maunalSync != null ) {
				if(maunalSync.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在所同步，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					maunalSync.clearn();
					maunalSync.init(_houseList, callback);
    			
					maunalSync.request();
				}
			}
    	}
        return true;
	}
    
    public static boolean testHouseFileSyncState(String _elementId,String _houseId,boolean syncing, CallBackToAppListener callback) {
        
        // The syncing argument only goes into the listener; the busy test still reads the
        // listener's own isSyncing state.
        MessageListener listener = map.get("testHouseFileSyncS");
    	if( listener == null ){
    		HouseFileNeedSyncTestListener testSync = new HouseFileNeedSyncTestListener(_elementId,_houseId,syncing,callback);
    		getInstance().regMessageListener(testSync);
    		map.put("testHouseFileSyncS",testSync);
        	
        	testSync.request();
    		
    	}
    	else
    	{
    		HouseFileNeedSyncTestListener testSync = (HouseFileNeedSyncTestListener)listener;
    		if( testSync != null ) {
				if(testSync.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在所同步，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					testSync.clearn();
					testSync.init(_elementId, _houseId, syncing, callback);
    			
					testSync.request();
				}
			}
    	}
        return true;
	}    

	public static boolean cadDrawingsDownloadUrl(String _elementId, String _houseId, String _fileId, String _cadTypeStr, CallBackToAppListener callback) {        
        // CAD drawing download under cadDrawings; _cadTypeStr is passed through as given.
        MessageListener listener = map.get("cadDrawings");
    	if( listener == null ){
    		CADDrawingsDownloadListener cadDrawings = new CADDrawingsDownloadListener(_elementId, _houseId, _fileId, _cadTypeStr, callback);
    		getInstance().regMessageListener(cadDrawings);
    		map.put("cadDrawings", cadDrawings);
        	
        	cadDrawings.request();
    	}
    	else {
    		CADDrawingsDownloadListener cadDrawings = (CADDrawingsDownloadListener)listener;
    		if( cadDrawings != null ) {
				if(cadDrawings.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在下载图纸，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					cadDrawings.clearn();
					cadDrawings.init(_elementId, _houseId, _fileId, _cadTypeStr, callback);
    			
					cadDrawings.request();
				}
			}
    	}
        
        return true;
	}
    
    public static boolean deleteDesign(String _houseId,String _elementId,String _fileId,CallBackToAppListener callback) {
        
        // Takes houseId before elementId, unlike most methods here, and hands them to
        // DeleteDesignListener in that same order.
        MessageListener listener = map.get("deleteDesign");
    	if( listener == null ){
    		DeleteDesignListener deleteDesign = new DeleteDesignListener(_houseId,_elementId,_fileId,callback);
    		getInstance().regMessageListener(deleteDesign);
    		map.put("deleteDesign",deleteDesign);
        	
        	deleteDesign.request();
    		
    	}
    	else
    	{
    		DeleteDesignListener deleteDesign = (DeleteDesignListener)listener;
    		if( deleteDesign != null ) {
				if(deleteDesign.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在进行中，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					deleteDesign.clearn();
					deleteDesign.init(_houseId, _elementId, _fileId, callback);
    			
					deleteDesign.request();
				}
			}
    	}
        return true;
	}
    
    public static boolean queryMyHouseList(CallBackToAppListener callback) {
        
        // My-house list query takes only a callback, so init on reuse installs just the new
        // callback.
        MessageListener listener = map.get("qMyHouse");
    	if( listener == null ){
    		QueryMyHouseListListener qMyHouse = new QueryMyHouseListListener(callback);
    		getInstance().regMessageListener(qMyHouse);
    		map.put("qMyHouse", qMyHouse);
        	
        	qMyHouse.request();
    		
    	}
    	else
    	{
    		QueryMyHouseListListener qMyHouse = (QueryMyHouseListListener)listener;
    		if( qMyHouse != null ) {
				if(qMyHouse.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在同步，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					qMyHouse.clearn();
					qMyHouse.init(callback);
    			
					qMyHouse.request();
				}
			}
    	}
        return true;
	}
    
public static boolean querySharedHouseList(CallBackToAppListener callback) {
        
        // Shared-house list under qSharedHouse, same pattern as queryMyHouseList.
        MessageListener listener = map.get("qSharedHouse");
    	if( listener == null ){
    		QuerySharedHouseListListener qSharedHouse = new QuerySharedHouseListListener(callback);
    		getInstance().regMessageListener(qSharedHouse);
    		map.put("qSharedHouse", qSharedHouse);
        	
    		qSharedHouse.request();
    		
    	}
    	else
    	{
    		QuerySharedHouseListListener qSharedHouse = (QuerySharedHouseListListener)listener;
    		if( qSharedHouse != null ) {
				if(qSharedHouse.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在同步，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					qSharedHouse.clearn();
					qSharedHouse.init(callback);
    			
					qSharedHouse.request();
				}
			}
    	}
        return true;
	}
    
    public static boolean openDesignPageWithHouseId(String _elementId,String _houseId,String _fileId,CallBackToAppListener callback) {
         // Opens a design page without a Context and without setRuning.
         MessageListener listener = map.get("openDesignPage");
    	if( listener == null ){
    		OpenDesignPageListener openDesignPage = new OpenDesignPageListener(_elementId,_houseId,_fileId,callback);
    		getInstance().regMessageListener(openDesignPage);
    		map.put("openDesignPage", openDesignPage);
        	
    		openDesignPage.request();
    		
    	}
    	else
    	{
    		OpenDesignPageListener openDesignPage = (OpenDesignPageListener)listener;
    		if( openDesignPage != null ) {
				if(openDesignPage.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在同步，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					openDesignPage.clearn();
					openDesignPage.init(_elementId,_houseId,_fileId,callback);
					openDesignPage.request();
				}
			}
    	}
        return true;
	}
    
    public static boolean editDesignView2WithHouseId(Context context,String _elementId,String _houseId,String _fileId,String _option,CallBackToAppListener callback) {
         // Second design editor under editDesignView2; _option is forwarded, and setRuning
         // precedes request().
         MessageListener listener = map.get("editDesignView2");
    	if( listener == null ){
    		EditDesignView2Listener openDesignView = new EditDesignView2Listener(context,_elementId,_houseId,_fileId,_option,callback);
    		getInstance().regMessageListener(openDesignView);
    		map.put("editDesignView2", openDesignView);
    		getInstance().setRuning(openDesignView);
        	openDesignView.request();
    		
    	}
    	else
    	{
    		EditDesignView2Listener openDesignView = (EditDesignView2Listener)listener;
    		if( openDesignView != null ) {
				if(openDesignView.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在同步，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					openDesignView.clearn();
					openDesignView.init(context,_elementId,_houseId,_fileId,_option,callback);
					getInstance().setRuning(openDesignView);
					openDesignView.request();
				}
			}
    	}
        return true;
	}

    /**
     * Synchronous id request with no fields set; the reply, including the id, reaches the app only
     * through callback, while the return value reports just errorCode 0.
     */
    public static boolean getMongoId(CallBackToAppListener callback) {
    	
    	MJReqBean.SdkMongoIdReq mg = new MJReqBean.SdkMongoIdReq(); 	
    	String renderInfo = mg.getString();
    	String sret = getInstance().Execute(renderInfo);
    	if( callback != null )
    		callback.onEvent(sret);
    	int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
    }
    
    // 算料单
    public static boolean queryCalculateDataWithMaterialId(String _materialId,CallBackToAppListener callback) {
    	
    	// Also the first step of calculateMaterialAmountWithHouseId, so its callback may be the
    	// chaining listener below rather than the app's own callback.
    	MessageListener listener = map.get("queryCalculateData");
		if( listener == null ){
			OueryCalculateDataListener qccd = new OueryCalculateDataListener(_materialId,callback);
			getInstance().regMessageListener(qccd);
	    	map.put("queryCalculateData", qccd);
	    	
	    	qccd.request();
			
		}
		else
		{
			OueryCalculateDataListener qccd = (OueryCalculateDataListener)listener;
			if( qccd != null ) {
				if(qccd.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "正在下载算量模型列表，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					qccd.clearn();
					qccd.init(_materialId, callback);
					qccd.request();
				}
			}
		}
        return true;

    }
    
    /**
     * Chaining callback for calculateMaterialAmountWithHouseId: it holds the calculation arguments
     * set by setInit and, when the material query succeeds, reads a viewType from it and starts or
     * reuses the listener cached under calculateMaterialAmount.
     */
    private static class queryCalculateDataWithMaterialIdCallbackListener implements CallBackToAppListener {
    	private Activity _packageContext;
    	private String _houseId;
    	private String _idType;
    	private String _fileId;
    	private String _materialId;
    	protected boolean _isMerge;
    	private CallBackToAppListener _callback;
    	
		@Override
		public void onEvent(String ret) {
    		try {
				JSONObject jobj = new JSONObject(ret);
				int errorCode = jobj.optInt("errorCode");
				JSONObject result = jobj.optJSONObject("result");
				if( errorCode == 0 ) {
					// Only the first material's viewType is used: a reply with materials
					// [{viewType: A}, {viewType: B}] starts the calculation with A.
					JSONArray arr = result.optJSONArray("materials");
					JSONObject temp_obj = arr.optJSONObject(0);
					String _view = temp_obj.optString("viewType");					
					// Same cache-and-reuse rule as the entry points, with the busy -200 reply sent
					// to the stored app callback.
					MessageListener listener = map.get("calculateMaterialAmount");
					if( listener == null ) {
						CalculateMaterialAmountListener ccma = new CalculateMaterialAmountListener(_packageContext, _houseId, _idType, _fileId, _materialId,_view,_isMerge, _callback);
						getInstance().regMessageListener(ccma);
				    	map.put("calculateMaterialAmount", ccma);
				    	getInstance().setRuning(ccma);
				    	ccma.request();
					}					
					else {
						CalculateMaterialAmountListener ccma = (CalculateMaterialAmountListener)listener;
						if( ccma != null ) {
							if(ccma.isSyncing()) {
								MJReqBean.DirecterCallBackConfig res = new MJReqBean.DirecterCallBackConfig();
								res.errorCode = -200;
								res.errorMessage = "正在进行中，稍等片刻";
								if( _callback != null ) {
									_callback.onEvent(res.getString());
				        		}
				    		}
							else {
								ccma.init(_packageContext, _houseId, _idType, _fileId, _materialId,_view, _isMerge, _callback);
								getInstance().setRuning(ccma);
								ccma.request();
							}
						}						
					}
				}
				else {
					// A non-zero errorCode, including the -200 busy reply from
					// queryCalculateDataWithMaterialId, is forwarded unchanged to the app.
					if( _callback != null )
						_callback.onEvent(ret);					
				}		
			} catch (JSONException e) {
				// Malformed JSON is only printed; in that case the app callback is not called at
				// all.
				e.printStackTrace();
			}
		}
    	
    	/**
    	 * Must run before the callback is handed to the query, since onEvent reads these fields
    	 * when the reply arrives.
    	 */
    	public void setInit(Activity packageContext,String houseId,String idType,String fileId,String materialId,boolean isMerge,CallBackToAppListener callback){
    		_packageContext = packageContext;
    		_houseId = houseId;
    		_idType = idType;
    		_fileId = fileId;
    		_materialId = materialId;
    		_isMerge = isMerge;
    		_callback = callback;
    	}    	
    }
    
    public static boolean calculateMaterialAmountWithHouseId(Activity packageContext,String houseId,String idType,String fileId,String materialId,boolean isMerge,CallBackToAppListener callback) {
    	// 先查询算量数据取得viewType，再在回调中发起算料
    	queryCalculateDataWithMaterialIdCallbackListener cb = new queryCalculateDataWithMaterialIdCallbackListener();
    	// Arguments are stored on the chaining listener first, so they are in place before any
    	// reply from the query is handled.
    	cb.setInit(packageContext, houseId, idType, fileId, materialId, isMerge, callback);
    	queryCalculateDataWithMaterialId(materialId, cb);
    	// Returns true as soon as the query is started; the calculation's result or error reaches
    	// callback only through the chaining listener.
    	return true;
    }
    
    /***
     * 
     * @param _spec  规格
     * @param _materialId  要计算的材料列表id
     * @param callback
     * @return
     */
    public static boolean calculateChooseSpecificationComplete(String _spec,String _materialId,CallBackToAppListener callback) {
    	
    	// Synchronous request carrying a specification and material list id; success is judged on
    	// errorCode as in login.
    	MJReqBean.SdkCalculateChooseSpecification req = new MJReqBean.SdkCalculateChooseSpecification();
    	req.materialId = _materialId;
    	req.specification = _spec;
    	String renderInfo = req.getString();
    	String sret = getInstance().Execute(renderInfo);
    	if( callback != null )
    		callback.onEvent(sret);
    	
    	int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
    }
    
    public static boolean queryCalculateAmountWithHouseId(String houseId,String idType,String fileId,String materialId,CallBackToAppListener callback) {
    	
    	// Usage query under queryCalculateAmount, with its own -200 message while a previous query
    	// runs.
    	MessageListener listener = map.get("queryCalculateAmount");
    	if( listener == null ){
    		QueryCalculateAmountListener qcla = new QueryCalculateAmountListener(houseId,idType,fileId,materialId,callback);
    		getInstance().regMessageListener(qcla);
    		map.put("queryCalculateAmount", qcla);
        	
        	qcla.request();
    		
    	}
    	else
    	{
    		QueryCalculateAmountListener qcla = (QueryCalculateAmountListener)listener;
    		if( qcla != null ) {
				if(qcla.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在计算用量，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					qcla.clearn();
					qcla.init(houseId, idType, fileId, materialId, callback);
    			
					qcla.request();
				}
			}
    	}
        return true;
    }
    
    public static boolean setCircuitRoutesConfig(String _config,CallBackToAppListener callback) {
    	
    	// _config is sent as given in the request's config field; synchronous like login.
    	MJReqBean.SdkCircuitRoutesConfigReq req = new MJReqBean.SdkCircuitRoutesConfigReq();
    	req.config = _config;
    	String renderInfo = req.getString();
    	String sret = getInstance().Execute(renderInfo);
    	if( callback != null )
    		callback.onEvent(sret);
    	
    	int errorCode = -1;
    	try {		
			JSONObject jobj = new JSONObject(sret);							
			errorCode = jobj.optInt("errorCode");
		} catch (Exception ee) {
		}
        return errorCode == 0;
    }
    
    public static boolean queryCircuitConsumablesListWithHouseId(String houseId,String idType,String fileId, CallBackToAppListener callback) {
    	
    	// May find the listener pre-registered by circuitPluginViewWithHouseId; if it is idle,
    	// clearn and init replace those earlier arguments and callback with the ones passed here.
    	MessageListener listener = map.get("queryCircuitConsumablesList");
    	if( listener == null ){
    		CircuitConsumablesListListener qccl = new CircuitConsumablesListListener(houseId,idType,fileId,callback);
    		getInstance().regMessageListener(qccl);
    		map.put("queryCircuitConsumablesList", qccl);
        	
        	qccl.request();
    		
    	}
    	else
    	{
    		CircuitConsumablesListListener qccl = (CircuitConsumablesListListener)listener;
    		if( qccl != null ) {
				if(qccl.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在下载，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					qccl.clearn();
					qccl.init(houseId,idType,fileId,callback);
    			
					qccl.request();
				}
			}
    	}
        return true;
    }
    
    public static boolean delMaterialCalculateWithHouseId(String houseId,String idType,String fileId,String materialId,CallBackToAppListener callback) {
    	
    	// Deletes a material calculation under delMaterialCalculate with the usual busy check.
    	MessageListener listener = map.get("delMaterialCalculate");
    	if( listener == null ){
    		DelMaterialCalculateListener delmc = new DelMaterialCalculateListener(houseId,idType,fileId,materialId,callback);
    		getInstance().regMessageListener(delmc);
    		map.put("delMaterialCalculate", delmc);
        	
        	delmc.request();
    		
    	}
    	else
    	{
    		DelMaterialCalculateListener delmc = (DelMaterialCalculateListener)listener;
    		if( delmc != null ) {
				if(delmc.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在下载，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					delmc.clearn();
					delmc.init(houseId,idType,fileId,materialId,callback);
    			
					delmc.request();
				}
			}
    	}
        return true;
    }
    
    public static boolean calculatePackageWithHouseId(String houseId,String idType,String fileId,String requestObject,CallBackToAppListener callback) {
    	// requestObject is passed to the listener as one string, without parsing.
    	MessageListener listener = map.get("calculatePackage");
    	if( listener == null ){
    		CalculatePackageListener ccp = new CalculatePackageListener(houseId,idType,fileId,requestObject,callback);
    		getInstance().regMessageListener(ccp);
    		map.put("calculatePackage", ccp);
        	
        	ccp.request();
    		
    	}
    	else
    	{
    		CalculatePackageListener ccp = (CalculatePackageListener)listener;
    		if( ccp != null ) {
				if(ccp.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在下载，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					ccp.clearn();
					ccp.init(houseId,idType,fileId,requestObject, callback);
    			
					ccp.request();
				}
			}
    	}
        return true;
    }
    
    public static boolean calculatePackageByMaterialsWithHouseId(String houseId,String idType,String fileId,String materialIds,CallBackToAppListener callback) {
    	// materialIds is a single string handed straight to the listener.
    	MessageListener listener = map.get("calculatePackageByMaterials");
    	if( listener == null ){
    		CalculatePackageByMaterialsListener ccmp = new CalculatePackageByMaterialsListener(houseId,idType,fileId,materialIds, callback);
    		getInstance().regMessageListener(ccmp);
    		map.put("calculatePackageByMaterials", ccmp);
        	
        	ccmp.request();
    		
    	}
    	else
    	{
    		CalculatePackageByMaterialsListener ccmp = (CalculatePackageByMaterialsListener)listener;
    		if( ccmp != null ) {
				if(ccmp.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在下载，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					ccmp.clearn();
					ccmp.init(houseId,idType,fileId,materialIds, callback);
    			
					ccmp.request();
				}
			}
    	}
        return true;
    }
    /**
     * 量房数据替换掉方案数据
     */
    public static boolean mergeSurveyToDesignWithHouseId(String houseId,String idType,String fileId,CallBackToAppListener callback) {
    	
    	// Cached under mergeSurveyToDesign, with the usual busy check before clearn, init and
    	// request.
    	MessageListener listener = map.get("mergeSurveyToDesign");
    	if( listener == null ){
    		MergeSurveyToDesignListener msts = new MergeSurveyToDesignListener(houseId,idType,fileId,callback);
    		getInstance().regMessageListener(msts);
    		map.put("mergeSurveyToDesign", msts);
        	
    		msts.request();
    		
    	}
    	else
    	{
    		MergeSurveyToDesignListener msts = (MergeSurveyToDesignListener)listener;
    		if( msts != null ) {
				if(msts.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在下载，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					msts.clearn();
					msts.init(houseId,idType,fileId, callback);
    			
					msts.request();
				}
			}
    	}
        return true;
    }
    
	public static boolean surveyDesignVersionCompareWithHouseId(String houseId, String idType, CallBackToAppListener callback) {
		// Version comparison under surveyDesignVersionCompare, taking only houseId and idType.
		MessageListener listener = map.get("surveyDesignVersionCompare");
    	if( listener == null ){
    		SurveyDesignVersionCompareListener vcomp = new SurveyDesignVersionCompareListener(houseId,idType, callback);
    		getInstance().regMessageListener(vcomp);
    		map.put("surveyDesignVersionCompare", vcomp);
    		vcomp.request();    		
    	}
    	else {
    		SurveyDesignVersionCompareListener vcomp = (SurveyDesignVersionCompareListener)listener;
    		if( vcomp != null ) {
				if(vcomp.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在进行中，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					vcomp.clearn();
					vcomp.init(houseId, idType, callback);
    			
					vcomp.request();
				}
			}
    	}
        return true;
	}
	
	public static boolean calculateSingleRoomWithHouseId(Context packageContext,String houseId,String idType,String fileId,int roomSeqNo,String optionType,boolean isMerge,CallBackToAppListener callback) {
    	// Single-room calculation under calculateSingleRoom; roomSeqNo and isMerge are forwarded,
    	// and setRuning precedes request().
    	MessageListener listener = map.get("calculateSingleRoom");
		if( listener == null ){
			CalculateSingleRoomWithHouseIdListener calculateSingle = new CalculateSingleRoomWithHouseIdListener(packageContext,houseId,idType,fileId,roomSeqNo,optionType,isMerge,callback);
			getInstance().regMessageListener(calculateSingle);
	    	map.put("calculateSingleRoom", calculateSingle);
	    	
	    	getInstance().setRuning(calculateSingle);
	    	
	    	calculateSingle.request();
			
		}
		else
		{
			CalculateSingleRoomWithHouseIdListener calculateSingle = (CalculateSingleRoomWithHouseIdListener)listener;
			if( calculateSingle != null ) {
				if(calculateSingle.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
	    			result.errorCode = -200;
	    			result.errorMessage = "其他业务正在运行，稍等片刻";
	    			if( callback != null ) {
	        			callback.onEvent(result.getString());
	        		}
	    		}
				else {
					calculateSingle.init(packageContext,houseId,idType,fileId,roomSeqNo,optionType,isMerge, callback);
					getInstance().setRuning(calculateSingle);
					calculateSingle.request();
				}
			}
		}
    	
    	return true;

    }
	
	public static boolean getSurveyVersionWithHouseId(String houseId, String idType, CallBackToAppListener callback) {
		// Survey version query under surveyVersion, same shape as
		// surveyDesignVersionCompareWithHouseId.
		MessageListener listener = map.get("surveyVersion");
    	if( listener == null ){
    		SurveyVersionListener version = new SurveyVersionListener(houseId,idType, callback);
    		getInstance().regMessageListener(version);
    		map.put("surveyVersion", version);
    		version.request();    		
    	}
    	else {
    		SurveyVersionListener version = (SurveyVersionListener)listener;
    		if( version != null ) {
				if(version.isSyncing()) {
					MJReqBean.DirecterCallBackConfig result = new MJReqBean.DirecterCallBackConfig();
    				result.errorCode = -200;
    				result.errorMessage = "正在进行中，稍等片刻";
    				if( callback != null ) {
            			callback.onEvent(result.getString());
            		}
    			}
				else {
					version.clearn();
					version.init(houseId, idType, callback);
    			
					version.request();
				}
			}
    	}
        return true;
	}
	
	/**
	 * Log tag for InitEnv's message; callMessageListener logs under jni instead.
	 */
	private static final String TAG = "JNI_LOG";
	static {
		// Loads the jalreza native library when the class is initialised, so the native methods
		// below are bound before any static entry point can call them.
		System.loadLibrary("jalreza");
	}
	/**
	 * Listener most recently passed to setRuning; null until the first view-opening or calculating
	 * call.
	 */
	private InterFaceForThreeListener currentListener = null;
	public JMMViewBaseActivity pSdkBaseActivity=null;		
	/**
	 * Static flag set by InitEnv and read by IsInited; nothing in this class clears it.
	 */
	private static boolean bInited = false;
	/**
	 * Listeners stay here until unregMessageListener; each cached map listener is added once when
	 * first created, so it receives every later native message whether or not its operation is
	 * running.
	 */
	private List<MessageListener> mRegListeners = new ArrayList<MessageListener>();


	/**
	 * Only the write side of this lock is used, so it acts as a plain mutual-exclusion lock around
	 * the singleton check and the listener list.
	 */
	private static final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();  
	private static final Lock writeLock = readWriteLock.writeLock();	
	/**
	 * Cache of operation listeners keyed by fixed names such as editSurvey; each key must always
	 * hold the type its entry point casts to.
	 */
	private static Map<String,MessageListener > map = new HashMap<String,MessageListener >(){};
	private static MJSdk pSdk = null;

	/**
	 * Hands the singleton to native code; InitEnv calls it after Cocos2dxHelper has been set up.
	 */
	private static native void nativeInitJNIEnv(MJSdk gl);

	/**
	 * Takes a JSON request string and returns the reply string that callers parse for errorCode.
	 */
	private static native String nativeExecute(String _requestStr);

	private MJSdk() {}

	/**
	 * Lazy creation under the write lock so concurrent first calls share one instance; the lock is
	 * taken on every call, not only the first.
	 */
	public static MJSdk getInstance()
	{		
		writeLock.lock();		
		if (pSdk == null) {
			pSdk = new MJSdk();
		}						
		writeLock.unlock();
		return pSdk;
	}

	/**
	 * Sets up Cocos2dxHelper with the host context and its AssetManager, then passes pSdk to
	 * native code and marks the SDK initialised. It uses pSdk directly, so getInstance must have
	 * run first, as startWithAppKey and configEnv ensure.
	 */
	public static void InitEnv(Context host) {
		Log.e(TAG, "Init Env.");
		AssetManager _assetManager = host.getAssets();
		Cocos2dxHelper.init(host);
		Cocos2dxHelper.SetContext(host, _assetManager);
		nativeInitJNIEnv(pSdk);
		bInited = true;
	}

	public boolean IsInited() {
		return bInited;
	}

	/**
	 * Blocks until the native side returns; every synchronous entry point and each listener
	 * request that goes through here gets its reply on the calling thread.
	 */
	public String Execute (String reqJson) {
		return nativeExecute(reqJson);
	}		

	/**
	 * Delegates to SystemIntentUtils, passing fileId, tagType and houseId in that order.
	 */
	public void OpenPhotoEditor(Activity  packageContext,String fileId,String tagType,String houseId) {
		SystemIntentUtils.getInstance().toOpenPhotoList(packageContext, fileId, tagType, houseId);		
	}
	
	/**
	 * ArrayList allows duplicates, so registering the same listener twice makes it receive each
	 * message twice.
	 */
	public void regMessageListener(MessageListener l) {
		writeLock.lock(); 
		mRegListeners.add(l);
		writeLock.unlock();
	}

	/**
	 * ArrayList.remove(Object) drops only the first matching entry, so a listener registered twice
	 * needs two calls.
	 */
	public void unregMessageListener(MessageListener l) {
		writeLock.lock(); 
		mRegListeners.remove(l);
		writeLock.unlock();
	}

	/**
	 * Delivers msg to listeners in registration order under the write lock. The list is iterated
	 * directly, so an onSdkEvent that registers or unregisters a listener on the same thread
	 * changes it mid-loop and throws ConcurrentModificationException; the lock is reentrant and
	 * does not block that, while other threads wait until dispatch ends.
	 */
	public void callMessageListener(String msg) 
	{
		Log.d("jni", "sdk messag:" + msg);
		writeLock.lock(); 
		try {
			for( MessageListener l : mRegListeners ) {
				l.onSdkEvent(msg);			
			}
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Returns null until setRuning has been called once.
	 */
	public InterFaceForThreeListener getRuning() {
		return currentListener;
	}
	
	/***设置当前进行的处理***/
	public void setRuning(InterFaceForThreeListener event) {
		// Passing the current listener again does nothing. Switching marks the old one completed,
		// but its syncing flag is not cleared, so its entry point can still answer -200.
		if( currentListener != event )
		{
			if( currentListener != null ) {
				currentListener.completed();
			}
			currentListener = event;
		}
	}

}
