/*
 * Runs a photo annotation screen. It loads a background image into a JMMPictureNoteViewGroup, lets
 * the user draw line, text and move notes and colour them with nine swatches, and returns the
 * exported notes to the caller in the result intent built by finish(). The launch intent's
 * "params" JSON picks between a new note (IMG_NEW) and an existing photo (IMG_OPEN); an opened
 * photo loads from its cache path at once or waits for an MJSdk "file_is_ready" event. Retaking a
 * picture goes from the camera to onActivityResult, then to a worker thread that scales, rotates
 * and saves the image and posts MSG_ADD_IMG back. Bluetooth measurement callbacks and SDK file
 * events reach the views only through mHandler, and the static basePath carries the current image
 * path between these steps.
 */
package com.jalreza.imagenote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;

import com.jalreza.bean.MJSdkPhotoBean;
import com.jalreza.bean.PhotoType;
import com.jalreza.bluetooth.MeasureDevice;
import com.jalreza.fragment.JMMRenamePhotoDialogFragment;
import com.jalreza.utils.CommonUtil;
import com.jalreza.utils.EmptyUtils;
import com.jalreza.utils.PhotoManager;
import com.jalreza.utils.StringUtils;
import com.jalreza.utils.SystemIntentUtils;
import com.jalreza.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the permission callback so that onRequestPermissionsResult can start the camera when
 * the storage request code comes back granted, or send the user to this app's settings page when
 * it does not.
 */
