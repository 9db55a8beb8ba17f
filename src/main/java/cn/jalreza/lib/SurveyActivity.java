/*
 * Hosts a JMMView 3D surface and drives an MJSdk scene in it: opening one, creating one from data
 * or a template, or drawing a design, as chosen by the Intent's "task" extra. onCreate reads the
 * extras, starts the SDK if needed and registers LoadHouseListener, but sends no scene request;
 * that waits until the SDK reports event_OnInitEnd, when the listener calls the create or open
 * method for the task. Each of those methods builds an MJReqBean request, edits its JSON and runs
 * MJSdk.Execute on the GL thread through runOnGLThread, then hands the result to getRuning() and
 * posts UI work back through mHandler. Later SDK events that match the stored wait or end event
 * drive retries with secondOpen, success reports and error exits, and they share state through
 * errorCode_survey, endRequest and bHouseClosed. Closing takes two finish() calls: the first asks
 * the SDK to close the scene, and the activity really closes only after the SDK answers with
 * back_home or complete_house.
 */
package cn.jalreza.lib;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalreza.bluetooth.MeasureDevice;
import com.jalreza.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量场景界面
 */
public class SurveyActivity extends JMMViewBaseActivity{
    /**
     * 测量场景任务类型
     */
    //新建测量场景
    public static final int  TASK_NEW_SURVEY = 0;
    //新建绘图场景
    public static final int  TASK_NEW_DESIGN = 1;
    //打开测量场景
    public static final int TASK_OPEN_SURVEY = 2;
    //拷贝设计信息新建测量场景
    public static final int TASK_COPY_ID_SURVEY = 4;
    //指定设计模板新建测量场景
    public static final int TASK_COPY_FILE_SURVEY = 5;
    //打开设计场景
    public static final int TASK_OPEN_DESIGN = 6;
    //打开综合信息
    public static final int TASK_OPEN_OVERALL = 7;

    /**
     * Static settings passed to MJSdk.startWithAppKey in onCreate, and only when the SDK is not
     * yet initialised. They must be assigned before this activity starts; otherwise that call gets
     * an empty apiUrl and null for the other three.
     */
    public static String apiUrl="";
    public static String storagePath;
    public static String appKey;
    public static String appSecret;

