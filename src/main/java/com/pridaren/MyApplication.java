/*
 * Sets up the app process at launch: it starts analytics, crash reporting, push, sharing, the
 * image loader, the database, the location clients and the native SDK, then has a service preload
 * the X5 web engine. It also tracks the current foreground activity, which serves as the parent
 * for update dialogs, HTTP tasks and the Bluetooth measuring utility. Status messages from the
 * Bluetooth measurer are turned into JSON and passed to one listener, and a successful connection
 * starts location updates. Each location fix fills one shared bean and the global GPValues
 * strings. Version-check flags work with the activity lifecycle callbacks so the update dialog
 * keeps reappearing on each resume until it is confirmed.
 */
package com.pridaren;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaLocationBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.ImageLoaderUtil;
import cn.valririo.common.LogUtil;
import cn.valririo.common.Utils;
import cn.valririo.db.BaseDBOperation;
import cn.valririo.db.DBOperation;
import cn.valririo.dialog.JiaVerUpdateDialog;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaVersionUpdateRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.response.JiaVersionUpdateResponse;
import cn.valririo.service.LocationService;
import cn.valririo.service.PreLoadX5Service;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.GPValues;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.jalreza.bluetooth.ACSUtilityService;
import com.jalreza.bluetooth.MeasUtility;
import com.jalreza.bluetooth.MeasureDevice;
import com.jalreza.utils.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.HashMap;

/**
 * Most of the state below is process-wide. Any screen can reach it through getInstance once init
 * has run in onCreate.
 */
public class MyApplication extends Application {

    public LocationService locationService;
    public Vibrator mVibrator;
    public LocationClient mLocationClient = null;
    /**
     * Assigned as the first step of init, so getInstance returns null before onCreate has run.
     */
    private static MyApplication instance;

    private JiaVersionUpdateResponse jiaVersionUpdateResponse;

    /**
     * Set to false by showUpdateDlg whenever a version response is held. Nothing in this class
     * reads it.
     */
    private boolean bNewestVer = true;
    /**
     * Set to true only when the update dialog is actually created and shown.
     */
    private boolean bStartedUpdate = false;
    /**
     * Set to true only after a successful version response. While bUpdateConfirmed stays false,
     * every tracked resume then calls showUpdateDlg.
     */
    private boolean bCheckedUpdate = false;
    /**
     * Only changed through SetUpdateing; this class never sets it by itself.
     */
    private boolean bUpdateing = false;

    private HeaderImgLoadListener mImgLoadListener;
    /**
     * Replaced each time a tracked BaseActivity resumes. It can be null until the first such
     * resume, so dialogs and MeasUtility may get no parent.
     */
    public static BaseActivity mActivity;

    /**
     * Stays null unless initUmPush passes its build check.
     */
    public static PushAgent mPushAgent;
    private MyDataCenter mDC;

    private MeasUtility mMeasUtility;
    /**
     * Becomes true on the "connected" state message and false on either "disconnected" message.
     */
    private boolean haveConnect = false;
    private boolean to_read_bluetooth = false;
    /**
     * Cleared by the first state message of any kind. Until then, setBluetoothListener has no
     * status to replay.
     */
    private boolean bFirst = true;
    /**
     * Guards startLocation and StopLocationService, so a running service is not started twice and
     * a stopped one is not unregistered twice.
     */
    private boolean bLocationRunning = false;

    private BluetoothStateListener mBluetoothListener;
    private LocationListener mLocationResultListener;

    public interface HeaderImgLoadListener {
        void onSuccess();
        void onFailed();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Makes initSdk do its work only once per process, whatever the number of callers.
     */
    private boolean bSdkInited = false;
    private ACSUtilityService.LogCat mDebugLog = new ACSUtilityService.LogCat();

    @Override
    public void onCreate() {
        super.onCreate();
        init();

        // The TBS settings are applied before the preload service starts, so the preload already
        // uses the speedy class loader option.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        initX5();
    }

    private void initX5() {
        Intent preLoadX5Intent = new Intent(this, PreLoadX5Service.class);
        startService(preLoadX5Intent);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the service that startLocation drives, then detaches the listener from the second
        // client, which may have been started by a Bluetooth connection.
        StopLocationService();
        if (mLocationClient!= null)
            mLocationClient.unRegisterLocationListener(mLocationListener);
    }

    /**
     * Repeats the SDK environment setup from init, but with an activity in place of the
     * application context.
     */
    public void initEnv(Activity activity) {
        MJSdk.getInstance();
        MJSdk.InitEnv(activity);
    }

    public boolean isSdkInited() {
        return bSdkInited;
    }