public class JMMImgNoteActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Values held in mMode and returned as the "mode" extra: IMG_NEW for a fresh note, IMG_OPEN
     * for an existing photo, and IMG_REEDIT once an opened photo has been replaced by a new camera
     * shot.
     */
    public static final int IMG_NEW = 0;
    public static final int IMG_OPEN = 1;
    public static final int IMG_REEDIT = 2;

    /**
     * File URI of the camera output. onActivityResult passes its path to addPhoto, even on API 24+
     * where the camera itself was given a content URI.
     */
    private Uri mPhotoUri;
    /**
     * Written by HandlePhoto on the worker thread with the scaled bitmap, or the rotated one when
     * the picture needed rotation.
     */
    private Bitmap mPhotoBmp;
    /**
     * Parsed "params" extra; it stays null if the string is not valid JSON, and finish() then
     * returns "" for params.
     */
    protected JSONObject jParams;
    private MJSdkPhotoBean mjSdkPhotoBean;
    /**
     * Hand-off from addPhoto to HandlePhoto, which reads it on the worker thread.
     */
    private String sAddPhotoPath;
    /**
     * Cleared at the start of HandlePhoto and set only after the processed image has been saved.
     */
    private boolean bAddPhotoOk = false;

    private ImgNoteBluetoothListener mBluetoothListener;

    protected TextView mjsdk_head_title;
    protected EditText mjsdk_imgnote_edt_value;
    protected TextView mjsdk_imgnote_hint;

    protected RadioButton mjsdk_imgnote_line;
    protected RadioButton mjsdk_imgnote_text;
    protected RadioButton mjsdk_imgnote_yidong;
    protected JMMPictureNoteViewGroup mjsdk_imgnote_view;
    protected ImageView mjsdk_imgnote_delete;
    protected ImageView mjsdk_imgnote_done;
    protected ImageView mjsdk_imgnote_region;
    protected ImageButton mjsdk_nav_left;
    protected ImageView mjsdk_imgnote_animation_state;
    protected ImageView mjsdk_imgnote_animation;
    protected ImageView mjsdk_colorpane_c1;
    protected ImageView mjsdk_colorpane_c2;
    protected ImageView mjsdk_colorpane_c3;
    protected ImageView mjsdk_colorpane_c4;
    protected ImageView mjsdk_colorpane_c5;
    protected ImageView mjsdk_colorpane_c6;
    protected ImageView mjsdk_colorpane_c7;
    protected ImageView mjsdk_colorpane_c8;
    protected ImageView mjsdk_colorpane_c9;

    protected TextView mjsdk_nav_right_txt;
    protected ImageButton mjsdk_nav_right;
    protected ImageButton mjsdk_nav_right2;
    protected RelativeLayout mjsdk_img_container;
    protected RelativeLayout mjsdk_common_title_header;
    protected LinearLayout mjsdk_colorpanel;
    protected LinearLayout mjsdk_imgnote_bottom_pane;
    protected LinearLayout mjsdk_imgnote_value;
    protected LinearLayout mjsdk_radiogroup;

    /**
     * Points at this activity; assigned at the start of onCreate.
     */
    protected JMMImgNoteActivity pThis = null;
    protected int mMode;
    /**
     * Value of the "create_imgnote" extra; true selects IMG_NEW and false selects IMG_OPEN.
     */
    protected boolean bCreated;
    /**
     * Static, so every instance of this activity shares it. It starts as the "jmm" folder on
     * external storage and is then replaced by the downloaded storagePath or by the saved camera
     * copy. MSG_ADD_IMG loads whatever it holds as the background, and finish() returns it as
     * "tmpPath".
     */
    protected static String basePath;
    protected String sPhotoId;

    private String sNote;
    private String sPhotoName;

    /**
     * Mode string from the last onSelectedChange; null means no note is selected.
     */
    private String smode;
    /**
     * True while a "distance" note is selected. The editor then takes digits only, and DONE
     * appends "mm".
     */
    private boolean onlyNumber;
    private AnimationDrawable animationDrawable;
    /**
     * Gate for the measuring button. It is false while a connection attempt animates and after a
     * connection succeeds, and true again after a failed status.
     */
    private boolean isOnClick = true;

    protected ProgressDialog progressDialog;
    /**
     * Screen density, used to turn the 70dp region size into pixels.
     */
    protected float density;

    /**
     * Resource IDs looked up by name in onCreate. mClickListener compares view IDs with these
     * fields, so they must be filled before any click arrives.
     */
    private int ID_CLICK_BACK;
    private int ID_CLICK_EDIT;
    private int ID_CLICK_WIFI;
    private int ID_CLICK_DONE;
    private int ID_CLICK_DEL;
    private int ID_CLICK_EDITTEXT;


    private int ID_Mode_Line;
    private int ID_Mode_Text;
    private int ID_Mode_Move;
    /**
     * Swatch view IDs, filled by initColorPanel.
     */
    private int ID_COLOR_C1;
    private int ID_COLOR_C2;
    private int ID_COLOR_C3;
    private int ID_COLOR_C4;
    private int ID_COLOR_C5;
    private int ID_COLOR_C6;
    private int ID_COLOR_C7;
    private int ID_COLOR_C8;
    private int ID_COLOR_C9;

    /**
     * Colours read from the matching colour resources. A swatch tap applies the same value that
     * tints that swatch.
     */
    private int mColorC1;
    private int mColorC2;
    private int mColorC3;
    private int mColorC4;
    private int mColorC5;
    private int mColorC6;
    private int mColorC7;
    private int mColorC8;
    private int mColorC9;

    /**
     * Message codes for mHandler; they only need to differ from one another. EVENT_FILELOAD_OK and
     * EVENT_FILELOAD_ERROR are accepted but do nothing.
     */
    private final int EVENT_BLUETOOTH_SET_STATUS = 10;
    private final int EVENT_BLUETOOTH_SET_MEASUREMENT = 11;
    private final int EVENT_FILELOAD_OK = 20;
    private final int EVENT_FILELOAD_ERROR = 21;
    private final int MSG_ADD_IMG = 30;
    private final int EVENT_SHOW_PROGRESSDLG = 40;
    private final int EVENT_HIDE_PROGRESSDLG = 41;


    /**
     * Created only when an opened photo has no cache path. While it is non-null it is registered
     * with MJSdk, and both finish() and onDestroy() unregister it.
     */
    private FileLoadMsgListener mFileLoadListener;

    /**
     * Set after super.onDestroy(); hideProgressDialog checks it so that the dialog is not
     * dismissed once the activity is gone.
     */
    private boolean isDestroyed;

    /**
     * Binds the views and wires the listeners, then reads the intent to pick a mode and a
     * background source. The colour panel and the Bluetooth state are set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view ID are resolved from resource names through
        // CommonUtil.getIdByName rather than from generated R constants.
        setContentView(CommonUtil.getIdByName(getApplicationContext(), "layout", "mjsdk_imgnote_activity"));

        pThis = this;

        // ToastUtil gets this activity before any step here, or any listener, calls showMessage.
        ToastUtil.init(this);

        ID_Mode_Line = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_line");
        ID_Mode_Text = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_text");
        ID_Mode_Move = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_yidong");
        ID_CLICK_DEL = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_delete");
        ID_CLICK_DONE = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_done");
        ID_CLICK_BACK = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_nav_left");
        ID_CLICK_EDIT = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_nav_right");
        ID_CLICK_WIFI = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_animation_state");
        ID_CLICK_EDITTEXT = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_nav_right_txt");

        density = getResources().getDisplayMetrics().density;

        mjsdk_nav_left = (ImageButton) findViewById(ID_CLICK_BACK);
        mjsdk_nav_right = (ImageButton) findViewById(ID_CLICK_EDIT);
        mjsdk_nav_right_txt = (TextView) findViewById(ID_CLICK_EDITTEXT);
        mjsdk_nav_right2 = (ImageButton) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_nav_right2"));
        mjsdk_common_title_header = (RelativeLayout) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_common_header"));
        mjsdk_head_title = (TextView) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_head_title"));

        mjsdk_imgnote_bottom_pane = (LinearLayout) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_bottom_pane"));
        mjsdk_radiogroup = (LinearLayout) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_radiogroup"));
        mjsdk_imgnote_value = (LinearLayout) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_value"));
        mjsdk_colorpanel = (LinearLayout) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpanel"));

        mjsdk_imgnote_hint = (TextView) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_hint"));

        mjsdk_img_container = (RelativeLayout) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_img_container"));

        mjsdk_imgnote_region = (ImageView) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_region"));
        mjsdk_imgnote_animation_state = (ImageView) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_animation_state"));
        mjsdk_imgnote_animation = (ImageView) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_animation"));

        mjsdk_imgnote_delete = (ImageView) findViewById(ID_CLICK_DEL);
        mjsdk_imgnote_done = (ImageView) findViewById(ID_CLICK_DONE);
        mjsdk_imgnote_text = (RadioButton) findViewById(ID_Mode_Text);
        mjsdk_imgnote_line = (RadioButton) findViewById(ID_Mode_Line);
        mjsdk_imgnote_yidong = (RadioButton) findViewById(ID_Mode_Move);
        mjsdk_imgnote_edt_value = (EditText) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_edt_value"));

        mjsdk_imgnote_view = (JMMPictureNoteViewGroup) findViewById(CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_imgnote_view"));

        // The right text button opens the rename dialog; the right image button (ID_CLICK_EDIT)
        // starts the camera.
        mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
        mjsdk_nav_right_txt.setText("命名");

        // Kept so that wifiOn and wifiAnimationClose can stop the animation even if wifiAnimation
        // never ran.
        animationDrawable = (AnimationDrawable) mjsdk_imgnote_animation.getBackground();

        mjsdk_imgnote_animation_state.setVisibility(View.VISIBLE);
        mjsdk_imgnote_animation.setVisibility(View.GONE);

        // The region preview stays hidden until onScaleRegionChange reports a side.
        mjsdk_imgnote_region.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mjsdk_imgnote_region.setVisibility(View.GONE);

        mjsdk_imgnote_view.SetEditEnable(true);
        // A 70dp square; at density 3.0 the cast gives 210 × 210 pixels.
        mjsdk_imgnote_view.SetRegionSize((int) (70 * density), (int) (70 * density));

        // Registered on the MeasureDevice singleton. finish() sets it back to null so that the
        // device stops calling into this activity.
        mBluetoothListener = new ImgNoteBluetoothListener();
        MeasureDevice.getInstance().setBluetoothListener(mBluetoothListener);

        mjsdk_imgnote_view.SetImgNoteListener(mImgNoteEventListener);

        mjsdk_nav_left.setOnClickListener(mClickListener);
        mjsdk_nav_right_txt.setOnClickListener(mClickListener);
        mjsdk_nav_right.setOnClickListener(mClickListener);
        mjsdk_imgnote_done.setOnClickListener(mClickListener);
        mjsdk_imgnote_delete.setOnClickListener(mClickListener);
        mjsdk_imgnote_animation_state.setOnClickListener(mClickListener);
        mjsdk_imgnote_line.setOnClickListener(mClickListener);
        mjsdk_imgnote_text.setOnClickListener(mClickListener);
        mjsdk_imgnote_yidong.setOnClickListener(mClickListener);

        mjsdk_head_title.setText("照片标注");

        // Default image folder; later steps overwrite this static value with a file path.
        basePath = Environment.getExternalStorageDirectory().getPath() + "/jmm/";


        // A missing extra counts as true, so a launch without it starts a new note.
        bCreated = getIntent().getBooleanExtra("create_imgnote",true);
        String params = getIntent().getStringExtra("params");
        Log.e("imgnote", "params" + params);
        // A bad or missing "params" string leaves jParams null; the exception is only printed.
        try {
            jParams = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mjSdkPhotoBean = new MJSdkPhotoBean();
        if(bCreated){
            mMode = IMG_NEW;
            // In new mode the background comes from markInfo.catchePath, and only a non-empty path
            // is loaded.
            String sPath = jParams.optJSONObject("markInfo").optString("catchePath");
            if (sPath == null) {
                sPath = loadPhotoMarkFile(sPhotoId);
            }
            if (sPath != null && !sPath.isEmpty()) {
                mjsdk_imgnote_view.SetBGFile(sPath);
            }
        }else{
            // Open mode reads photoId, notes and name from markInfo and keeps them for finish().
            mMode = IMG_OPEN;
            JSONObject jmark = jParams.optJSONObject("markInfo");
            sPhotoId = jmark.optString("photoId");
            sNote = jmark.optString("notes");
            if (sNote != null && !sNote.isEmpty()) {
                // Notes are applied before the background. MSG_ADD_IMG later resets the view and
                // applies sNote again after a new image loads.
                mjsdk_imgnote_view.SetNoteInfo(sNote);
            }
            //判断名字是否存在
            sPhotoName = jmark.optString("name");
            if (sPhotoName != null && !sPhotoName.isEmpty()) {
                // Without a name the title keeps "照片标注".
                mjsdk_head_title.setText(sPhotoName);
            }
            mjSdkPhotoBean.name = sPhotoName;
            mjSdkPhotoBean._id = sPhotoId;
            String sPath = jmark.optString("catchePath");
            if (sPath == null) {
                sPath = loadPhotoMarkFile(sPhotoId);
            }

            // With a cached file the image loads at once. Otherwise the screen waits for the SDK's
            // file event and shows a progress dialog meanwhile.
            if (sPath != null && !sPath.isEmpty()) {
                mjsdk_imgnote_view.SetBGFile(sPath);
            }
            else {
                mFileLoadListener = new FileLoadMsgListener();
                // The listener is unregistered in finish() and in onDestroy().
                MJSdk.getInstance().regMessageListener(mFileLoadListener);
                Bundle b = new Bundle();
                b.putString("notify","下载照片...");
                // Posted to mHandler like the worker and listener paths; the dialog appears when
                // the main looper reaches this message after onCreate returns.
                Message msg = mHandler.obtainMessage();
                msg.what = EVENT_SHOW_PROGRESSDLG;
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }
        isDestroyed = false;

        initColorPanel();

        // MeasureDevice gets this activity. If a device is already connected, the button shows the
        // connected icon and stays locked through isOnClick.
        MeasureDevice.getInstance().setActivity(this);
        if (MeasureDevice.getInstance().isConnected()) {
            wifiOn();
        }
    }

    /**
     * Looks up the nine swatch views and sends their clicks to mClickListener. Each swatch is
     * tinted with its colour resource, and that colour is stored so a tap applies exactly the tint
     * shown.
     */
    private void initColorPanel()
    {

        ID_COLOR_C1 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c1");
        ID_COLOR_C2 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c2");
        ID_COLOR_C3 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c3");
        ID_COLOR_C4 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c4");
        ID_COLOR_C5 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c5");
        ID_COLOR_C6 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c6");
        ID_COLOR_C7 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c7");
        ID_COLOR_C8 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c8");
        ID_COLOR_C9 = CommonUtil.getIdByName(getApplicationContext(), "id", "mjsdk_colorpane_c9");

        mjsdk_colorpane_c1 = (ImageView) findViewById(ID_COLOR_C1);
        mjsdk_colorpane_c2 = (ImageView) findViewById(ID_COLOR_C2);
        mjsdk_colorpane_c3 = (ImageView) findViewById(ID_COLOR_C3);
        mjsdk_colorpane_c4 = (ImageView) findViewById(ID_COLOR_C4);
        mjsdk_colorpane_c5 = (ImageView) findViewById(ID_COLOR_C5);
        mjsdk_colorpane_c6 = (ImageView) findViewById(ID_COLOR_C6);
        mjsdk_colorpane_c7 = (ImageView) findViewById(ID_COLOR_C7);
        mjsdk_colorpane_c8 = (ImageView) findViewById(ID_COLOR_C8);
        mjsdk_colorpane_c9 = (ImageView) findViewById(ID_COLOR_C9);

        mjsdk_colorpane_c1.setOnClickListener(mClickListener);
        mjsdk_colorpane_c2.setOnClickListener(mClickListener);
        mjsdk_colorpane_c3.setOnClickListener(mClickListener);
        mjsdk_colorpane_c4.setOnClickListener(mClickListener);
        mjsdk_colorpane_c5.setOnClickListener(mClickListener);
        mjsdk_colorpane_c6.setOnClickListener(mClickListener);
        mjsdk_colorpane_c7.setOnClickListener(mClickListener);
        mjsdk_colorpane_c8.setOnClickListener(mClickListener);
        mjsdk_colorpane_c9.setOnClickListener(mClickListener);

        mColorC1 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c1"));
        mjsdk_colorpane_c1.setImageTintList(ColorStateList.valueOf(mColorC1));

        mColorC2 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c2"));
        mjsdk_colorpane_c2.setImageTintList(ColorStateList.valueOf(mColorC2));

        mColorC3 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c3"));
        mjsdk_colorpane_c3.setImageTintList(ColorStateList.valueOf(mColorC3));

        mColorC4 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c4"));
        mjsdk_colorpane_c4.setImageTintList(ColorStateList.valueOf(mColorC4));

        mColorC5 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c5"));
        mjsdk_colorpane_c5.setImageTintList(ColorStateList.valueOf(mColorC5));

        mColorC6 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c6"));
        mjsdk_colorpane_c6.setImageTintList(ColorStateList.valueOf(mColorC6));

        mColorC7 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c7"));
        mjsdk_colorpane_c7.setImageTintList(ColorStateList.valueOf(mColorC7));

        mColorC8 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c8"));
        mjsdk_colorpane_c8.setImageTintList(ColorStateList.valueOf(mColorC8));

        mColorC9 = this.getResources().getColor(CommonUtil.getIdByName(getApplicationContext(), "color", "mjsdk_colorpane_c9"));
        mjsdk_colorpane_c9.setImageTintList(ColorStateList.valueOf(mColorC9));

    }

    /**
     * Builds an output path for a house-type photo and opens the system camera through
     * SystemIntentUtils. Nothing happens when PhotoManager returns null.
     */
    private void startCamera() {
        String outputUrl = PhotoManager.getFilePath(
                PhotoManager.generateDirName(PhotoType.HOUSE),
                PhotoManager.generateFileName(PhotoType.HOUSE));

        if (outputUrl != null) {
            Log.d("imgnote", "new photo url:" + outputUrl);
            // The file URI is kept for its path, which onActivityResult needs after the camera
            // returns.
            mPhotoUri = Uri.fromFile(new File(outputUrl));
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(
                        this,
                        getApplicationContext().getPackageName() + ".fileprovider",
                        new File(outputUrl));
            } else {
                uri = mPhotoUri;
            }
            JMMPhotoManager.outputUri = uri;
            SystemIntentUtils.getInstance().toCamera(this);
        }
    }

    /**
     * 判断摄像头是否可用
     */
    public static boolean isCameraUseable() {
        // Opens the camera and writes its own parameters back. Any exception from open,
        // getParameters or setParameters, such as the camera being held elsewhere, counts as
        // unusable. The camera is released in both outcomes.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final static int REQ_WRITE_EXTERNAL_STORAGE_PERMISSION = 10;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_WRITE_EXTERNAL_STORAGE_PERMISSION:
                boolean bAllGranted = grantResults.length > 0;
                //如果请求被取消，那么结果为0,即grantResults为空
                for (int res : grantResults) {
                    if (res != PackageManager.PERMISSION_GRANTED) {
                        bAllGranted = false;
                        break;
                    }
                }
                // Any denial shows a toast, opens this app's details page in system settings and
                // closes the editor, which still returns through finish() with RESULT_OK.
                if (bAllGranted) {
                    startCamera();
                } else {
                    ToastUtil.showMessage("权限不够，请在设置中打开权限！");
                    Intent intent2 = new Intent();
                    intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent2.setData(uri);
                    startActivity(intent2);
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The listener is also unregistered here, so it is removed even when the activity is
        // destroyed without finish().
        if (mFileLoadListener != null) {
            MJSdk.getInstance().unregMessageListener(mFileLoadListener);
        }
        super.onDestroy();
        // Set only after super.onDestroy() has run.
        isDestroyed = true;
    }

    @Override
    public void finish() {
        // Detaches from the MeasureDevice singleton first, so no Bluetooth callback reaches the
        // closing activity.
        MeasureDevice.getInstance().setBluetoothListener(null);
        MeasureDevice.getInstance().setActivity(null);
        if (mFileLoadListener != null) {
            MJSdk.getInstance().unregMessageListener(mFileLoadListener);
        }
        Intent intent = getIntent();
        // The exported notes are returned in every mode.
        intent.putExtra("notes", mjsdk_imgnote_view.ExportNote());
        // Only opened or re-edited photos return tmpPath (the current basePath), mode, params and
        // photoId. Null params and photoId become "", so readers always find a string.
        if (mMode != IMG_NEW) {
            intent.putExtra("tmpPath", basePath);
            intent.putExtra("mode", mMode);
            if (jParams != null) {
                intent.putExtra("params", jParams.toString());
            } else {
                intent.putExtra("params", "");
            }
            if (sPhotoId != null) {
                intent.putExtra("photoId", sPhotoId);
            } else {
                intent.putExtra("photoId", "");
            }
            Log.e("imgnote", "set imgnote activity result.");
        }
        // The name is added only when one was read or entered.
        if (sPhotoName != null) {
            intent.putExtra("name", sPhotoName);
        }
        // RESULT_OK is set on every exit, including back and a cancelled camera.
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 1 is handled as the camera return. A cancelled shot, or a null mPhotoUri,
            // closes the editor through finish().
            case 1:
                // 系统相机返回,resultCode的值是固定的：如果点了拍照后的确认，那么值是-1，是点了取消，值是 0默认值
                if (resultCode == RESULT_OK && mPhotoUri != null) {
                    Log.e("imgnote", "photo output:" + mPhotoUri.getPath());
                    // The file path, not the content URI, goes to addPhoto, which processes it off
                    // the main thread.
                    addPhoto(mPhotoUri.getPath());

                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Treats the three mode buttons as a toggle group. View mode 0 is line, 1 is text and 2 is
     * move; tapping the active button sets mode 3 and clears every button. For example, in mode 1
     * a text tap sets 3 and unchecks text, and a line tap then sets 0 and checks only line.
     */
    private void SwitchMode(int id) {
        int mode = mjsdk_imgnote_view.GetMode();
        if (id == ID_Mode_Line) {
            if (mode != 0) {
                mjsdk_imgnote_view.SetMode(0);
                mjsdk_imgnote_line.setChecked(true);
            } else {
                mjsdk_imgnote_view.SetMode(3);
                mjsdk_imgnote_line.setChecked(false);
            }
            // In every branch the other two buttons are unchecked, so at most one shows as
            // checked.
            mjsdk_imgnote_text.setChecked(false);
            mjsdk_imgnote_yidong.setChecked(false);
        } else if (id == ID_Mode_Text) {
            if (mode != 1) {
                mjsdk_imgnote_view.SetMode(1);
                mjsdk_imgnote_text.setChecked(true);
            } else {
                mjsdk_imgnote_view.SetMode(3);
                mjsdk_imgnote_text.setChecked(false);
            }
            mjsdk_imgnote_line.setChecked(false);
            mjsdk_imgnote_yidong.setChecked(false);
        } else if (id == ID_Mode_Move) {
            if (mode != 2) {
                mjsdk_imgnote_view.SetMode(2);
                mjsdk_imgnote_yidong.setChecked(true);
            } else {
                mjsdk_imgnote_view.SetMode(3);
                mjsdk_imgnote_yidong.setChecked(false);
            }
            mjsdk_imgnote_line.setChecked(false);
            mjsdk_imgnote_text.setChecked(false);
        }
    }


    /**
     * Single dispatcher for every button. It compares the view ID with the IDs resolved in
     * onCreate and initColorPanel, so a view whose ID matches none of them is ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ID_CLICK_DONE) {
                // Empty input only shows a toast and leaves the value editor open.
                if (EmptyUtils.isEmpty(StringUtils.getString(mjsdk_imgnote_edt_value))) {
                    ToastUtil.showMessage("请填写内容");
                } else {
                    // A distance value gets "mm" appended, so entering 1200 stores "1200mm".
                    // refreshBottomView(true, …) then returns to the tool pane and hides the
                    // keyboard.
                    if (onlyNumber) {
                        mjsdk_imgnote_view.SetNoteValue(StringUtils.getString(mjsdk_imgnote_edt_value) + "mm");
                    } else {
                        mjsdk_imgnote_view.SetNoteValue(StringUtils.getString(mjsdk_imgnote_edt_value));
                    }
                    refreshBottomView(true, false);
                }
            } else if (id == ID_CLICK_DEL) {
                // The outcome of DeleteSelectedNote is not checked; the toast and the pane reset
                // follow every time.
                mjsdk_imgnote_view.DeleteSelectedNote();
                ToastUtil.showMessage("删除成功");
                refreshBottomView(true, false);
            } else if (id == ID_CLICK_EDIT) {
                startCamera();
            } else if (id == ID_CLICK_WIFI) {
                // The button is locked while a connection attempt runs or after a device has
                // connected.
                if (!isOnClick) {
                    ToastUtil.showMessage("请稍后重试");
                } else {
                    // SDK_INT above 17 means API 18 (Android 4.3) or later; older systems get a
                    // message instead.
                    if (android.os.Build.VERSION.SDK_INT > 17) {
                        // The animation runs until mHandler receives a status, which then unlocks
                        // the button or keeps it locked.
                        MeasureDevice.getInstance().startMeasUtility();
                        wifiAnimation();
                    } else {
                        ToastUtil.showMessage("我们不能支持4.3版本以下的安卓系统，请升级手机系统");
                    }
                }
            } else if (id == ID_CLICK_EDITTEXT) {
                // The rename dialog starts from the current sPhotoName. On confirm the new name
                // goes to the title and is returned as the "name" extra by finish().
                JMMRenamePhotoDialogFragment dialogFragment = new JMMRenamePhotoDialogFragment();
                dialogFragment.show(getFragmentManager(), sPhotoName, new JMMRenamePhotoDialogFragment.PhotoRenameListener() {
                    @Override
                    public void onConfirm(String s) {
                        sPhotoName = s;
                        mjsdk_head_title.setText(sPhotoName);
                    }
                });
            } else if (id == ID_Mode_Text || id == ID_Mode_Line || id == ID_Mode_Move) {
                SwitchMode(id);
            } else if (id == ID_CLICK_BACK) {
                finish();
            } else if (id == ID_COLOR_C1) {
                // Each swatch colours the note that the view currently has selected.
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC1);
            } else if (id == ID_COLOR_C2) {
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC2);
            } else if (id == ID_COLOR_C3) {
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC3);
            } else if (id == ID_COLOR_C4) {
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC4);
            } else if (id == ID_COLOR_C5) {
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC5);
            } else if (id == ID_COLOR_C6) {
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC6);
            } else if (id == ID_COLOR_C7) {
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC7);
            } else if (id == ID_COLOR_C8) {
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC8);
            } else if (id == ID_COLOR_C9) {
                mjsdk_imgnote_view.setSelectedNoteColor(mColorC9);
            }
        }
    };


    /**
     * Returns the digits at the very start of str. Because "[0-9]*" also matches the empty string,
     * find() succeeds at index 0 for any input. "1200mm" gives "1200", while "L1200" or "" gives
     * "".
     */
    public static String splitNumberString(String str) {

        String s = "";
        String regEx = "[0-9]*";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        if (m.find()) {

            if (!"".equals(m.group())) {
                // Prints a non-empty match to standard output; the returned value does not depend
                // on it.
                System.out.println(m.group());

            }

            s = m.group();

        } else {
            s = "0";
        }
        return s;
    }

    /**
     * Passing true shows the tool pane and hides the value editor and the keyboard. Passing false
     * swaps them and fills the editor from the selected note. The onlyNumber parameter shadows the
     * field of the same name.
     */
    private void refreshBottomView(boolean bottom, boolean onlyNumber) {
        if (bottom) {
            // With no note selected, the move button is passed to SwitchMode, which enters move
            // mode from any other mode.
            if (smode == null) {
                SwitchMode(ID_Mode_Move);
            }
            mjsdk_imgnote_bottom_pane.setVisibility(View.VISIBLE);
            mjsdk_imgnote_value.setVisibility(View.GONE);
            hideInputMethod(mjsdk_imgnote_edt_value);
        } else {
            if (onlyNumber) {
                // Distance notes use a numeric keyboard and show the hint. The editor gets only
                // the leading digits, so "1200mm" reads back as "1200", and DONE appends "mm"
                // again.
                mjsdk_imgnote_edt_value.setInputType(InputType.TYPE_CLASS_NUMBER);
                mjsdk_imgnote_hint.setVisibility(View.VISIBLE);
                mjsdk_imgnote_edt_value.setText(splitNumberString(mjsdk_imgnote_view.GetNoteValue()));
            } else {
                mjsdk_imgnote_edt_value.setInputType(InputType.TYPE_CLASS_TEXT);
                mjsdk_imgnote_hint.setVisibility(View.GONE);
                mjsdk_imgnote_edt_value.setText(mjsdk_imgnote_view.GetNoteValue());
            }
            mjsdk_imgnote_bottom_pane.setVisibility(View.GONE);
            mjsdk_imgnote_value.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives callbacks from the note view and maps the kind of note selected to the bottom UI.
     */
    private JMMPictureNoteViewGroup.ImgNoteEventListener mImgNoteEventListener = new JMMPictureNoteViewGroup.ImgNoteEventListener() {
        @Override
        public void onSelectedChange(String mode, String value) {
            // smode is stored before branching. A mode other than null, "distance" or "text"
            // updates smode and leaves the UI unchanged.
            smode = mode;
            if (mode == null) {
                onlyNumber = false;
                refreshBottomView(true, onlyNumber);
            } else if (mode.equals("distance")) {
                onlyNumber = true;
                refreshBottomView(false, onlyNumber);
            } else if (mode.equals("text")) {
                onlyNumber = false;
                refreshBottomView(false, onlyNumber);
            }
        }

        @Override
        public void onScaleRegionChange(int position) {
            // Position 0 hides the region preview, 1 shows it against the left edge, and 2 moves
            // it to the right edge without changing its visibility.
            switch (position) {
                case 0:
                    mjsdk_imgnote_region.setVisibility(View.GONE);
                    break;

                case 1:
                    mjsdk_imgnote_region.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mjsdk_imgnote_region.setLayoutParams(mp);
                    break;

                case 2:
                    mp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mjsdk_imgnote_region.setLayoutParams(mp);
                    break;
            }
        }

        @Override
        public void onImgClip(Bitmap bm) {
            // A null clip is ignored, so the previous image stays.
            if (bm != null)
                mjsdk_imgnote_region.setImageBitmap(bm);
        }
    };

    ///////////////////////////////蓝牙测距ui设置///////////////////////////////
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The handler comes from the default constructor while the activity is built on the main
        // thread, so every message here runs on the UI thread. The worker thread and the SDK and
        // Bluetooth callbacks only post to it.
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case EVENT_BLUETOOTH_SET_STATUS:
                    int errCode = b.getInt("errorCode");
                    String errMsg = b.getString("errorMessage");
                    Log.e("bluetooth", "code:" + errCode + ", status:" + errMsg);
                    // errorCode 0 means the device connected. The animation stops, then the
                    // connected icon appears, which leaves the button locked.
                    if (errCode == 0) {
                        wifiAnimationClose();
                        wifiOn();
                        ToastUtil.showMessage(errMsg);
                    }else{
                        // Any other code resets the icon to off and unlocks the button.
                        wifiAnimationClose();
                        if (!isOnClick)
                            ToastUtil.showMessage(errMsg);
                    }
                    break;
                case EVENT_BLUETOOTH_SET_MEASUREMENT:
                    // The measured integer goes to both the editor and the selected note, without
                    // the "mm" suffix that DONE adds.
                    int val = b.getInt("val");
                    String sVal = String.valueOf(val);
                    mjsdk_imgnote_edt_value.setText(sVal);
                    mjsdk_imgnote_view.SetNoteValue(sVal);
                    break;
                case EVENT_FILELOAD_OK:
                    break;
                case EVENT_FILELOAD_ERROR:
                    break;
                case EVENT_SHOW_PROGRESSDLG:
                    String txt = b.getString("notify");
                    showProgressDialog(txt);
                    break;
                case EVENT_HIDE_PROGRESSDLG:
                    hideProgressDialog();
                    break;
                case MSG_ADD_IMG:
                    Log.e("imgnote", "image note file:" + basePath);
                    // Reset clears the view before the new background loads. sNote is applied
                    // after SetBGFile; after a retake in IMG_OPEN it is "", so the replaced photo
                    // starts with no notes.
                    mjsdk_imgnote_view.Reset();
                    mjsdk_imgnote_view.SetBGFile(basePath);
                    mjsdk_imgnote_view.SetNoteInfo(sNote);
                    mjsdk_imgnote_view.setVisibility(View.VISIBLE);
                    // Relayout is requested so the view measures itself against the new image.
                    mjsdk_imgnote_view.requestLayout();
                    break;
            }
        }
    };

    /**
     * Locks the button, swaps the static icon for the animation, and reloads the animation
     * drawable from its resource before starting it.
     */
    private void wifiAnimation() {
        isOnClick = false;
        mjsdk_imgnote_animation.setVisibility(View.VISIBLE);
        mjsdk_imgnote_animation_state.setVisibility(View.GONE);
        mjsdk_imgnote_animation.setBackgroundResource(CommonUtil.getIdByName(getApplicationContext(), "drawable", "mjsdk_wifi_animation"));
        animationDrawable = (AnimationDrawable) mjsdk_imgnote_animation.getBackground();
        animationDrawable.start();
    }

    /**
     * Shows the connected icon and keeps the button locked, so further taps only get the "try
     * later" toast.
     */
    private void wifiOn() {
        isOnClick = false;
        if (animationDrawable != null)
            animationDrawable.stop();

        mjsdk_imgnote_animation.setVisibility(View.GONE);
        mjsdk_imgnote_animation_state.setVisibility(View.VISIBLE);
        mjsdk_imgnote_animation_state.setImageResource(CommonUtil.getIdByName(getApplicationContext(), "drawable", "mjsdk_bluetooth_on"));
    }

    /**
     * Stops the animation, shows the off icon and unlocks the button for another attempt.
     */
    private void wifiAnimationClose() {
        isOnClick = true;
        if (animationDrawable != null)
            animationDrawable.stop();

        mjsdk_imgnote_animation.setVisibility(View.GONE);
        mjsdk_imgnote_animation_state.setVisibility(View.VISIBLE);
        mjsdk_imgnote_animation_state.setImageResource(CommonUtil.getIdByName(getApplicationContext(), "drawable", "mjsdk_bluetooth_off"));
    }

    //////////////////////////////////////加入照片处理///////////////////////////////////
    private Runnable addPhotoRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the thread that addPhoto starts. Both dialog changes are posted to mHandler;
            // because HandlePhoto posts MSG_ADD_IMG before returning, the hide message is queued
            // after it.
            Bundle b = new Bundle();
            b.putString("notify","压缩照片...");
            Message msg = mHandler.obtainMessage();
            msg.what = EVENT_SHOW_PROGRESSDLG;
            msg.setData(b);
            mHandler.sendMessage(msg);

            HandlePhoto();
            mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESSDLG);
        }
    };

    /**
     * The path must be stored in the field before the thread starts, because HandlePhoto reads it
     * from there.
     */
    private void addPhoto(String path) {
        Log.e("imgnote", "add photo:" + path);
        sAddPhotoPath = path;
        new Thread(addPhotoRunnable).start();
    }

    /**
     * Decodes the camera file, scales it with CommonUtil.imageZoom, and rotates it when
     * CommonUtil.readPictureDegree gives a positive degree. The result is saved next to the source
     * with "_1" before the extension.
     */
    private void HandlePhoto() {
        Log.e("imgnote", "handle photo ..." + sAddPhotoPath);
        bAddPhotoOk = false;
        Bitmap bmp, bmpzoom;
        int degree = CommonUtil.readPictureDegree(sAddPhotoPath);
        // Example: "/sdcard/x/IMG_01.jpg" gives suffix "jpg" and path2 "/sdcard/x/IMG_01_1.jpg".
        int suffix_p = sAddPhotoPath.lastIndexOf(".");
        String sSuffix = sAddPhotoPath.substring(suffix_p + 1);
        String path2 = sAddPhotoPath.substring(0, suffix_p);
        path2 += "_1.";
        path2 += sSuffix;
        try {
            Log.e("imgnote", "handle photo decode file:" + sAddPhotoPath);
            bmp = BitmapFactory.decodeFile(sAddPhotoPath);
            Log.e("imgnote", "handle photo 2");
            // On a failed decode basePath and mMode stay unchanged and no MSG_ADD_IMG is sent; the
            // runnable still posts its own hide afterwards.
            if (bmp == null) {
                ToastUtil.showMessage("照片不存在");
                Log.e("imgnote", "decode file failed:" + sAddPhotoPath);
                hideProgressDialog();
            } else {
                mPhotoBmp = null;
                Log.e("imgnote", "handle photo 3");
                bmpzoom = CommonUtil.imageZoom(bmp);
                Log.e("imgnote", "handle photo 4");
                Log.e("imgnote", "save photo to:" + path2);
                // A degree of 0 saves the scaled bitmap without rotating it.
                if(degree>0){
                    Log.e("imgnote", "handle photo 5");
                    Bitmap rota_bmp = CommonUtil.rotaingImageView(degree, bmpzoom);
                    Log.e("imgnote", "handle photo 6");
                    mPhotoBmp = rota_bmp;
                    CommonUtil.saveFile(basePath,rota_bmp, path2);
                    Log.e("imgnote", "handle photo 7");
                }else {
                    mPhotoBmp = bmpzoom;

                    Log.e("imgnote", "handle photo 8");
                    CommonUtil.saveFile(basePath,bmpzoom, path2);
                }
                // basePath now points at the saved copy, so MSG_ADD_IMG loads it and finish()
                // returns it as tmpPath.
                basePath = path2;
                bAddPhotoOk = true;
                // An opened photo becomes IMG_REEDIT and its old notes are dropped. IMG_NEW stays
                // IMG_NEW, so finish() still omits tmpPath for it.
                if (mMode == IMG_OPEN) {
                    sNote = "";
                    mMode = IMG_REEDIT;
                }
                Bundle b = new Bundle();
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_ADD_IMG;
                msg.setData(b);
                mHandler.sendMessage(msg);
            }

        } catch (IOException e) {
            // Only IOException is caught; it is printed, no MSG_ADD_IMG is sent, and the runnable
            // still hides the dialog.
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK synchronously for a photo's mark cache path by sending a JSON command with ns,
     * cmd and photoId. Both errorCode and catchePath are read from the reply's "result" object.
     * Returns null when the request cannot be built, the reply is not JSON, or errorCode is
     * non-zero.
     */
    private String getPhotoMarkPath(String photo) {
        String path = null;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("ns", "image");
            jobj.put("cmd", "get_mark_catche_path");
            jobj.put("photoId", photo);
        } catch (JSONException e) {
            e.printStackTrace();
            return path;
        }
        String sreq = jobj.toString();
        String sret = MJSdk.getInstance().Execute(sreq);
        Log.e("imgnote", "get_mark_catche_path ret:" + sret);
        try {
            JSONObject jresult = new JSONObject(sret).optJSONObject("result");
            int errCode = jresult.optInt("errorCode");
            if (errCode == 0)
                path = jresult.optString("catchePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Sends the same request shape with "load_mark_photo_file". Here errorCode is read from the
     * top level of the reply, while catchePath is still read from "result".
     */
    private String loadPhotoMarkFile(String photo) {
        String path = null;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("ns", "image");
            jobj.put("cmd", "load_mark_photo_file");
            jobj.put("photoId", photo);
        } catch (JSONException e) {
            e.printStackTrace();
            return path;
        }
        String sreq = jobj.toString();
        String sret = MJSdk.getInstance().Execute(sreq);
        Log.e("imgnote", "load_mark_photo_file ret:" + sret);
        try {
            JSONObject jret = new JSONObject(sret);
            int errCode = jret.optInt("errorCode");
            if (errCode == 0)
                path = jret.optJSONObject("result").optString("catchePath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * Packs each MeasureDevice callback into a Bundle and posts it to mHandler, so the view
     * changes run on the main thread whichever thread calls back.
     */
    private class ImgNoteBluetoothListener implements MeasureDevice.BluetoothStateListener {

        @Override
        public void setStatus(MeasureDevice.BluetoothState state) {
            Bundle b = new Bundle();
            b.putInt("errorCode", state.errorCode);
            b.putString("errorMessage", state.errorMessage);
            Message msg = mHandler.obtainMessage();
            msg.what = EVENT_BLUETOOTH_SET_STATUS;
            msg.setData(b);
            mHandler.sendMessage(msg);
        }

        @Override
        public void setMeasureVal(int val) {
            Bundle b = new Bundle();
            b.putInt("val", val);
            Message msg = mHandler.obtainMessage();
            msg.what = EVENT_BLUETOOTH_SET_MEASUREMENT;
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Handles SDK events while an opened photo is downloaded. Only ns "file" with cmd
     * "file_is_ready" acts on the event; other events, including "file_is_error", change nothing.
     */
    private class FileLoadMsgListener implements MJSdk.MessageListener {

        @Override
        public void onSdkEvent(String msg) {
            try {
                JSONObject jobj = new JSONObject(msg);
                String ns = jobj.optString("ns");
                if (ns != null)
                    if (ns.equals("file")) {
                        Log.e("imgnote", msg);
                        String cmd = jobj.optString("cmd");
                        if (cmd.equals("file_is_ready")) {
                            // basePath is written on the calling thread and read later when
                            // mHandler processes MSG_ADD_IMG.
                            basePath = jobj.optJSONObject("data").optString("storagePath");
                            mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESSDLG);
                            // Posted in this order, so the dialog closes and then the downloaded
                            // image loads as the background.
                            mHandler.sendEmptyMessage(MSG_ADD_IMG);
                        } else if (cmd.equals("file_is_error")) {
                        }
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    ////////////// 进度框的方法 ////////////////////
    public void onProgressDlgDismiss() {
    }

    /**
     * Creates the dialog once and reuses it. It is not cancelable by touch, but its key listener
     * dismisses it on back key down, and every dismiss calls onProgressDlgDismiss.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface arg0) {
                    onProgressDlgDismiss();
                }
            });

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 判断是否按下退出键
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        progressDialog.dismiss();
                    }
                    // Returning false lets the dialog handle the key event as well.
                    return false;
                }
            });
        }
    }

    //显示默认的进度框
    public void showProgressDialog() {
        // Both show methods create the dialog on first use and only change its message afterwards.
        if (progressDialog == null) {
            initProgressDialog();
        }
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    public void showProgressDialog(String tips) {
        if (progressDialog == null) {
            initProgressDialog();
        }
        progressDialog.setMessage(tips);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        try {
            // Dismissal is skipped when the dialog is not showing or after onDestroy; any
            // exception from dismiss is only printed.
            if (progressDialog != null && progressDialog.isShowing() && !isDestroyed)
                progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null view or a view without a context. Otherwise it returns the result
     * of hideSoftInputFromWindow with HIDE_NOT_ALWAYS, which leaves a keyboard opened with
     * SHOW_FORCED in place.
     */
    public static boolean hideInputMethod(View view) {
        boolean b = false;
        if (view != null && view.getContext() != null) {
            InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            b = im.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return b;
    }

}