    /**
     * Message codes for mHandler. GL-thread runnables and listener callbacks post these codes so
     * that view resets, toasts and finish() run on the main thread.
     */
    private final int RESET_SURFACEVIEW_BACKGROUND = 10;
    private final int SHOW_MESSAGE = 11;
    private final int CLOSE_SURVEY = 12;
    private final int SHOW_SOS = 13;
    /**
     * 任务类型
     */
    private int task;
    /**
     * 测量场景ID
     */
    private String sHouseId;
    private String sFileId;
    /**
     * 视图类型
     */
    private int viewType;
    /**
     * 测量场景创建结果
     */
    private int errorCode_survey = 0;
    /**
     * 上一步的请求是否已处理完成
     */
    private boolean endRequest = false;
    /**
     * 测量场景是否已关闭
     */
    private boolean bHouseClosed =  false;
    /**
     * jamm 3d视图id
     */
    private int ID_JMM_VIEW;
    /**
     * Set to this activity in onCreate. The anonymous Handler uses it as the Toast context, and it
     * is also stored in MJSdk's pSdkBaseActivity.
     */
    private SurveyActivity pThis;
    /**
     * 测量场景消息监听器
     */
    private LoadHouseListener mLoadHouseListener;
    /**
     * 3d视图
     */
    private static final int VIEW_PLANE = 0;
    /**
     * Values of viewType as read from the Intent; openHouse also branches on the literal values 3
     * to 11, which have no named constant here.
     */
    private static final int VIEW_PREVIEW = 1;
    private static final int VIEW_BIRD = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so every case below runs there even when the message was sent from
     * the GL thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            int wh = msg.what;
            switch(wh){
                case RESET_SURFACEVIEW_BACKGROUND:
                    // Posted after each Execute finishes, except on the paths that return early on
                    // a waitEvent.
                    m_JMMView.resetSurfaceViewBackground();
                    break;
                case SHOW_MESSAGE:
                    Bundle b = msg.getData();
                    if(b != null){
                        String txt = b.getString("notify");
                        // A null or empty "notify" string shows nothing, so a warrning_message
                        // event with no "msg" is silently dropped.
                        if(txt != null && !txt.isEmpty()){
                            Toast.makeText(pThis,txt,Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case CLOSE_SURVEY:
                    // Goes through the overridden finish(), so this also starts with the
                    // close-scene request unless bHouseClosed is already set.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle saveInstanceState){
        // setStatusBarColor needs API 21. The colour resource is looked up by name at runtime
        // through CommonUtil.getIdByName rather than by a generated R constant.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 由窗口绘制状态栏背景
            window.setStatusBarColor(getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_common_mainColor")));
        }

        // Starts the SDK before super.onCreate and before the listener is registered, using the
        // static apiUrl, appKey, appSecret and storagePath; if the SDK is already running, those
        // fields are ignored.
        if(!MJSdk.getInstance().IsInited()){
            MJSdk.getInstance().startWithAppKey(this, apiUrl, appKey, appSecret, storagePath, null);
        }

        super.onCreate(saveInstanceState);
        // The layout and, below, the view id are resolved by name, so the "survey_view" layout
        // must contain a JMMView with the id name "m_JalreZaView", or m_JMMView is null and every
        // later call on it fails.
        setContentView(CommonUtil.getIdByName(getApplicationContext(), "layout", "survey_view"));

        ID_JMM_VIEW = CommonUtil.getIdByName(this, "id", "m_JalreZaView");

        pThis = this;

        // Publishes this activity to the SDK; the closing branch of finish() clears it again
        // before super.finish().
        MJSdk.getInstance().pSdkBaseActivity = pThis;

        m_JMMView = (JMMView) findViewById(ID_JMM_VIEW);
        m_JMMView.setActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // A missing "task" extra means a new survey. For TASK_NEW_SURVEY, sHouseId stays null
        // until a created_house_info event supplies the id of the house that was created.
        task = getIntent().getIntExtra("task", TASK_NEW_SURVEY);

        if(task != TASK_NEW_SURVEY) {
            sHouseId = getIntent().getStringExtra("houseId");
        }

        // The default VIEW_PLANE (0) matches none of the viewType branches in openHouse, so the
        // request keeps its own defaults and any "view" extra.
        viewType = getIntent().getIntExtra("viewType", VIEW_PLANE);

        mLoadHouseListener = new LoadHouseListener();
        // Every scene request starts from this listener's event_OnInitEnd handling, so the
        // registration has to happen before the SDK finishes its initialisation.
        MJSdk.getInstance().regMessageListener(mLoadHouseListener);
        // MeasureDevice keeps this activity until finish() sets it back to null, which happens on
        // both branches of finish().
        MeasureDevice.getInstance().setActivity(this);
        try {
            JSONObject jobj = new JSONObject();
            // The status object is sent once per onCreate through backMonitorInfo; a JSONException
            // from building it is swallowed, so it can never abort onCreate.
            jobj.put("errorCode", -1201);
            jobj.put("errorMessage", "ok");
            String renderInfo = jobj.toString();
            MJSdk.getInstance().getRuning().backMonitorInfo(renderInfo);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // m_JMMView gets the activity's resume, pause and window-focus changes so it can follow
        // the activity's lifecycle.
        m_JMMView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves task and houseId under the same keys as the extras, but onCreate reads them only
        // from the Intent and never from this bundle.
        Log.e("demo", "onSaveInstanceState.");
        outState.putInt("task", task);
        outState.putString("houseId",sHouseId);
        outState.putBoolean("newhouse",false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        m_JMMView.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause(){
        super.onPause();
        m_JMMView.onPause();
    }

    @Override
    public void onDestroy() {
        // The listener is removed here and also in the closing branch of finish(), so an activity
        // destroyed without a full close still stops getting SDK events.
        MJSdk.getInstance().unregMessageListener(mLoadHouseListener);
        super.onDestroy();
    }

    @Override
    public void finish(){
        MeasureDevice.getInstance().setActivity(null);
        // Two-phase close. While the scene is open, this only sends SdkCloseHouse on the GL thread
        // and leaves the activity running. The SDK's back_home or complete_house event then sets
        // bHouseClosed and calls finish() again, which takes the else branch. Every error path
        // that calls finish() goes through this close request first.
        if(!bHouseClosed){
            // 先请求关闭测量场景，关闭后再真正结束界面
            new JSONObject();
            MJReqBean.SdkCloseHouse req = new MJReqBean.SdkCloseHouse();


            final String sreq = req.getString();
            Log.d("demo", "req:" + sreq);

            m_JMMView.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The result of the close request is not read here; the outcome comes back
                    // only as a later listener event.
                    MJSdk.getInstance().Execute(sreq);


                }
            });
        }else {

            Intent intent = new Intent();
            // Returns sHouseId, which holds the houseId extra for the open tasks or the id from
            // created_house_info for a new survey, and it may be null.
            intent.putExtra("houseId", sHouseId);
            setResult(RESULT_OK, intent);

            // Clears the SDK's activity reference before super.finish(), so the SDK no longer
            // holds this activity once it starts closing.
            MJSdk.getInstance().pSdkBaseActivity = null;
            super.finish();

            MJSdk.getInstance().unregMessageListener(mLoadHouseListener);
        }

    }

    /**
     * 创建测量场景
     */
    private void createNewSurvey(){
        // Runs for TASK_NEW_SURVEY on event_OnInitEnd, and again on a matching wait event when
        // errorCode_survey is nonzero. It reads the create data, house identifier, "idType",
        // handler and "toFind" from the Intent.
        MJReqBean.SdkCreateSurvey req = new MJReqBean.SdkCreateSurvey();
        String creatData= getIntent().getStringExtra("createData");
        String houseId = getIntent().getStringExtra("houseId");
        String idType = getIntent().getStringExtra("idType");
        String handler = getIntent().getStringExtra("handler");
        boolean toFind = getIntent().getBooleanExtra("toFind", false);
        req.toFind = toFind;


        boolean hasIdentifer = true;
        // The "idType" extra must be present. "contractNo" or "_id" fills that field of identifer,
        // and any other value sets hasIdentifer false, so the whole "identifer" key is removed
        // from the JSON below.
        if(idType.equals("contractNo")){
            req.identifer.contractNo = houseId;
        }else if(idType.equals("_id")){
            req.identifer._id = houseId;
        }else{
            hasIdentifer = false;
        }


        // The bean is serialised and then edited as a JSONObject, because fields such as baseInfo
        // and handler are added as nested objects parsed from the extras and not as bean fields.
        String info = req.getString();
        try{
            // "createData" must be a JSON object string. If it or the handler extra does not
            // parse, the JSONException is swallowed and nothing is executed, so the activity stays
            // open with no scene request sent.
            JSONObject creatBaseInfo = new JSONObject(creatData);
            final JSONObject jreq = new JSONObject(info);
            if(!hasIdentifer){
                jreq.remove("identifer");
            }
            jreq.put("baseInfo", creatBaseInfo);
            // The handler extra is inserted as a parsed object whatever keys it has;
            // openOverallHouse, by contrast, copies only three known keys.
            if(handler != null && !TextUtils.isEmpty(handler)){
                JSONObject handlerData = new JSONObject(handler);
                jreq.put("handler",handlerData);
            }
            final String renderInfo = jreq.toString();

            m_JMMView.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String ret = MJSdk.getInstance().Execute(renderInfo);
                    // doitResult gets the raw result string before it is checked, so the caller is
                    // told about failures too.
                    MJSdk.getInstance().getRuning().doitResult(ret);
                    try {
                        JSONObject json = new JSONObject(ret);
                        // The code goes into a local variable, not errorCode_survey, so a failed
                        // create here doesn't by itself make the listener retry on a wait event.
                        // For example, errorCode 5 calls finish() and starts the close request,
                        // while 0 or a negative value keeps the scene open.
                        int errorCode = json.optInt("errorCode");
                        if (errorCode > 0) {
                            finish();
                        }
                    } catch (Exception e) {

                    }
                    // The background reset is posted whether the create succeeded, failed or
                    // returned text that does not parse.
                    mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
                }
            });
        }catch (JSONException e){

        }
    }