    /**
     * Prepares the native SDK in two steps. It first sends the storage root and API address, then
     * copies the bundled "res" assets to external storage and sends their location. Both requests
     * are JSON strings built by the bean classes.
     */
    public void initSdk(Context context) {
        if (!bSdkInited) {
            mDebugLog.e("mjlf5.0", "app init sdk");
            MJSdkReqBean.SdkAppEnvironment env = new MJSdkReqBean.SdkAppEnvironment();
            env.storagePath = Environment.getExternalStorageDirectory().getPath() + "/jmm/";
            // The same root is published globally, so other code building paths under
            // GPValues.RootPath matches the SDK's storage.
            GPValues.RootPath = env.storagePath;
            env.apiUrl = GPActionCode.IP;
            MJSdk.getInstance().Execute(env.getString());


            String resPath = Environment.getExternalStorageDirectory().getPath() + "/jmm4/tmp/android_assets/res";
            File dir = new File(resPath);
            if (dir.exists()) {
                dir.delete();
            }
            // The directory is created and the assets copied before the copy request is executed,
            // so the SDK finds the files when it is told the path.
            dir.mkdirs();
            Utils.CopyAssets(context.getApplicationContext(), "res", resPath);
            MJSdkReqBean.SdkCopyRes copy = new MJSdkReqBean.SdkCopyRes();
            copy.resPath = resPath;
            MJSdk.getInstance().Execute(copy.getString());

            // The flag is set before the lifecycle callbacks are registered, so a second initSdk
            // call cannot register a second set of callbacks.
            bSdkInited = true;
            if (Build.VERSION.SDK_INT >= 14) {
                MyActivityLifecycleCallbacks liftCallBack = new MyActivityLifecycleCallbacks();
                registerActivityLifecycleCallbacks(liftCallBack);
            }
            // The returned IDs are only traced to the log here.
            getTestDeviceInfo(context);
        }
    }

