/*
 * Runs the app's launch screen. In onCreate it goes full screen and, if an advert image for the
 * stored advert ID is cached on external storage, lays that image and a skip label over the
 * content. It then asks for storage permission. Once permission is granted, it initialises the
 * SDK, fetches the next advert for a later launch, seeds and refreshes the config JSON held by
 * SPUtil, and starts a countdown thread. The thread, the advert tap and the skip tap all post to
 * MyHandler on the main thread. From there toNextActivity chooses the intro, login, personal-info
 * or home screen from the welcome version and the SDK token.
 */
package com.pridaren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetAdvert2Request;
import cn.valririo.request.JiaGetCityListRequest;
import cn.valririo.request.JiaGetMaterialListRequest;
import cn.valririo.request.JiaGetPersonalNeedsRequest;
import cn.valririo.request.JiaGetRelateElementRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.toolkit.IntentUtil;

import com.jalreza.bluetooth.ACSUtilityService;
import com.jalreza.utils.CommonUtil;
import com.jalreza.utils.JMMPermissionUtil;
import com.jalreza.utils.MJSdkImageDownLoader;
import com.jalreza.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseBack2ExitActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private boolean bUpdateChecked = false;
    /**
     * Set true just before each jump to the login, personal-info or home screen in toNextActivity.
     */
    private boolean bGotoNext = false;
    /**
     * Holds what reqExternalStoragePermission returned in onCreate; the actual start-up path is
     * driven by the permission callback instead.
     */
    private boolean bPermited = false;
    private boolean updateVersion;
    private JMMPermissionUtil mPermissionUtil;
    /**
     * True only when usingAdvert found a cached image for the stored advert ID; initStart then
     * uses the advert's display time instead of the default 1500 ms.
     */
    private boolean hasAdvert;
    /**
     * Screen size in pixels, read in onCreate before usingAdvert so the advert image and skip
     * label can be sized and placed from it.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Image URL taken from the latest advert response in getAdvert.
     */
    private String imgSrc;
    private ACSUtilityService.LogCat mDebugLog = new ACSUtilityService.LogCat();
    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    private MyHandler myHandler;
    /**
     * Cache path for the image that getAdvert downloads; usingAdvert builds its own local path of
     * the same form.
     */
    private String localFileName;
    /**
     * Checked before the countdown thread is created and again when its sleep ends; while true, no
     * automatic jump is posted.
     */
    private boolean isBack;
    private SharedPreferences preferences;
    /**
     * Splash duration in milliseconds that the countdown thread sleeps.
     */
    private long chixuTime;
    /**
     * Countdown thread from initStart; the skip message interrupts and joins it so that its sleep
     * ends without posting message 1.
     */
    private Thread t_start;

    /**
     * Empty subclass; initViewHolder hands this single instance to the base class.
     */
    class ActivityViewHolder extends TitleViewHolder {

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void intentAnim() {
    }

    @Override
    protected void initViewDisplayHead() {
        // Registers this activity with MyApplication as the current one.
        MyApplication.getInstance().SetCurrActivity(this);
    }

    @Override
    protected void initDataBeforeView() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        mDebugLog.e("mjlf5.0", "MainActivity onCreate...");
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Full-screen flag and hidden navigation leave the whole display to the splash and advert.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideNavigation(MainActivity.this);
        ToastUtil.init(activity);
        // Screen metrics must be read before usingAdvert, which sizes the advert from them.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // The cached advert is drawn before permission is requested, so it reads external storage
        // using only the advert ID already stored.
        usingAdvert();

        // Only on a grant does start-up continue: SDK init, advert refresh, then initStart. On
        // denial a toast is shown and nothing schedules a move to another screen.
        mPermissionUtil = new JMMPermissionUtil(MainActivity.this, new JMMPermissionUtil.JMMPermissionResult() {
            @Override
            public void onPermissionResult(boolean b) {
                if (b) {
                    MyApplication.getInstance().initSdk(activity);
                    getAdvert();
                    initStart();
                } else {
                    ToastUtil.showMessage("非常遗憾，您没有允许需要的权限，应用不能正常运行！");
                }
            }
        });
        bPermited = mPermissionUtil.reqExternalStoragePermission();
        myHandler = new MyHandler();
        isBack = false;
    }


    /**
     * Created in onCreate on the main thread, so messages run there. Message 1 means the countdown
     * ended, 111 means the advert was tapped and 112 means skip was tapped.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    toNextActivity(0);
                    break;
                case 111:
                    // Opens the stored click URL in whatever handles ACTION_VIEW; this screen is
                    // not finished and its countdown keeps running.
                    String advertUrl = AccountManager.getInstance().getAdvertClickUrl();
                    Uri uri = Uri.parse(advertUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    break;
                case 112:
                    // Stops the countdown first so its sleep is cut short and it does not also
                    // post message 1. join waits on the main thread for the thread to end.
                    if (t_start != null && !t_start.isInterrupted()) {
                        try {
                            t_start.interrupt();
                            t_start.join();
                        } catch (InterruptedException e) {
                            System.out.println(e.getMessage());
                        }
                    }
                    // Last case, so it needs no break.
                    toNextActivity(0);
            }
        }
    }

    /**
     * Shows the advert cached by an earlier launch, stored under the advert ID in /jmm/advert on
     * external storage. For example, ID a7 gives <external>/jmm/advert/a7. If the ID is null or
     * empty, or the file is absent, nothing is added and hasAdvert stays false.
     */
    private void usingAdvert() {
        hasAdvert = false;
        String cacheDir = Environment.getExternalStorageDirectory() + "/jmm/advert";
        String id = AccountManager.getInstance().getAdvertID();
        if (id != null && !TextUtils.isEmpty(id)) {
            String localFileName = cacheDir + "/" + id;
            File dir = new File(cacheDir);
            // The directory is created when missing, even if no image ends up being shown.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (CommonUtil.isFileExists(dir, id)) {
                hasAdvert = true;
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageBitmap(CommonUtil.getBitmapFromPath(localFileName));

                // MATCH_PARENT and WRAP_CONTENT here are replaced by the exact screen size set on
                // the next lines.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.width = mScreenWidth;
                params.height = mScreenHeight;
                // addContentView layers the image over the existing content instead of replacing
                // it.
                this.addContentView(image, params);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myHandler.sendEmptyMessage(111);
                    }
                });

                TextView txt = new TextView(this);
                txt.setText("跳过");
                String colorHex = "#ff0000";
                int textColor = Color.parseColor(colorHex);
                txt.setTextColor(textColor);
                txt.setTextSize(22);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Top and left margins place the label 300 px in from the right edge and 200 px up
                // from the bottom. On a 1080x1920 screen it starts at (780, 1720).
                layoutParams.setMargins(mScreenWidth - 300, mScreenHeight - 200, 0, 0);
                this.addContentView(txt, layoutParams);
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myHandler.sendEmptyMessage(112);
                    }
                });
            }
        }
    }

    /**
     * Asks the server about the stored advert ID and downloads its image into the cache. The
     * current screen does not change; the result matters to usingAdvert on a later launch.
     */
    private void getAdvert() {
        final JiaGetAdvert2Request request = new JiaGetAdvert2Request();
        request.setAdvertid(AccountManager.getInstance().getAdvertID());
        new JiaBaseAsyncHttpTask(activity, request) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                // When rest is null nothing is stored. A JSONException is swallowed, leaving any
                // values already stored.
                if (rest != null)
                    try {
                        JSONObject jobj = new JSONObject(responseJson);
                        imgSrc = jobj.optString("imgSrc");
                        String url = jobj.optString("url");
                        // Seconds the advert stays on screen; initStart later multiplies it by
                        // 1000, so 3 becomes 3000 ms.
                        int existTime = jobj.optInt("existTime");
                        String id = jobj.optString("id");
                        // Stored ID, click URL and display time are replaced before the download
                        // completes; the new ID also names the cache file.
                        AccountManager.getInstance().setAdvertID(id);
                        AccountManager.getInstance().setAdvertClickUrl(url);
                        AccountManager.getInstance().setAdvertExistTime(existTime);

                        String cacheDir = Environment.getExternalStorageDirectory() + "/jmm/advert";
                        localFileName = cacheDir + "/" + id;
                        MJSdkImageDownLoader mjImageDownloader = new MJSdkImageDownLoader(
                                MyApplication.mActivity, cacheDir);
                        // The listener ignores the bitmap. What usingAdvert needs later is a file
                        // named by the ID in cacheDir.
                        mjImageDownloader.loadImage(0,
                                imgSrc, localFileName, id, mScreenWidth, new MJSdkImageDownLoader.AsyncImageLoaderListener() {
                                    @Override
                                    public void onImageLoader(int position, Bitmap bitmap) {

                                    }
                                });
                    } catch (JSONException e) {
                    }
            }

            @Override
            public void onFinish() {

            }
        };
    }

    /**
     * Copies four bundled JSON assets into SPUtil under their keys, but only where a key is still
     * empty, so each key has a value before the server refresh starts.
     */
    private void initConfig() {
        InputStream inputStream1;
        InputStream inputStream2;
        InputStream inputStream3;
        InputStream inputStream4;
        String materialRoadWorkJsonStr;
        String individualNeedJsonStr;
        String roomElementModelJsonStr;
        String cityListJsonStr;
        // One IOException skips the remaining asset reads; the catch lets initPersonalNeeds still
        // run afterwards.
        try {/* 路建材 拿到路建材的JSON 数据 */
            if (TextUtils.isEmpty(SPUtil.getInstance(activity).getSP("MaterialRoadWork"))) {
                inputStream1 = getResources().getAssets().open("MaterialRoadWork.json");
                 materialRoadWorkJsonStr = Utils.inputStreamToString(inputStream1);
                SPUtil.getInstance(activity).setSP("MaterialRoadWork", materialRoadWorkJsonStr);
            }
            /* 个人需求 拿到个人需求的JSON 数据 */
            if (TextUtils.isEmpty(SPUtil.getInstance(activity).getSP("IndividualNeed"))) {
                inputStream2 = getResources().getAssets().open("IndividualNeed.json");
                 individualNeedJsonStr = Utils.inputStreamToString(inputStream2);
                SPUtil.getInstance(activity).setSP("IndividualNeed", individualNeedJsonStr);
            }

            /* 构建要素 拿到房间要素的JSON 数据 */
            if (TextUtils.isEmpty(SPUtil.getInstance(activity).getSP("RoomElement"))) {
                inputStream3 = getResources().getAssets().open("RoomElement.json");
                 roomElementModelJsonStr = Utils.inputStreamToString(inputStream3);
                SPUtil.getInstance(activity).setSP("RoomElement", roomElementModelJsonStr);
            }

            /* 省市区 拿到省市区的JSON 数据 */
            if (TextUtils.isEmpty(SPUtil.getInstance(activity).getSP("CityList"))) {
                inputStream4 = getResources().getAssets().open("CityList.json");
                cityListJsonStr = Utils.inputStreamToString(inputStream4);
                SPUtil.getInstance(activity).setSP("CityList", cityListJsonStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts a chain of requests: personal needs, then material list, then relate element,
        // then city list. Each next request is created only inside the previous one's onNormal.
        initPersonalNeeds();
    }

    private void initPersonalNeeds() {
        JiaGetPersonalNeedsRequest jiaGetPersonalNeedsRequest = new JiaGetPersonalNeedsRequest();
        new JiaBaseAsyncHttpTask(activity, jiaGetPersonalNeedsRequest) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                LogUtil.trace("IndividualNeed responseJson = " + responseJson);
                // The server reply overwrites whatever the asset or an earlier run stored under
                // this key.
                SPUtil.getInstance(activity).setSP("IndividualNeed", responseJson);
                initMaterialList();
            }
        };
    }

    private void initMaterialList() {
        JiaGetMaterialListRequest jiaGetMaterialListRequest = new JiaGetMaterialListRequest();
        new JiaBaseAsyncHttpTask(activity, jiaGetMaterialListRequest) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                LogUtil.trace("MaterialRoadWork responseJson = " + responseJson);
                // Same overwrite pattern as the previous step, then the chain moves on.
                SPUtil.getInstance(activity).setSP("MaterialRoadWork", responseJson);
                initRelateElement();
            }
        };
    }

    private void initRelateElement() {
        JiaGetRelateElementRequest jiaGetRelateElementRequest = new JiaGetRelateElementRequest();
        new JiaBaseAsyncHttpTask(activity, jiaGetRelateElementRequest) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                LogUtil.trace("RoomElement responseJson = " + responseJson);
                // Stores room element data from the server, then requests the city list.
                SPUtil.getInstance(activity).setSP("RoomElement", responseJson);
                initCity();
            }
        };
    }

    private void initCity() {
        JiaGetCityListRequest jiaGetCityListRequest = new JiaGetCityListRequest();
        jiaGetCityListRequest.setCmd("get");
        new JiaBaseAsyncHttpTask(activity, jiaGetCityListRequest) {
            @Override
            public void onStart() {

            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                super.onNormal(rest, msg, responseJson);
                LogUtil.trace("initCity responseJson = " + responseJson);
                // Final link in the chain; nothing is started after the city list is stored.
                SPUtil.getInstance(activity).setSP("CityList", responseJson);
            }
        };
    }

    /**
     * True while the stored welcome_version is below 5. The default of 0 makes a fresh install
     * return true. This class only reads the value and never writes it.
     */
    private boolean isFirst() {
        int frist = 0;
        int SOFTWARE_VERSION = 5;/* 软件版本号 */

        preferences = getSharedPreferences("welcome_version", Context.MODE_PRIVATE);
        frist = preferences.getInt("welcome_version", 0);
        if (frist < SOFTWARE_VERSION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When this activity is not the root of its task, it just finishes, so a second launch onto an
     * existing task does not rerun start-up.
     */
    private void initStart() {
        if (!this.isTaskRoot()) {
          this.finish();
        }else{
            initConfig();
                    // 1500 ms by default. With a cached advert the advert's existTime in seconds
                    // is used instead, for example 5 becomes 5000 ms.
                    chixuTime = 1500;
                    if (hasAdvert){//存在广告
                        chixuTime = AccountManager.getInstance().getAdvertExistTime()*1000;
                    }
                    if (!isBack) {
                        // The countdown sleeps on a worker thread and hands control back to the
                        // main thread through myHandler. isBack is checked again after the sleep.
                        t_start = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(chixuTime);
                                    if (!isBack) {
                                        myHandler.sendEmptyMessage(1);
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt from the skip path lands here, so message 1 is
                                    // not sent.
                                    e.printStackTrace();
                                }
                            }
                        };
                        t_start.start();
                    }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 14 is handled. A cancel clears updateVersion and routes onward at
        // once; any other result code or request code does nothing.
        switch (requestCode) {
            case 14:
                if (resultCode == RESULT_CANCELED) {
                    updateVersion = false;
                    toNextActivity(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the routing to the main thread after sleepTime ms; every caller here passes 0. While
     * MyApplication reports an update in progress, nothing happens and the splash stays.
     */
    private void toNextActivity(long sleepTime) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MyApplication.getInstance().isUpdateing()) {
                    // The intro screen wins over every other target whenever isFirst is true, and
                    // the token check is skipped.
                    if (isFirst()) {/* 跳转到新功能 */
                        IntentUtil.getInstance().toJiaSwitchActivity(activity);/* 新功能展示页面 */
                        MainActivity.this.finish();
                    } else {
                        MJSdkReqBean.SdkCheckToken req = new MJSdkReqBean.SdkCheckToken();

                        // Synchronous SDK call that returns JSON. A token counts only when
                        // errorCode is 0 and a result object exists. A missing errorCode also
                        // reads as 0, and a parse error leaves bExistToken false.
                        String result = MJSdk.getInstance().Execute(req.getString());
                        boolean bExistToken = false;
                        try {
                            JSONObject jobj = new JSONObject(result);
                            int errorCode = jobj.optInt("errorCode");
                            if (errorCode == 0) {
                                // optJSONObject returns null if "result" is absent. That case
                                // counts as no token.
                                JSONObject resultJhobj = jobj.optJSONObject("result");
                                if (resultJhobj != null) {
                                    bExistToken = true;
                                    String sdkToken = resultJhobj.optString("token");
                                    // Saves the SDK token in AccountManager for later screens.
                                    AccountManager.getInstance().setToken(sdkToken);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // No token sends the user to login; every branch finishes this activity
                        // after starting the next one.
                        if (!bExistToken) {
                            bGotoNext = true;
                            IntentUtil.getInstance().toJiaLoginActivity(activity);/* 登录页面 */
                            MainActivity.this.finish();
                        } else {
                            // With a token, the personal-info screen is shown only if the info was
                            // never edited and some field is empty; otherwise home.
                            if (!AccountManager.getInstance().getEditedPersonalInfo()
                                    && AccountManager.getInstance().userHaveEmptyMsg()) {
                                bGotoNext = true;
                                IntentUtil.getInstance().toJiaMyMsgActivity(activity, true);/* 个人信息页面 */
                                MainActivity.this.finish();
                            } else {
                                bGotoNext = true;
                                IntentUtil.getInstance().toJiaHomeActivity(activity);/* home页面 */
                                MainActivity.this.finish();
                            }
                        }
                    }
                }
            }
        }, sleepTime);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed and sent to Utils.back2Exit; its up event and
        // all other keys go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Utils.back2Exit();
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system's result to mPermissionUtil, which holds the JMMPermissionResult
        // callback set in onCreate.
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