    /**
     * 拷贝设计信息新建测量场景
     */
    private void createNewFromIdSurvey(){
        // Creates a survey by copying from a template chosen by "templateId" and "templateType".
        // It runs for TASK_COPY_ID_SURVEY on event_OnInitEnd and on a wait-event retry.
        MJReqBean.SdkCreateSurveyFromTemplate req = new MJReqBean.SdkCreateSurveyFromTemplate();
        String creatData=getIntent().getStringExtra("createData");
        String houseId = getIntent().getStringExtra("houseId");
        String idType = getIntent().getStringExtra("idType");
        String templateId = getIntent().getStringExtra("templateId");
        String templateType = getIntent().getStringExtra("templateType");
        boolean toFind = getIntent().getBooleanExtra("toFind", false);
        req.toFind = toFind;
        boolean cleanMeasurement = getIntent().getBooleanExtra("cleanMeasurement", false);

        // One flag for each identifier block; a false flag removes that block from the JSON, so
        // the SDK never gets an empty identifer or copyFrom.
        boolean hasIdentifer = true, hasCopyIdentifer = true;
        if(idType.equals("contractNo")){
            req.identifer.contractNo = houseId;
        }else if(idType.equals("_id")){
            req.identifer._id = houseId;
        }else{
            hasIdentifer = false;
        }

        // "templateType" must be present and follows the same rule as "idType": only "contractNo"
        // or "_id" keeps copyFrom.
        if(templateType.equals("contractNo")){
            req.copyFrom.contractNo = templateId;
        }else if(templateType.equals("_id")){
            req.copyFrom._id = templateId;
        }else{
            hasCopyIdentifer = false;
        }

        req.cleanMeasurement = cleanMeasurement;

        String info = req.getString();
        try{
            JSONObject creatBaseInfo = new JSONObject(creatData);
            final JSONObject jreq = new JSONObject(info);
            if(!hasCopyIdentifer){
                jreq.remove("copyFrom");
            }
            if(!hasIdentifer){
                jreq.remove("identifer");
            }
            jreq.put("baseInfo", creatBaseInfo);
            final String renderInfo = jreq.toString();

            m_JMMView.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String ret = MJSdk.getInstance().Execute(renderInfo);
                    MJSdk.getInstance().getRuning().doitResult(ret);
                    try {
                        JSONObject json = new JSONObject(ret);
                        // Unlike createNewSurvey, the result is stored in errorCode_survey, which
                        // the listener checks when a later wait event arrives to decide whether to
                        // run this method again.
                        errorCode_survey = json.optInt("errorCode");
                        if (errorCode_survey > 0) {
                            finish();
                        }
                    } catch (Exception e) {

                    }
                    mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
                }
            });
        }catch (JSONException e){

        }
    }

    /**
     * 指定设计模板新建测量场景
     */
    private void createNewFromFileSurvey(){
        // Creates a survey from the template file named by "templateFile", stored in
        // survey_template. It runs for TASK_COPY_FILE_SURVEY on event_OnInitEnd and on a
        // wait-event retry.
        MJReqBean.SdkCreateSurveyFromTemplate req = new MJReqBean.SdkCreateSurveyFromTemplate();
        String creatData=getIntent().getStringExtra("createData");
        String houseId = getIntent().getStringExtra("houseId");
        String idType = getIntent().getStringExtra("idType");
        String templateFile = getIntent().getStringExtra("templateFile");
        boolean toFind = getIntent().getBooleanExtra("toFind", false);
        req.toFind = toFind;
        boolean cleanMeasurement = getIntent().getBooleanExtra("cleanMeasurement", false);
        req.survey_template = templateFile;
        boolean hasIdentifer = true;
        if(idType.equals("contractNo")){
            req.identifer.contractNo = houseId;
        }else if(idType.equals("_id")){
            req.identifer._id = houseId;
        }else{
            hasIdentifer = false;
        }

        req.cleanMeasurement = cleanMeasurement;

        String info = req.getString();
        try{
            JSONObject creatBaseInfo = new JSONObject(creatData);
            final JSONObject jreq = new JSONObject(info);
            // copyFrom is always removed because the template comes from survey_template, not from
            // an identifier.
            jreq.remove("copyFrom");
            if(!hasIdentifer){
                jreq.remove("identifer");
            }
            jreq.put("baseInfo", creatBaseInfo);
            final String renderInfo = jreq.toString();

            m_JMMView.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String ret = MJSdk.getInstance().Execute(renderInfo);
                    MJSdk.getInstance().getRuning().doitResult(ret);
                    try {
                        JSONObject jreq = new JSONObject(ret);
                        // Stored in errorCode_survey for the listener's retry decision; a positive
                        // code closes the scene through finish().
                        errorCode_survey = jreq.optInt("errorCode");
                        if (errorCode_survey > 0) {
                            finish();
                        }
                    } catch (Exception e) {

                    }
                    mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
                }
            });
        }catch (JSONException e){

        }
    }

    /**
     * Runs for TASK_NEW_DESIGN on event_OnInitEnd and again on a wait-event retry. No baseInfo is
     * sent, and any "idType" other than "contractNo", null excepted, puts the houseId into
     * identifer._id, so an identifier is always sent.
     */
    private void createNewDesign(){
        String houseId = getIntent().getStringExtra("houseId");
        String idType = getIntent().getStringExtra("idType");
        String name = getIntent().getStringExtra("name");


        MJReqBean.SdkCreateDesign req = new MJReqBean.SdkCreateDesign();
        req.name = name;
        if(idType.equals("contractNo")){
            req.identifer.contractNo = houseId;
        }else{
            req.identifer._id = houseId;
        }

        // A nonzero errorCode_survey means an earlier attempt failed, for example with the -2 the
        // listener stores, so this call is marked as a second open.
        if (errorCode_survey != 0) {
            req.secondOpen = true;
        }

        final String renderInfo = req.getString();
        m_JMMView.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String ret = MJSdk.getInstance().Execute(renderInfo);
                // Syncing is switched off right after Execute returns and before the result is
                // parsed.
                MJSdk.getInstance().getRuning().setSyncing(false);
                // First attempt only: the result is parsed and its errorCode stored. On a retry
                // (errorCode_survey nonzero) the raw result is passed to syncCallback, and
                // errorCode_survey is not updated here.
                if (errorCode_survey == 0) {
                    try {
                        JSONObject jobj = new JSONObject(ret);
                        errorCode_survey = jobj.optInt("errorCode");
                        if (!jobj.isNull("result")) {
                            JSONObject result = jobj.getJSONObject("result");
                            // A result that carries waitEvent is not final. The event name is
                            // stored and the runnable returns without syncCallback or a background
                            // reset, and the listener finishes the work when the SDK sends that
                            // event.
                            if (result.has("waitEvent")) {
                                String waitEvent = result.optString("waitEvent");
                                MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
                                return;
                            }
                        }
                        MJSdk.getInstance().getRuning().syncCallback(ret);
                        if (errorCode_survey > 0) {
                            // endRequest is set before finish() so that later matching wait or end
                            // events are ignored by the listener once the scene is closing.
                            endRequest = true;
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A result that does not parse as JSON counts as a failure and closes the
                        // scene the same way.
                        endRequest = true;
                        finish();
                    }
                    Log.d("demo", "open ret:" + ret);
                } else {
                    MJSdk.getInstance().getRuning().syncCallback(ret);
                }
                mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
            }
        });
    }
    /**
     * 打开测量场景
     */
    private void openHouse() {
        // Runs for TASK_OPEN_SURVEY, TASK_OPEN_DESIGN and any task value not handled elsewhere,
        // both on event_OnInitEnd and on a wait-event retry.
        String houseId = getIntent().getStringExtra("houseId");
        String idType = getIntent().getStringExtra("idType");
        String fileId = getIntent().getStringExtra("fileId");
        String option = getIntent().getStringExtra("option");
        String view  = getIntent().getStringExtra("view");
        String materialId  = getIntent().getStringExtra("materialId");
        String handler = getIntent().getStringExtra("handler");
        MJReqBean.SdkOpenHouse req = new MJReqBean.SdkOpenHouse();
        req.fileId = fileId;
        if (view!=null) {
            req.view=view;
        }
        // "idType" must be present; only "_id" fills identifer._id, and every other value,
        // "contractNo" included, is treated as a contract number.
        if(idType.equals("_id")){
            req.identifer._id = houseId;
        }else{
            req.identifer.contractNo = houseId;
        }
        // viewType adjusts the request after the "view" extra was applied, so these values
        // override it. For example, 3 gives view "humanView" with editing off, 10 gives cmd
        // "open_design" with view "circuitView", and 1 only turns editing off.
        if(viewType==VIEW_PREVIEW||viewType==5){
            req.editEnable = false;
        }else if(viewType==3||viewType==7){
            req.view = "humanView";
            req.editEnable = false;
        } else if(viewType==2||viewType==6){
            req.view = "birdView";
            req.editEnable = false;
        } else if(viewType==4||viewType==9||viewType==10||viewType==11){
            req.cmd="open_design";
            if(viewType==10){
                req.view = "circuitView";
            }
            else if(viewType==11){
                req.view = "calculate_roomView";
            }
        } else if(viewType==8){
            req.view = "room_50";
        }

        // An empty "option" is not sent, but "materialId" is sent whenever it is non-null, even if
        // it is empty.
        if(option != null && !option.isEmpty()){
            req.option = option;
        }
        if(materialId !=null){
            req.materialId = materialId;
        }
        if(errorCode_survey != 0){
            req.secondOpen = true;
        }
        String temp_renderInfo = req.getString();
        try{
            JSONObject jreq = new JSONObject(temp_renderInfo);
            // As in createNewSurvey, the handler extra is added as a whole parsed object; a
            // handler that does not parse stops the open silently through the catch below.
            if(handler != null && !TextUtils.isEmpty(handler)){
                JSONObject handlerData = new JSONObject(handler);
                jreq.put("handler",handlerData);
            }
            final String renderInfo = jreq.toString();
            m_JMMView.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String ret = MJSdk.getInstance().Execute(renderInfo);
                    MJSdk.getInstance().getRuning().setSyncing(false);

                    if (errorCode_survey == 0) {
                        try {
                            JSONObject jobj = new JSONObject(ret);
                            errorCode_survey = jobj.optInt("errorCode");

                            if (!jobj.isNull("result")) {
                                JSONObject result = jobj.getJSONObject("result");
                                if (result.has("waitEvent")) {
                                    String waitEvent = result.optString("waitEvent");
                                    MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
                                    return ;
                                }else{
                                    // Each monitorEvent name is stored by its index. When a later
                                    // event carries exceptionError and its event or cmd equals one
                                    // of these names, the listener forwards that error through
                                    // backMonitorInfo.
                                    if(result.has("monitorEvent")){
                                        JSONArray jarray = result.optJSONArray("monitorEvent");
                                        for(int index = 0; index<jarray.length(); index++){
                                            String item = jarray.optString(index);
                                            MJSdk.getInstance().getRuning().setMonitorEvent(item, index);
                                        }
                                    }
                                }
                            }
                            MJSdk.getInstance().getRuning().syncCallback(ret);
                            if (errorCode_survey > 0) {
                                endRequest = true;
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            endRequest = true;
                            finish();
                        }
                        // Logged only on the first-attempt path and not after a waitEvent return;
                        // a retry goes straight to syncCallback in the else branch.
                        Log.d("demo", "open ret:" + ret);
                    } else {
                        MJSdk.getInstance().getRuning().syncCallback(ret);
                    }
                    mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
                }
            });
        }catch (JSONException e){

        }
    }

    /**
     * Runs for TASK_OPEN_OVERALL. The flow matches openHouse except that viewType is ignored and
     * the handler extra is copied into a typed SdkDBHandler.
     */
    private void openOverallHouse() {
        String houseId = getIntent().getStringExtra("houseId");
        String idType = getIntent().getStringExtra("idType");
        String fileId = getIntent().getStringExtra("fileId");
        String option = getIntent().getStringExtra("option");
        String view  = getIntent().getStringExtra("view");
        String materialId  = getIntent().getStringExtra("materialId");
        String handler = getIntent().getStringExtra("handler");
        MJReqBean.SdkOpenOverall req = new MJReqBean.SdkOpenOverall();
        req.fileId = fileId;
        if (view!=null) {
            req.view=view;
        }
        if(idType.equals("_id")){
            req.identifer._id = houseId;
        }else{
            req.identifer.contractNo = houseId;
        }

        if(option != null && !option.isEmpty()){
            req.option = option;
        }
        if(materialId !=null){
            req.materialId = materialId;
        }
        if(errorCode_survey != 0){
            req.secondOpen = true;
        }

        try{
            // Only the "listdbhandler", "filelistdbhandler" and "apiUrl" keys of the handler JSON
            // are copied, and any other key is dropped; a handler that does not parse means
            // nothing is executed.
            if(handler != null && !TextUtils.isEmpty(handler)){
                req.handler = new MJReqBean.SdkDBHandler();
                JSONObject handlerData = new JSONObject(handler);
                if(handlerData.has("listdbhandler")){
                    req.handler.listdbhandler = handlerData.optString("listdbhandler");
                }
                if(handlerData.has("filelistdbhandler")){
                    req.handler.filelistdbhandler = handlerData.optString("filelistdbhandler");
                }
                if(handlerData.has("apiUrl")){
                    req.handler.apiUrl = handlerData.optString("apiUrl");
                }
            }

            String temp_renderInfo = req.getString();
            final JSONObject jreq = new JSONObject(temp_renderInfo);
            final String renderInfo = jreq.toString();
            m_JMMView.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String ret = MJSdk.getInstance().Execute(renderInfo);
                    MJSdk.getInstance().getRuning().setSyncing(false);

                    // Same result handling as openHouse: on the first attempt the result is parsed
                    // for errorCode, waitEvent and monitorEvent, and on a retry it is passed
                    // straight to syncCallback.
                    if (errorCode_survey == 0) {
                        try {
                            JSONObject jobj = new JSONObject(ret);
                            errorCode_survey = jobj.optInt("errorCode");

                            if (!jobj.isNull("result")) {
                                JSONObject result = jobj.getJSONObject("result");
                                if (result.has("waitEvent")) {
                                    String waitEvent = result.optString("waitEvent");
                                    MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
                                    return ;
                                }else{
                                    if(result.has("monitorEvent")){
                                        JSONArray jarray = result.optJSONArray("monitorEvent");
                                        for(int index = 0; index<jarray.length(); index++){
                                            String item = jarray.optString(index);
                                            MJSdk.getInstance().getRuning().setMonitorEvent(item, index);
                                        }
                                    }
                                }
                            }
                            MJSdk.getInstance().getRuning().syncCallback(ret);
                            if (errorCode_survey > 0) {
                                endRequest = true;
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            endRequest = true;
                            finish();
                        }
                        Log.d("demo", "open ret:" + ret);
                    } else {
                        MJSdk.getInstance().getRuning().syncCallback(ret);
                    }
                    mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
                }
            });
        }catch (JSONException e){

        }
    }

    /**
     * Receives every SDK event as a JSON string; it is registered in onCreate and removed in
     * onDestroy and in the final finish(). It first handles the event by "cmd", then, for every
     * event, runs the shared wait/end-event checks below.
     */
    private class LoadHouseListener implements MJSdk.MessageListener{
        @Override
        public void onSdkEvent(String sdkEvent) {
            try {
                JSONObject jobj = new JSONObject(sdkEvent);
                final String cmd = jobj.optString("cmd");
                final String event = jobj.optString("event");
                // The SDK is ready, so the request for this activity's task is sent now. Open
                // tasks and unknown task values fall through to openHouse.
                if(cmd.equals("event_OnInitEnd")){
                    if(task == TASK_NEW_SURVEY) {
                        createNewSurvey();
                    }else if(task == TASK_COPY_ID_SURVEY){
                        createNewFromIdSurvey();
                    }else if(task == TASK_COPY_FILE_SURVEY){
                        createNewFromFileSurvey();
                    }else if(task == TASK_NEW_DESIGN){
                        createNewDesign();
                    }else if(task == TASK_OPEN_OVERALL){
                        openOverallHouse();
                    }else{
                        openHouse();
                    }
                }else if(cmd.equals("back_home")) {
                    // bHouseClosed must be set before finish() so that it takes the closing branch
                    // and doesn't send another close request. The exit is then reported through
                    // syncCallback, and the event's waitEvent, which is empty if absent, is stored
                    // before unCompleted.
                    bHouseClosed = true;

                    finish();

                    MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
                    directer.errorMessage = "退出绘图场景！";
                    MJSdk.getInstance().getRuning().syncCallback(directer.getString());
                    String waitEvent = jobj.optString("waitEvent");
                    MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
                    MJSdk.getInstance().getRuning().unCompleted();
                }else if(cmd.equals("complete_house")) {
                    // Same ordering as back_home: mark the scene closed, finish, then report the
                    // exit; here no wait event is stored and unCompleted isn't called.
                    bHouseClosed = true;

                    JSONObject jparams = jobj.optJSONObject("params");
                    jparams.optInt("beddingRooms");
                    jparams.optInt("livingRooms");
                    jparams.optInt("washingRooms");

                    finish();

                    MJReqBean.DirecterCallBackConfig directer = new MJReqBean.DirecterCallBackConfig();
                    directer.errorMessage = "退出绘图场景！";
                    MJSdk.getInstance().getRuning().syncCallback(directer.getString());
                }else if(cmd.equals("submit_house")) {
                    JSONObject jparams = jobj.optJSONObject("params");
                    jparams.optInt("errorCode");
                    jparams.optString("errorMessage");
                }else if(cmd.equals("created_house_info")) {
                    // Records the id of the house the SDK just created, which finish() later
                    // returns in the result Intent.
                    JSONObject jparams = jobj.optJSONObject("params");
                    JSONObject jhouse = jparams.optJSONObject("houseInfo");
                    sHouseId = jhouse.optString("_id");

                    Log.d("demo","create house id:"+sHouseId);
                }else if(cmd.equals("warrning_message")) {
                    // This callback may not run on the main thread, so the text is handed to
                    // mHandler to be shown as a toast there.
                    String txt = jobj.optString("msg");
                    Bundle b = new Bundle();
                    b.putString("notify", txt);
                    Message msg = mHandler.obtainMessage(SHOW_MESSAGE);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }else {
                    // For any other cmd, an exceptionError is forwarded through backMonitorInfo
                    // only when the event or cmd equals one of the monitor events stored by
                    // openHouse or openOverallHouse; only the first match is forwarded.
                    if(jobj.has("exceptionError")) {
                        int mlength = MJSdk.getInstance().getRuning().getMonitorEventsLength();
                        if (mlength > 0) {
                            for (int i = 0; i < mlength; i++) {
                                String itemMonitor = MJSdk.getInstance().getRuning().getMonitorEventItem(i);
                                if (event.equals(itemMonitor) || cmd.equals(itemMonitor)) {
                                    JSONObject infoObj = jobj.optJSONObject("exceptionError");
                                    MJSdk.getInstance().getRuning().backMonitorInfo(infoObj.toString());
                                    break;
                                }
                            }
                        }
                    }
                }

                // This check runs for every cmd, including those handled above. It goes on only
                // when the event name is non-empty and equals the current wait or end event, so an
                // event named "" never matches a cleared wait event.
                String _waitEvent = MJSdk.getInstance().getRuning().getWaitEvent();
                String _endEvent = MJSdk.getInstance().getRuning().getEndEvent();
                if ((!event.isEmpty()) && (event.equals(_waitEvent) || event.equals(_endEvent))) {
                    String houseId = getIntent().getStringExtra("houseId");
                    String idType = getIntent().getStringExtra("idType");
                    // A matching event must carry an "identifer" object; if it is missing,
                    // getJSONObject throws and the outer catch drops the event.
                    JSONObject identifer = jobj.getJSONObject("identifer");
                    if (identifer == null) {
                        return;
                    }
                    // For the open tasks the event must name the same house as the "houseId"
                    // extra, compared by _id or by contractNo according to "idType". The four
                    // create tasks accept any identifer, because their house id is not known
                    // beforehand.
                    if(task != TASK_NEW_DESIGN && task != TASK_COPY_ID_SURVEY && task != TASK_NEW_SURVEY && task != TASK_COPY_FILE_SURVEY) {

                        if (idType.equals("_id")) {
                            String _id = identifer.optString("_id");
                            if (!houseId.equals(_id)) {
                                return;
                            }
                        } else {
                            String contractNo = identifer.optString("contractNo");
                            if (!houseId.equals(contractNo)) {
                                return;
                            }
                        }
                    }

                    // endRequest lets only the first matching event be processed; a -2 end event
                    // with a waitEvent clears it again. The open and create paths set it when they
                    // fail, which also blocks this handling.
                    if (!endRequest) {
                        endRequest = true;
                        JSONObject error = jobj.optJSONObject("exceptionError");
                        // exceptionError.errorCode decides the branch: 0 is progress or success,
                        // and any other value is an error, apart from the -2 case handled below.
                        final int errorCode = error.optInt("errorCode");
                        if (errorCode == 0) {
                            // A successful wait event clears the wait and, when an earlier attempt
                            // left errorCode_survey nonzero, sends the task's request again; the
                            // open and design requests then carry secondOpen.
                            if (event.equals(MJSdk.getInstance().getRuning().getWaitEvent())) {
                                MJSdk.getInstance().getRuning().setWaitEvent("");
                                if (task == TASK_NEW_DESIGN) {
                                    if (errorCode_survey !=0) {
                                        createNewDesign();
                                    }
                                } else if(task == TASK_COPY_ID_SURVEY){
                                    if(errorCode_survey !=0) {
                                        createNewFromIdSurvey();
                                    }
                                } else if(task == TASK_NEW_SURVEY){
                                    if(errorCode_survey !=0) {
                                        createNewSurvey();
                                    }
                                } else if(task == TASK_COPY_FILE_SURVEY){
                                    if(errorCode_survey !=0) {
                                        createNewFromFileSurvey();
                                    }
                                } else if(task == TASK_OPEN_OVERALL){
                                    if(errorCode_survey !=0) {
                                        openOverallHouse();
                                    }
                                }else{
                                    if (errorCode_survey !=0) {
                                        openHouse();
                                    }
                                }
                            }else if(event.equals(MJSdk.getInstance().getRuning().getEndEvent())){
                                MJSdk.getInstance().getRuning().setWaitEvent("");
                                errorCode_survey = 0;
                                MJReqBean.DirecterSuccessBackConfig directerNew = new MJReqBean.DirecterSuccessBackConfig();
                                if (idType.equals("_id")) {
                                    JSONObject identifer_obj = jobj.optJSONObject("identifer");
                                    directerNew.identifer._id = identifer_obj.optString("_id");
                                } else {
                                    directerNew.identifer.contractNo = houseId;
                                }
                                // Only these three create tasks get the "新建成功" message;
                                // TASK_COPY_FILE_SURVEY and the open tasks report success without
                                // it.
                                if (task == TASK_NEW_DESIGN || task == TASK_COPY_ID_SURVEY || task == TASK_NEW_SURVEY) {
                                    directerNew.errorMessage = "新建成功";
                                }
                                MJSdk.getInstance().getRuning().syncCallback(directerNew.getString());
                                MJSdk.getInstance().getRuning().setEndEvent("");
                            }else{
                                MJSdk.getInstance().getRuning().setWaitEvent("");
                            }
                        }else {

                            // An error of -2 on the end event that also carries a "waitEvent" is
                            // not fatal. It stores the wait event, clears endRequest and sets
                            // errorCode_survey to -2, so the later wait event retries with secondOpen.
                            if(errorCode==-2 && event.equals(MJSdk.getInstance().getRuning().getEndEvent())){
                                errorCode_survey = -2;
                                if(jobj.has("waitEvent")){
                                    MJReqBean.DirecterWaitContinueConfig directerWait = new MJReqBean.DirecterWaitContinueConfig();
                                    MJSdk.getInstance().getRuning().syncCallback(directerWait.getString());

                                    String waitEvent = jobj.optString("waitEvent");
                                    MJSdk.getInstance().getRuning().setWaitEvent(waitEvent);
                                    endRequest = false;
                                    return ;
                                }
                            }

                            // Every other error, including -2 without a waitEvent or -2 on an
                            // event other than the end event, is passed to syncCallback as it
                            // stands, and the scene is then closed.
                            MJSdk.getInstance().getRuning().syncCallback(error.toString());
                            finish();
                        }
                    }
                }
            }catch (JSONException e){
                // An event that is not valid JSON, or that lacks a required key read with a get
                // method, is only logged, and the activity's state stays as it was.
                e.printStackTrace();
            }
        }
    }
}