    private class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The three named screens are never tracked. They never become mActivity and never
            // trigger the update dialog.
            String sName = activity.getLocalClassName();
            if (!sName.equals("com.jalreza.imagenote.JMMImgNoteActivity") && !sName.equals("com.jalreza.imagenote.JMMPhotoGridActivity") && !sName.equals("activity.JMMViewActivity")) {
                try {
                    // An activity that is not a BaseActivity throws ClassCastException here, which
                    // is swallowed. Such activities are simply not tracked.
                    BaseActivity mBase = (BaseActivity) activity;
                    if (mBase != null) {
                        MyApplication.getInstance().SetCurrActivity(mBase);
                        // Runs on every resume, so the dialog comes back on each new screen until
                        // setUpdateConfirm(true) is called or a version error sets the flag.
                        if (bCheckedUpdate && !bUpdateConfirmed)
                            showUpdateDlg(MyApplication.mActivity);
                    }
                } catch (ClassCastException castExp) {
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

    /**
     * Always returns a two-element array: device ID first, MAC second. Both entries stay null if
     * the context is null or either lookup throws.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
                LogUtil.trace("deviceInfoID..." + deviceInfo[0]);
                LogUtil.trace("deviceInfoMac..." + deviceInfo[1]);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    public void init() {
        // Assigned before anything else, so code called during the rest of init can already use
        // getInstance.
        instance = this;

        // 第一个：你的application,可以使用getApplicationContext()
        // 第二个：你的友盟appkey，可以在友盟后台查询
        // 第三个：友盟设置的渠道名,代表您的应用所投放的渠道市场
        // 第四个：设备类型
        // 第五个：友盟推送的secret
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "JalreZa", 1, "YOUR_UMENG_PUSH_SECRET");
        CrashReport.initCrashReport(getApplicationContext());
        ToastUtil.init(this);
        // 设置页面收集模式：自动模式
         MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);//支持多进程打点
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        ImageLoaderUtil.initImageLoader(getApplicationContext());

        // Two separate location objects exist. locationService is driven by startLocation and
        // initLocation. mLocationClient is only started when the measuring device connects.
        locationService = new LocationService(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);

        // The database is opened before push registration and the data center singleton, which
        // come next.
        initDB();
        //注册友盟推送
        initUmPush();

        UMShareAPI.get(this);
        mDC = MyDataCenter.getInstance();
        MJSdk.getInstance();
        MJSdk.InitEnv(this.getApplicationContext());
    }

    /**
     * A listener set after at least one state message gets the last status at once. For example,
     * after a "not found" message it receives errorCode 1 without waiting for a new event.
     */
    public void setBluetoothListener(BluetoothStateListener listener) {
        mBluetoothListener = listener;
        if (mBluetoothListener != null && !bFirst)
            setBluetoothStatus(bluetoothState);
    }

    /**
     * Drops any existing utility before creating a new one, so only one device connection is open.
     * It asks for a distance right away and starts location if it is not already running.
     */
    public void startMeasUtility(int startPlace) {
        if (mMeasUtility != null) {
            mMeasUtility.CloseMeasDevice();
            mMeasUtility = null;
        }
        // Built with the current mActivity, so it binds to whichever screen resumed last.
        mMeasUtility = new MeasUtility(getApplicationContext(), mActivity, userCallback);
        mMeasUtility.GetDistance();
        if (!bLocationRunning)
            startLocation(startPlace);
    }

    public void closeMeasUtility() {
        if (mMeasUtility != null) {
            mMeasUtility.CloseMeasDevice();
            mMeasUtility = null;
        }
    }

    /**
     * Reflects only the last state message, not a live query of the device.
     */
    public boolean IsBluetoothConnected() {
        return haveConnect;
    }

    public MeasUtility.MeasCallback userCallback = new MeasUtility.MeasCallback() {
        @Override
        public void GetResult(byte[] data) {
            // The raw reply bytes are turned into an integer distance by MeasureDevice. That
            // integer is forwarded to the listener unchanged.
            int evt = MeasureDevice.getInstance().GetDistanceResult(data);
            if (mBluetoothListener != null)
                mBluetoothListener.setMeasureVal(evt);
        }

        @Override
        public void GetState(String meassage) {
            bFirst = false;
            Log.d("bluetooth", meassage);

            // State is recognised by comparing the message text with string resources. Text that
            // matches none of the three checks only gets logged and clears bFirst.
            if (meassage.equals(getString(R.string.jia_device_2))) {
                if (!haveConnect) {
                    haveConnect = true;
                }
                // Codes sent to the listener are 0 for connected, 1 for device not found and 2 for
                // disconnected. Gson serialises the object as, for example,
                // {"errorCode":0,"errorMessage":"..."}.
                bluetoothState.errorCode = 0;
                bluetoothState.errorMessage = "测距仪连接成功";
                if (!to_read_bluetooth) {
                }
                to_read_bluetooth = true;
                setBluetoothStatus(bluetoothState);
                // On connection both location clients are started if the second one is idle, and
                // the high-accuracy options are applied afterwards.
                if (!mLocationClient.isStarted()) {
                    locationService.start();// 定位SDK
                    mLocationClient.start();
                    initLocation();
                }
            }
            if (meassage.equals(getString(R.string.jia_device_3))
                    || meassage.equals(getString(R.string.jia_device_4))) {
                if (haveConnect) {
                    haveConnect = false;
                }
                bluetoothState.errorCode = 2;
                bluetoothState.errorMessage = "连接已断开";
                setBluetoothStatus(bluetoothState);
                // Each disconnect rebuilds the utility and requests a reading again, so the app
                // keeps trying to reconnect until a "not found" message closes it.
                startMeasUtility(0);
            }
            if (meassage.equals(getString(R.string.jia_device_5))) {
                bluetoothState.errorCode = 1;
                bluetoothState.errorMessage = "未找到测距仪";

                setBluetoothStatus(bluetoothState);
                // After "not found", mMeasUtility is null, so ReadMeasurment would throw until
                // startMeasUtility is called again.
                closeMeasUtility();
            }
        }
    };

    /**
     * Push registration happens only for the JalreZa build. In other builds mPushAgent stays null.
     */
    private void initUmPush() {
        if(!Utils.isJalreZa())
            return;

        mPushAgent = PushAgent.getInstance(this);
        // The registration result is not acted on: neither the device token nor a failure is
        // stored.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    private void initDB() {
        // The DBOperation singleton is created before BaseDBOperation.initDB runs.
        DBOperation.getInstance();
        BaseDBOperation.initDB();
    }


    public void SetLoadListener(HeaderImgLoadListener l) {
        mImgLoadListener = l;
    }

    public void SetUpdateing(boolean update) {
        bUpdateing = update;
    }

    public boolean isUpdateing() {
        return bUpdateing;
    }

    private boolean bUpdateConfirmed = false;
    /**
     * Always returns true. It only records the activity for later dialogs and tasks.
     */
    public boolean SetCurrActivity(BaseActivity baseAct) {
        mActivity = baseAct;
        return true;
    }

    public void setUpdateConfirm(boolean val) {
        bUpdateConfirmed = val;
    }

    public boolean hasCheckedVersion() {
        return bCheckedUpdate;
    }

    /**
     * Fetches the version info asynchronously with mActivity as the task's context. With notify
     * false, a successful result is only stored, and the dialog appears on the next tracked
     * resume.
     */
    public void checkVersion(final boolean notify) {
        new JiaBaseAsyncHttpTask(mActivity, new JiaVersionUpdateRequest()) {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                // The response is kept for showUpdateDlg, which treats any non-null response as a
                // reason to show the dialog.
                jiaVersionUpdateResponse = (JiaVersionUpdateResponse) rest;
                System.out.printf("version response:%s\n", responseJson);

                bCheckedUpdate = true;

                if (notify)
                    showUpdateDlg(mActivity);

            }

            @Override
            public void onError(String retCode, String errorInfo) {
                System.out.printf("version response :%s\n",retCode);
                // An error counts as confirmed, so resumes stop trying to show the dialog. A
                // stored response from an earlier success is then suppressed too.
                bUpdateConfirmed = true;

                if (notify) {
                    if (errorInfo != null) {
                        ToastUtil.showMessage(errorInfo, Toast.LENGTH_LONG);
                    } else {
                        // The error code is joined into the text before String.format, so the call
                        // receives no format arguments.
                        String notice = String.format("网络连接出现错误，错误码：" + retCode);
                        ToastUtil.showMessage(notice, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onNoNet() {
                System.out.printf("version response: no net.\n");

                if (notify) {
                    ToastUtil.showMessage(R.string.network_connection_unavailable, Toast.LENGTH_LONG);
                }
            }
        };
    }

    /**
     * Does nothing without a stored response. Otherwise it marks the app as not newest, then
     * returns early if there is no parent or the update was already confirmed.
     */
    private void showUpdateDlg(BaseActivity parent) {
        if (jiaVersionUpdateResponse != null) {
            bNewestVer = false;
            if (parent == null || bUpdateConfirmed) {
                return;
            }

            bStartedUpdate = true;
            JiaVerUpdateDialog dialog = new JiaVerUpdateDialog(jiaVersionUpdateResponse);
            dialog.createAndShowDialog(parent);
            // Touches outside the dialog cannot dismiss it, so the user has to use the dialog's
            // own controls.
            dialog.dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Only one instance exists, the bluetoothState field. It is reused for every message, so the
     * listener always receives the latest code and text.
     */
    class BluetoothState {
        int errorCode;
        String errorMessage;
    }

    public interface BluetoothStateListener {
        void setMeasureVal(int distance);
        void setStatus(String state);
    }

    BluetoothState bluetoothState = new BluetoothState();
    Gson gson = new Gson();

    /**
     * The status is sent as JSON text rather than the object. If no listener is set, the status is
     * dropped, though it stays in bluetoothState for a later replay.
     */
    private void setBluetoothStatus(BluetoothState obj) {
        String state = gson.toJson(obj);
        if (mBluetoothListener != null)
            mBluetoothListener.setStatus(state);
    }

    /**
     * Requires mMeasUtility to be set: call startMeasUtility first, and avoid calling it after a
     * close.
     */
    public void ReadMeasurment() {
        mMeasUtility.GetDistance();
    }

    /**
     * Returns the same mutable bean that every location fix overwrites, not a snapshot.
     */
    public JiaLocationBean getLocationBean() {
        return addressJson;
    }

    JiaLocationBean addressJson = new JiaLocationBean();

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setCoorType("bd09ll");

        // A scan span of 3000 ms asks for a new fix about every three seconds.
        int span = 3000;
        option.setScanSpan(span);

        option.setIsNeedAddress(true);

        option.setLocationNotify(false);

        option.setIsNeedLocationDescribe(false);

        option.setIsNeedLocationPoiList(false);

        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);

        option.setIgnoreKillProcess(false);


        option.setOpenGps(true);

        // These later calls override the earlier false settings, so the location description and
        // the POI list are both requested.
        option.setIsNeedLocationDescribe(true);

        /*
        * 在BDLocation.getPoiList里得到各个定位点的详细信息
        */
        option.setIsNeedLocationPoiList(true);

        // Only locationService receives these options. mLocationClient runs with the options it
        // was created with.
        locationService.setLocationOption(option);
    }

    /**
     * The default options are set first and then replaced by initLocation, so the final settings
     * are those chosen in initLocation. The startPlace value is not read.
     */
    public void startLocation(int startPlace) {
        locationService.registerListener(mLocationListener);
        bLocationRunning = true;
        locationService.setLocationOption(locationService
                .getDefaultLocationClientOption());
        initLocation();
        locationService.start();// 定位SDK
    }

    private BDLocationListener mLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // Null fixes and server-side errors are ignored, so the bean and globals keep their
            // previous values.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                StringBuffer sb = new StringBuffer(512);
                sb.append("time : ");

                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");

                // 纬度
                sb.append(location.getLatitude());
                addressJson.latitude = location.getLatitude();
                sb.append("\nlontitude : ");

                // 经度
                sb.append(location.getLongitude());
                addressJson.lontitude = location.getLongitude();
                sb.append("\nradius : ");

                // 定位精度半径
                sb.append(location.getRadius());
                addressJson.radius = location.getRadius();
                sb.append("\nCountryCode : ");

                // 国家码
                sb.append(location.getCountryCode());
                addressJson.countryCode = location.getCountryCode();
                sb.append("\nCountry : ");

                // 国家名称
                sb.append(location.getCountry());
                addressJson.country = location.getCountry();
                sb.append("\ncitycode : ");

                // 城市编码
                sb.append(location.getCityCode());
                addressJson.citycode = location.getCityCode();
                sb.append("\ncity : ");

                // 城市
                sb.append(location.getCity());
                addressJson.city = location.getCity();
                sb.append("\nDistrict : ");

                // 区县
                sb.append(location.getDistrict());
                addressJson.district = location.getDistrict();
                sb.append("\nStreet : ");

                // 街道
                sb.append(location.getStreet());
                sb.append("\naddr : ");

                sb.append(location.getAddrStr());
                addressJson.addr = location.getAddrStr();
                sb.append("\nDescribe: ");

                // 位置语义化信息
                sb.append(location.getLocationDescribe());
                addressJson.describe = location.getLocationDescribe();
                sb.append("\nDirection(not all devices have value): ");

                sb.append(location.getDirection());
                sb.append("\nPoi: ");
                // The POI list is only replaced when the new fix has POIs, so an empty result
                // keeps the previous names.
                if (location.getPoiList() != null
                        && !location.getPoiList().isEmpty()) {
                    addressJson.clearPoi();
                    for (int i = 0; i < location.getPoiList().size(); i++) {
                        Poi poi = (Poi) location.getPoiList().get(i);
                        sb.append(poi.getName() + ";");
                        addressJson.addPoi(poi.getName());
                    }
                }

                // Each known location type adds its own extra fields or a description to the text
                // summary. Other types add nothing.
                switch (location.getLocType()) {
                    case 62:
                        sb.append("\ndescribe : ");
                        sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                        break;
                    case 63:
                        sb.append("\ndescribe : ");
                        sb.append("网络不同导致定位失败，请检查网络是否通畅");
                        break;

                    case 66:
                        sb.append("\ndescribe : ");
                        sb.append("离线定位成功，离线定位结果也是有效的");
                        break;

                    case BDLocation.TypeServerError:
                        sb.append("\ndescribe : ");
                        sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                        break;

                    case 61:
                        sb.append("\nspeed : ");

                        // 速度
                        sb.append(location.getSpeed());
                        sb.append("\nsatellite : ");

                        // 卫星数量
                        sb.append(location.getSatelliteNumber());
                        sb.append("\nheight : ");

                        sb.append(location.getAltitude());
                        sb.append("\ndescribe : ");
                        sb.append("gps定位成功");
                        break;

                    case 161:

                        // 运营商信息
                        sb.append("\noperationers : ");
                        sb.append(location.getOperators());
                        sb.append("\ndescribe : ");
                        sb.append("网络定位成功");
                        break;

                    default:
                        break;
                }

                Gson gson = new Gson();
                gson.toJson(addressJson);

                // The serialised bean and the address text are published globally, so other code
                // can read the latest fix without registering a listener.
                GPValues.ADDRESSJSON = gson.toJson(addressJson);
                GPValues.ADDRESS = location.getAddrStr();
                // The listener gets the shared bean itself, and later fixes will overwrite its
                // fields.
                if (mLocationResultListener != null)
                    mLocationResultListener.onLocationResult(addressJson);
            }
        }
    };

    /**
     * Safe to call repeatedly: after the first call the flag is false and later calls do nothing.
     */
    public void StopLocationService() {
        if (bLocationRunning) {
            bLocationRunning = false;
            locationService.unregisterListener(mLocationListener);
            locationService.stop();
        }

    }

    public boolean getLocationStatus() {
        return bLocationRunning;
    }

    /**
     * Only one listener is held, and setting a new one replaces the old.
     */
    public void setLocationResultListener(LocationListener listener) {
        mLocationResultListener = listener;
    }

    public interface LocationListener {
        void onLocationResult(JiaLocationBean loc);
    }
}
