/*
 * Shows the photos stored for one house or contract element as a grid, and lets the user add,
 * annotate and delete them. initData stores the lookup key and calls queryPhotoList, which runs a
 * query through MJSdk.Execute, parses the JSON reply into MJSdkPhotoBean objects in mPhotoList and
 * hands that same list to the grid adapter. When the reply carries a waitEvent instead of photos,
 * a PhotoSyncListener is registered and the query is repeated once an SDK event with that cmd
 * arrives. The host activity must forward onActivityResult here: a newly picked image is resized
 * on a worker thread, the Handler then opens JMMImgNoteActivity with request code 6, and that
 * result creates the photo, while request code 5 saves edited notes. Thumbnails come from the
 * memory cache, a local file or a download, and doDestroy unregisters the SDK listener.
 */
package com.jalreza.imagenote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalreza.bean.MJSdkOldPhotoBean;
import com.jalreza.bean.MJSdkPhoto4IOSBean;
import com.jalreza.bean.MJSdkPhotoBean;
import com.jalreza.bean.MJSdkPhotoListBean;
import com.jalreza.bean.MJSdkPhotoReq;
import com.jalreza.bean.PhotoType;
import com.jalreza.utils.CommonUtil;
import com.jalreza.utils.GSONUtil;
import com.jalreza.utils.JMMPermissionUtil;
import com.jalreza.utils.MJSdkImageDownLoader;
import com.jalreza.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JMMPhotoGridGroup extends LinearLayout {
    protected ImageButton mjsdk_nav_left;
    protected ImageButton mjsdk_nav_right;
    protected ImageView mjsdk_photo_new;
    protected ImageButton mjsdk_nav_right2;

    protected TextView mjsdk_nav_right_txt;
    protected TextView mjsdk_head_title;
    protected ImageView mjsdk_photolist_null;
    protected GridView mjsdk_photo_grid;
    protected TextView mjsdk_imgnote_hint;
    /**
     * The single list shared by the adapter and photoListBean; queryPhotoList clears and refills
     * it in place, so every holder of this reference sees the new contents.
     */
    protected List<MJSdkPhotoBean> mPhotoList;
    protected PhotoGridAdapter photoGridAdapter;

    /**
     * Holds either a house _id or a contract number; sIdType says which one, and the requests put
     * it in cond.houseId or cond.contractNo accordingly.
     */
    private String sHouseId;
    private String sIdType;
    private String sElementIdentifer;

    /**
     * Toggled by the header text button and passed to the adapter through switchSelectMode; while
     * true, the bottom pane is shown and the new-photo button is hidden.
     */
    private boolean bSelectMod = false;
    private LinearLayout layout;
    private Context mContext;
    private Activity mActivity;
    private float density;
    private JMMPhotoManager photoManager;
    /**
     * Path of the resized copy written by addNewPhoto, set by the Handler and later sent as
     * tempImageUrl by execInsertNewPhoto, which deletes the file once the create request succeeds.
     */
    private String mNewPhotoPath;
    /**
     * Name of the SDK event the last query asked to wait for; PhotoSyncListener compares each
     * incoming cmd with it.
     */
    private String _waitEvent;
    private PhotoSyncListener photoListener;
    /**
     * Set to null at the start of every query and rebuilt only when photos were actually read; the
     * grid click listener reads items from it.
     */
    private MJSdkPhotoListBean photoListBean;


    /**
     * Target thumbnail width; the constructor scales it by screen density, so 300 becomes 450 at
     * density 1.5 or 600 at density 2.0.
     */
    private int photoWidth = 300; //px

    /**
     * What values for messageHandler: MSG_ADD_IMG carries a resized image path, MSG_UPDATE_BG
     * switches between the grid and the empty-list image.
     */
    private static final int MSG_ADD_IMG = 10;
    private static final int MSG_UPDATE_BG = 11;

    /**
     * View ids are resolved at runtime by resource name through CommonUtil.getIdByName, not
     * through compile-time R constants, so the layouts must contain views with exactly these
     * names.
     */
    private int ID_PHOTO_GRID; //照片列表网格id
    private int ID_PHOTO_NEW; //新建照片按钮
    private int ID_HEADER_BACK;//返回按钮
    private int ID_HEADER_RIGHT;//编辑按钮
    private int ID_HEADER_RIGHT_TXT;//编辑按钮
    private int ID_HEADER_TITLE;//标题id
    private int ID_PHOTO_BOTTOM_PANE;//底部工具栏id
    private int ID_PHOTO_DEL;//删除按钮
    /**
     * A layout id rather than a view id; getView inflates it for each grid cell.
     */
    private int ID_PHOTO_GRID_VIEW; //照片网格视图

    protected LinearLayout mjsdk_photo_bottom_pane;
    protected RelativeLayout mjsdk_common_title_header;

    protected ProgressDialog progressDialog;

    /**
     * Requires an Activity, because the view starts activities for results and finishes the
     * activity on back.
     */
    public JMMPhotoGridGroup(Activity context) {
        super(context);
        mContext = context;
        mActivity = context;

        // The group's layout is looked up by name and inflated without a parent, then added to
        // fill this LinearLayout; every findViewById below searches inside it.
        int res_id = CommonUtil.getIdByName(mActivity.getApplicationContext(), "layout", "mjsdk_photo_list_group");
        layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(res_id, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(layout, lp);

        //获取控件的ID
        ID_PHOTO_GRID = CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_photo_grid");
        ID_PHOTO_NEW = CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_photo_new");
        ID_HEADER_BACK = CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_nav_left");
        ID_HEADER_RIGHT = CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_nav_right");
        ID_HEADER_RIGHT_TXT = CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_nav_right_txt");
        ID_HEADER_TITLE = CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_head_title");
        ID_PHOTO_BOTTOM_PANE = CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_photo_bottom_pane");
        ID_PHOTO_DEL = CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_photo_del");
        ID_PHOTO_GRID_VIEW = CommonUtil.getIdByName(mActivity.getApplicationContext(), "layout", "mjsdk_photo_item");

        mjsdk_nav_left = (ImageButton) findViewById(ID_HEADER_BACK);
        mjsdk_nav_right = (ImageButton) findViewById(ID_HEADER_RIGHT);
        mjsdk_photo_new = (ImageView) findViewById(ID_PHOTO_NEW);
        mjsdk_nav_right2 = (ImageButton) findViewById(CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_nav_right2"));
        mjsdk_nav_right_txt = (TextView) findViewById(ID_HEADER_RIGHT_TXT);

        mjsdk_common_title_header = (RelativeLayout) findViewById(CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_common_header"));
        mjsdk_head_title = (TextView) findViewById(CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_head_title"));
        mjsdk_photolist_null = (ImageView) findViewById(CommonUtil.getIdByName(mActivity.getApplicationContext(), "id", "mjsdk_photolist_null"));
        mjsdk_photo_grid = (GridView) findViewById(ID_PHOTO_GRID);
        mjsdk_photo_bottom_pane = (LinearLayout) findViewById(ID_PHOTO_BOTTOM_PANE);

        // Created before the adapter and the first query, because both refer to this same list
        // object.
        mPhotoList = new ArrayList<MJSdkPhotoBean>();

        //初始化进度对话框
        initProgressDialog();

        mjsdk_head_title.setText("照片列表");
        mjsdk_nav_right_txt.setText("编辑");

        photoGridAdapter = new PhotoGridAdapter();
        mjsdk_photo_grid.setAdapter(photoGridAdapter);
        mjsdk_photo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes photoListBean's list, which wraps the same mPhotoList the
                // adapter displays, so the clicked cell and the bean line up.
                MJSdkPhotoBean bean = photoListBean.getList().get(position);
                JSONObject jparams = new JSONObject();
                JSONObject jmarkInfo = new JSONObject();
                try {
                    // jmarkInfo is added before it is filled; org.json keeps the object reference,
                    // so the later puts still appear in jparams.toString().
                    jparams.put("markInfo", jmarkInfo);
                    jmarkInfo.put("photoId", bean._id);
                    jmarkInfo.put("catchePath", bean.catchePath);
                    jmarkInfo.put("notes", bean.sNotesStr);
                    // JSONObject.put with a null value removes the key, so an empty string is
                    // stored to keep "name" present for the editor.
                    if (bean.name != null) {
                        jmarkInfo.put("name", bean.name);
                    } else {
                        jmarkInfo.put("name", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(mActivity, JMMImgNoteActivity.class);
                intent.putExtra("create_imgnote", false);
                intent.putExtra("params", jparams.toString());
                // Request code 5 is matched in onActivityResult, which saves the returned notes
                // and name for this photo id.
                mActivity.startActivityForResult(intent, 5);
            }
        });

        density = CommonUtil.getDensity(mActivity);
        // The compound assignment multiplies by the float density and truncates back to int.
        photoWidth *= density;
        photoManager = new JMMPhotoManager();
        // Directory handed to the image downloader for downloaded photos.
        String cacheDir = Environment.getExternalStorageDirectory() + "/jmm/tempPhoto";
        mjImageDownloader = new MJSdkImageDownLoader(mActivity, cacheDir);

        // One shared listener serves the new, delete, header text and back controls; it tells them
        // apart by view id.
        findViewById(ID_PHOTO_NEW).setOnClickListener(mClickListener);
        findViewById(ID_PHOTO_DEL).setOnClickListener(mClickListener);
        mjsdk_nav_right_txt.setVisibility(VISIBLE);
        mjsdk_nav_right_txt.setOnClickListener(mClickListener);

        mjsdk_nav_left.setOnClickListener(mClickListener);

        // Kept for getView, which inflates a cell layout whenever the grid offers no recycled
        // view.
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setNavClickListener(JMMPhotoNavLeftBtnClickListener l) {
        mNavLeftListener = l;
    }

    public void showHeader(boolean show) {
        if (show) {
            mjsdk_common_title_header.setVisibility(GONE);
        } else {
            mjsdk_common_title_header.setVisibility(VISIBLE);
        }
    }

    /**
     * Must be called before anything that queries or creates photos, since those read sIdType, and
     * sIdType stays null until this runs.
     */
    public void initData(String houseId, String idType, String eleId) {
        sHouseId = houseId;
        sIdType = idType;
        sElementIdentifer = eleId;

        queryPhotoList();
    }

    /**
     * Needed only when a query has registered photoListener; without this the SDK keeps a
     * reference to this view's listener.
     */
    public void doDestroy() {
        if (photoListener != null) {
            MJSdk.getInstance().unregMessageListener(photoListener);
        }
    }

    /**
     * Runs the query synchronously on the calling thread, rebuilds mPhotoList from the reply and
     * always finishes by asking the Handler to update the empty-list image.
     */
    private void queryPhotoList() {
        mPhotoList.clear();
        photoListBean = null;
        MJSdkPhotoReq.MJSdkPhotoQueryReq req = new MJSdkPhotoReq.MJSdkPhotoQueryReq();
        // An sIdType other than "_id" or "contractNo" sets neither key, so only elementIdentifer
        // constrains the query.
        if (sIdType.equals("_id")) {
            req.cond.houseId = sHouseId;
        } else if (sIdType.equals("contractNo")) {
            req.cond.contractNo = sHouseId;
        }
        //设置元素标示
        req.cond.elementIdentifer = sElementIdentifer;

        String sret = MJSdk.getInstance().Execute(req.getString());
        try {
            JSONObject jobj = new JSONObject(sret);
            JSONObject jresult = jobj.optJSONObject("result");
            // A reply that names a waitEvent holds no photos yet; the list stays empty and the
            // query is repeated when that event arrives.
            JSONObject waitEvent = jresult.optJSONObject("waitEvent");
            if (waitEvent == null) {
                JSONArray photos = jresult.optJSONArray("photos");
                for (int i = 0; i < photos.length(); i++) {
                    JSONObject jphoto = photos.getJSONObject(i);
                    MJSdkPhotoBean bean;
                    // Each photo is parsed first as the current bean format; a JsonSyntaxException
                    // falls back to MJSdkOldPhotoBean and a NumberFormatException to
                    // MJSdkPhoto4IOSBean, both converted with toPhotoBean.
                    try {
                        bean = GSONUtil.gson.fromJson(jphoto.toString(), new TypeToken<MJSdkPhotoBean>() {
                        }.getType());
                        // Notes are kept as the raw JSON array string for the editor; a missing or
                        // empty array becomes "".
                        JSONArray jnotes = jphoto.optJSONArray("notes");
                        if (jnotes != null && jnotes.length() > 0) {
                            bean.sNotesStr = jnotes.toString();
                        } else {
                            bean.sNotesStr = "";
                        }
                    } catch (JsonSyntaxException e) {
                        MJSdkOldPhotoBean oldbean = GSONUtil.gson.fromJson(jphoto.toString(), new TypeToken<MJSdkOldPhotoBean>() {
                        }.getType());
                        bean = oldbean.toPhotoBean();
                    } catch (NumberFormatException e) {
                        MJSdkPhoto4IOSBean iosbean = GSONUtil.gson.fromJson(jphoto.toString(), new TypeToken<MJSdkPhoto4IOSBean>() {
                        }.getType());
                        bean = iosbean.toPhotoBean();
                    }

                    // optString returns "" for a missing key, so the parsed name is overwritten
                    // only by a non-empty value.
                    String jname = jphoto.optString("name");
                    if (jname != null && !jname.isEmpty()) {
                        bean.name = jname;
                    }

                    if (bean != null) {
                        mPhotoList.add(bean);
                    }
                }

                photoListBean = new MJSdkPhotoListBean();
                photoListBean.setList(mPhotoList);
                // The adapter receives the same list object, and notifyDataSetChanged inside
                // setData redraws the grid.
                photoGridAdapter.setData(mPhotoList);
            } else {
                //等待异步事件后重新查询
                _waitEvent = jresult.optString("waitEvent");
                // The listener is reused across queries, so the instance registered here is the
                // same one doDestroy unregisters.
                if (photoListener == null) {
                    photoListener = new PhotoSyncListener();
                }
                MJSdk.getInstance().regMessageListener(photoListener);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Sent on every path, including a JSON parse error, so the grid or the empty image always
        // matches the current mPhotoList on the Handler's thread.
        messageHandler.sendEmptyMessage(MSG_UPDATE_BG);
    }

    /**
     * The host activity must forward its results here; request codes 1 and 2 bring in a new image,
     * 5 returns edited notes for an existing photo and 6 returns notes for a new one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored for every request code, so data is non-null only
        // past this check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1: {
                // Camera results carry no data; the image path is read from
                // JMMPhotoManager.outputUri, and nothing happens when it is null.
                if (JMMPhotoManager.outputUri == null) {
                    break;
                }
                String imgPath = JMMPhotoManager.outputUri.getPath();
                insertNewPhoto(imgPath);
                break;
            }

            case 2: {
                Uri uri = data.getData();
                String imagePath;
                String type = data.getType();
                // A file Uri with an image type or no type is used as a path directly; any other
                // Uri, such as a content Uri, is resolved to a file path through CommonUtil.
                if (uri.getScheme().equals("file")
                        && (type == null || type.contains("image/"))) {
                    imagePath = uri.getPath();
                } else {
                    imagePath = CommonUtil.getFilePathByFileUri(mContext,
                            data.getData());
                }
                insertNewPhoto(imagePath);
                break;
            }

            case 5: {
                String notes = data.getStringExtra("notes");
                String sPhotoId = data.getStringExtra("photoId");
                String sPhotoName = data.getStringExtra("name");
                // The editor returns notes as a JSON array string, parsed into JMMNoteBean objects
                // and sent with the photo id and name in one notes request whose reply is only
                // logged.
                List<JMMNoteBean> mNotes = GSONUtil.gson.fromJson(notes, new TypeToken<List<JMMNoteBean>>() {
                }.getType());
                MJSdkPhotoReq.MJSdkPhotoNotesReq req = new MJSdkPhotoReq.MJSdkPhotoNotesReq();
                req._id = sPhotoId;
                req.notes = mNotes;
                req.info.name = sPhotoName;
                String sret = MJSdk.getInstance().Execute(req.getString());
                Log.d("mjsdk", sret);
                //更新图片
                queryPhotoList();
                break;
            }

            case 6: {
                String notes = data.getStringExtra("notes");
                String sPhotoName = data.getStringExtra("name");
                // mNewPhotoPath, set when the editor was opened, supplies the image for this
                // create request.
                execInsertNewPhoto(notes, sPhotoName);
                break;
            }

            default:
                break;
        }
    }

    /**
     * The dialog is shown on the calling thread before decoding starts on a new thread; it is
     * hidden by the MSG_ADD_IMG handler or by the IOException path in addNewPhoto.
     */
    private void insertNewPhoto(String imgPath) {
        showProgressDialog("正在处理图片...");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                addNewPhoto(imgPath);
            }
        };
        new Thread(runnable).start();

    }

    /**
     * Sends a create request built from the stored key, the resized image path and the editor's
     * notes and name, then reloads the list.
     */
    private void execInsertNewPhoto(String notes, String name) {
        MJSdkPhotoReq.MJSdkPhotoCreateReq req = new MJSdkPhotoReq.MJSdkPhotoCreateReq();
        // Unlike queryPhotoList, any sIdType other than "_id" is treated as a contract number
        // here.
        if (sIdType.equals("_id")) {
            req.cond.houseId = sHouseId;
        } else {
            req.cond.contractNo = sHouseId;
        }
        req.cond.elementIdentifer = sElementIdentifer;

        req.tempImageUrl = mNewPhotoPath;
        // A null notes or name leaves the request's photoInfo fields at whatever values the
        // request class starts with.
        if (notes != null) {
            List<JMMNoteBean> mNotes = GSONUtil.gson.fromJson(notes, new TypeToken<List<JMMNoteBean>>() {
            }.getType());
            req.photoInfo.notes = mNotes;
        }

        if (name != null) {
            req.photoInfo.name = name;
        }

        String sret = MJSdk.getInstance().Execute(req.getString());
        try {
            JSONObject jret = new JSONObject(sret);
            int errorCode = jret.optInt("errorCode");
            // A non-zero errorCode shows a toast and returns before the delete below, so the
            // resized file stays on disk and the list is not reloaded.
            if (errorCode != 0) {
                ToastUtil.showMessage("增加照片失败");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //删除临时图片
        File file = new File(mNewPhotoPath);
        if (file.exists()) {
            file.delete();
        }

        //更新图库
        queryPhotoList();
    }

    /**
     * Runs on the worker thread started by insertNewPhoto; it writes a scaled and, if needed,
     * rotated copy beside the original name and posts the new path to the Handler.
     */
    private void addNewPhoto(String imgPath) {
        int degree = CommonUtil.readPictureDegree(imgPath);
        System.out.printf("%s rota degree %d\n", imgPath, degree);
        // The copy gets "_1" before the extension, so "/x/IMG_5.jpg" becomes "/x/IMG_5_1.jpg"; the
        // path is expected to contain a dot.
        int suffixPos = imgPath.lastIndexOf(".");
        String sSuffix = imgPath.substring(suffixPos + 1);
        String newPath = imgPath.substring(0, suffixPos);
        newPath += "_1.";
        newPath += sSuffix;

        Bitmap bmp = CommonUtil.zoomBitmap(imgPath, 1024);
        try {
            // Only a positive EXIF rotation triggers rotating the bitmap before it is saved;
            // otherwise the scaled bitmap is saved as read.
            if (degree > 0) {
                Bitmap rotatedBmp = CommonUtil.rotaingImageView(degree, bmp);
                CommonUtil.saveFile(JMMPhotoManager.tempCachePath, rotatedBmp, newPath);
            } else {
                CommonUtil.saveFile(JMMPhotoManager.tempCachePath, bmp, newPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showMessage("增加照片失败");
            hideProgressDialog();
            return;
        }

        // The path travels in a Bundle to the Handler, which runs the dialog and activity work on
        // the thread whose looper created it.
        Bundle b = new Bundle();
        b.putString("path", newPath);
        Message msg = messageHandler.obtainMessage();
        msg.what = MSG_ADD_IMG;
        msg.setData(b);
        messageHandler.sendMessage(msg);
    }

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs this view and
     * runs the UI updates posted by the worker thread and by queryPhotoList.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_IMG: {
                    hideProgressDialog();
                    String newPath = msg.getData().getString("path");
                    // Stored so that the result for request code 6 can build the create request
                    // from this file.
                    mNewPhotoPath = newPath;

                    JSONObject jparams = new JSONObject();
                    JSONObject jmarkInfo = new JSONObject();
                    try {
                        jparams.put("markInfo", jmarkInfo);
                        jmarkInfo.put("catchePath", mNewPhotoPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(mActivity, JMMImgNoteActivity.class);
                    // create_imgnote true with only catchePath in markInfo asks the editor for a
                    // new annotation; its result comes back as request code 6.
                    intent.putExtra("create_imgnote", true);
                    intent.putExtra("params", jparams.toString());
                    mActivity.startActivityForResult(intent, 6);

                    // The grid is shown right away, even before the create request runs.
                    mjsdk_photo_grid.setVisibility(VISIBLE);
                    mjsdk_photolist_null.setVisibility(GONE);
                    break;
                }

                case MSG_UPDATE_BG: {
                    if (mPhotoList.isEmpty()) {
                        mjsdk_photo_grid.setVisibility(GONE);
                        mjsdk_photolist_null.setVisibility(VISIBLE);
                    } else {
                        mjsdk_photo_grid.setVisibility(VISIBLE);
                        mjsdk_photolist_null.setVisibility(GONE);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Stays registered after a match, so every later event whose cmd equals _waitEvent triggers
     * another full query.
     */
    private class PhotoSyncListener implements MJSdk.MessageListener {

        @Override
        public void onSdkEvent(String message) {
            try {
                JSONObject jobj = new JSONObject(message);
                String cmd = jobj.optString("cmd");
                // optString returns "" when cmd is absent, so such messages match only when
                // _waitEvent is also "".
                if (cmd.equals(_waitEvent)) {
                    queryPhotoList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /*图片显示模块*/
    private LayoutInflater mInflater;
    private JMMPhotoNavLeftBtnClickListener mNavLeftListener;
    private MJSdkImageDownLoader mjImageDownloader;

    /**
     * Cached child views of one grid cell; pos records the position the cell was last bound to,
     * and bReady is set when the image came from the memory cache.
     */
    private class PhotoItemViewHolder {
        public boolean bReady;
        public int pos;
        public ImageView mjsdk_photo_item;
        public TextView mjsdk_photo_name;
        public ProgressBar mjsdk_photo_loading;
        public CheckBox mjsdk_photo_check_box;
    }

    /**
     * Binds the shared photo list to grid cells, keeps the beans checked in select mode and starts
     * image loading for cells without a cached bitmap.
     */
    private class PhotoGridAdapter extends BaseAdapter {

        private List<MJSdkPhotoBean> photos;
        private boolean bSelMod;
        /**
         * Maps each position to the holder most recently bound there; the download callback uses
         * it to check the cell still shows that position.
         */
        private Map<Integer, PhotoItemViewHolder> holderMap = new HashMap<Integer, PhotoItemViewHolder>();

        public PhotoGridAdapter() {
        }

        /**
         * Keeps the reference given, so later changes to mPhotoList appear after the next
         * notifyDataSetChanged.
         */
        public void setData(List<MJSdkPhotoBean> beans) {
            photos = beans;
            notifyDataSetChanged();
        }

        /**
         * Entering or leaving select mode always drops earlier selections, and the redraw shows or
         * hides every checkbox.
         */
        public void switchSelectMode(boolean mod) {
            mSelectedPhotos.clear();
            bSelMod = mod;
            notifyDataSetChanged();
        }

        private CompoundButton.OnCheckedChangeListener mCheckBoxClickListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                PhotoItemViewHolder holder = (PhotoItemViewHolder) buttonView.getTag();
                // The bound position is checked against the list size, since the list may have
                // been reloaded with fewer photos.
                if (holder.pos < photos.size()) {
                    MJSdkPhotoBean bean = photos.get(holder.pos);
                    if (isChecked) {
                        mSelectedPhotos.add(bean);
                    } else {
                        mSelectedPhotos.remove(bean);
                    }
                }
            }

        };

        /**
         * Selection is held by bean, so contains and remove use the bean's equals; the delete
         * button reads this list.
         */
        private List<MJSdkPhotoBean> mSelectedPhotos = new ArrayList<MJSdkPhotoBean>();

        public List<MJSdkPhotoBean> getSelectedPhotos() {
            return mSelectedPhotos;
        }

        /**
         * Called after deletion so that removed beans are not deleted again on a later press.
         */
        public void clearSelectedPhotos() {
            mSelectedPhotos.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoItemViewHolder holder;
            if (convertView == null) {
                holder = new PhotoItemViewHolder();
                // Inflated with the parent but not attached, so the grid's layout params apply.
                convertView = mInflater.inflate(ID_PHOTO_GRID_VIEW, parent, false);
                int ID_mjsdk_photo_item = CommonUtil.getIdByName(mContext, "id", "mjsdk_photo_item");
                holder.mjsdk_photo_item = (ImageView) convertView.findViewById(ID_mjsdk_photo_item);

                int ID_mjsdk_photo_name = CommonUtil.getIdByName(mContext, "id", "mjsdk_photo_name");
                holder.mjsdk_photo_name = (TextView) convertView.findViewById(ID_mjsdk_photo_name);

                int ID_mjsdk_photo_check_box = CommonUtil.getIdByName(mContext, "id", "mjsdk_photo_check_box");
                holder.mjsdk_photo_check_box = (CheckBox) convertView.findViewById(ID_mjsdk_photo_check_box);

                int ID_mjsdk_photo_loading = CommonUtil.getIdByName(mContext, "id", "mjsdk_photo_loading");
                holder.mjsdk_photo_loading = (ProgressBar) convertView.findViewById(ID_mjsdk_photo_loading);
            } else {
                holder = (PhotoItemViewHolder) convertView.getTag();
            }

            // The tag is set on new and recycled views alike; recycled views are read back through
            // it above.
            convertView.setTag(holder);
            holder.mjsdk_photo_check_box.setTag(holder);
            holder.mjsdk_photo_check_box.setVisibility(bSelMod ? VISIBLE : GONE);
            // The listener is set after the checkbox shows whether this row is selected, so a
            // recycled cell does not change the selection of the row it last showed.
            holder.mjsdk_photo_check_box.setOnCheckedChangeListener(null);
            holder.mjsdk_photo_check_box.setChecked(mSelectedPhotos.contains(photos.get(position)));
            holder.mjsdk_photo_check_box.setOnCheckedChangeListener(mCheckBoxClickListener);
            holder.pos = position;
            // Overwrites any earlier holder for this position, so the download callback reaches
            // the latest cell.
            holderMap.put(position, holder);

            MJSdkPhotoBean bean = photos.get(position);
            if (bean.name != null && !bean.name.isEmpty()) {
                holder.mjsdk_photo_name.setText(bean.name);
            } else {
                holder.mjsdk_photo_name.setText("");
            }
            // The memory cache is keyed by photo _id; a hit skips both file decoding and
            // downloading.
            Bitmap cacheBmp = JMMImageCache.getInstance().getBitmapFromMemoryCache(bean._id);
            if (cacheBmp != null) {
                holder.mjsdk_photo_item.setImageBitmap(cacheBmp);
                holder.bReady = true;
                holder.mjsdk_photo_loading.setVisibility(GONE);
            } else {
                boolean bCacheExist = false; //是否存在缓存

                //首先判断本地是否存在照片
                File localImg = new File(bean.catchePath);
                //查看该照片是否在下载下载队列
                if (localImg.exists() && !mjImageDownloader.taskExist(bean.url)) {
                    // Decoded down toward photoWidth pixels and stored in the memory cache, so
                    // later binds of this photo hit the cache.
                    Bitmap decodedBmp = JMMImageCache.getInstance().decodeSampledBitmapFromResource(bean.catchePath, photoWidth);
                    if (decodedBmp != null) {
                        JMMImageCache.getInstance().addBitmapToMemoryCache(bean._id, decodedBmp);
                        holder.mjsdk_photo_item.setImageBitmap(decodedBmp);
                        bCacheExist = true;
                        holder.mjsdk_photo_loading.setVisibility(GONE);
                    }
                }
                // Downloads only when no local image was decoded and a url exists; with a null url
                // the loading indicator keeps its previous visibility.
                if (!bCacheExist && bean.url != null) {
                    String imgUrl = bean.url;
                    //判断本地缓存目录是否存在，不存在则创建
                    String catchDir = CommonUtil.getFilePath(bean.catchePath);
                    File catchPath = new File(catchDir);
                    if (!catchPath.exists()) {
                        catchPath.mkdirs();
                    }

                    holder.mjsdk_photo_loading.setVisibility(VISIBLE);
                    mjImageDownloader.loadImage(position, imgUrl, bean.catchePath, bean._id, photoWidth, new MJSdkImageDownLoader.AsyncImageLoaderListener() {

                        @Override
                        public void onImageLoader(int position,
                                                  Bitmap bitmap) {
                            Log.i("mjsdk", position + " image downloaded!");
                            // The callback's position selects the holder last bound there; the
                            // check against pos confirms that holder still belongs to this
                            // position.
                            PhotoItemViewHolder currHolder = holderMap.get(position);
                            MJSdkPhotoBean bean = photos.get(position);
                            if (currHolder.pos == position) {
                                if (bitmap != null) {
                                    // A redraw reruns getView for this position, which then finds
                                    // the bitmap in the memory cache or the newly saved file.
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.showMessage("图片下载失败！");
                                }
                            }
                        }
                    });
                }
            }

            return convertView;
        }
    }

    public interface JMMPhotoNavLeftBtnClickListener {
        void onNavLeftClickListener();
    }

    /**
     * Dispatches by view id for the header text toggle, the back button, the delete button and the
     * new-photo button.
     */
    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ID_HEADER_RIGHT_TXT) {
                // Toggling edit mode also swaps the bottom pane and the new-photo button and
                // clears any selection through switchSelectMode.
                bSelectMod = !bSelectMod;
                if (bSelectMod) {
                    mjsdk_nav_right_txt.setText("取消");
                    mjsdk_photo_bottom_pane.setVisibility(VISIBLE);
                    mjsdk_photo_new.setVisibility(GONE);
                } else {
                    mjsdk_nav_right_txt.setText("编辑");
                    mjsdk_photo_bottom_pane.setVisibility(GONE);
                    mjsdk_photo_new.setVisibility(VISIBLE);
                }
                photoGridAdapter.switchSelectMode(bSelectMod);
            } else if (id == ID_HEADER_BACK) {
                // Pending downloads are cancelled before the host's callback runs or the activity
                // finishes.
                mjImageDownloader.cancelTasks();
                if (mNavLeftListener != null) {
                    mNavLeftListener.onNavLeftClickListener();
                } else {
                    mActivity.finish();
                }
            } else if (id == ID_PHOTO_DEL) {
                List<MJSdkPhotoBean> selPhotos = photoGridAdapter.getSelectedPhotos();
                // One delete request per selected bean, sent synchronously with replies ignored;
                // select mode stays on afterwards with an empty selection.
                for (MJSdkPhotoBean bean : selPhotos) {
                    MJSdkPhotoReq.MJSdkPhotoDelReq req = new MJSdkPhotoReq.MJSdkPhotoDelReq();
                    req._id = bean._id;
                    MJSdk.getInstance().Execute(req.getString());
                }
                photoGridAdapter.clearSelectedPhotos();
                queryPhotoList();
            } else if (id == ID_PHOTO_NEW) {
                // The camera dialog from photoManager opens only when the permission result is
                // granted; its image comes back through onActivityResult.
                JMMPermissionUtil permissionUtil = new JMMPermissionUtil(mActivity, new JMMPermissionUtil.JMMPermissionResult() {
                    @Override
                    public void onPermissionResult(boolean permit) {
                        if (permit) {
                            photoManager.showCameraDialog(mActivity, PhotoType.HOUSE, false);
                        }
                    }
                });
                permissionUtil.reqCameraPermission();
            }
        }
    };

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        // Not cancelable by the system back handling; the key listener below dismisses it on a
        // back key press instead.
        progressDialog.setCancelable(false);

        progressDialog
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface paramDialogInterface) {
                    }
                });

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Acts only on ACTION_DOWN of the back key; returning false leaves the event
                // unconsumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    progressDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Creates the dialog on first use, then shows a default loading message.
     */
    public void showProgressDialog() {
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

    /**
     * Dismisses only a showing dialog, and any exception from dismiss is printed rather than
     * thrown.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
