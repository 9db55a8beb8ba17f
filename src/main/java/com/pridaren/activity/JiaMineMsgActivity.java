/*
 * Lets the signed-in user view and edit a profile: name, an industry and a career picked from
 * fixed lists, company, service region and avatar. The user bean from AccountManager fills the
 * form, and the stored region ids are turned into names through a CityList JSON read from SPUtil.
 * Confirm checks that all five fields are filled, then a background SaveUserInfoThread copies them
 * into the bean, sends the change through MJSdk, saves it locally and posts handler messages for
 * the progress dialog and the update broadcast. A newly picked avatar goes through
 * JMMPhotoCallback, which rescales the file and uploads it with FinalHttp.
 */
package com.pridaren.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaCityBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.common.manager.ListDialogManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetUserInfoRequest;
import cn.valririo.request.JiaModifyUserInfoRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.widget.MyCircleImageView;

import com.google.gson.Gson;
import com.jalreza.bean.PhotoType;
import com.jalreza.imagenote.JMMPhotoManager;
import com.jalreza.utils.ResponseBean;
import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.MyApplication;
import com.pridaren.MyDataCenter;
import com.pridaren.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaMineMsgActivity extends BaseBack2ExitActivity implements View.OnClickListener{
    /**
     * Options shown by the industry dialog; the chosen text goes into edt_hangye and is later
     * saved with setIndustry. Entries that end with a space keep that space in the saved value.
     */
    private static List<String> hangyeSelectionItems = new ArrayList<String>(8){
            {
                add("装修公司");
                add("材料供应商");
                add("工作室");
                add("地板 ");
                add("橱柜");
                add("壁纸");
                add("家具");
                add("网络平台");
            }
        };
    /**
     * Options shown by the career dialog; the chosen text goes into edt_job and is later saved
     * through setCareer.
     */
    private static List<String> jobSelectionItems = new ArrayList<String>(4){
             {
                 add("设计师");
                 add("管理层");
                 add("量房员");
                 add("工长 ");
             }
         };
    /**
     * Profile being edited; replaced by the getUserInfo response and changed in place by both the
     * save thread and the avatar upload before each stores it with AccountManager.save.
     */
    private UserInfoBean user;
    private Dialog hangyeSelectDialog,jobSelectDialog;
    /**
     * Selected service region, set either by refreshUserData from the cached city list or by the
     * picker result in onActivityResult; on save only the non-null entries are written to the user
     * and the request.
     */
    private JiaCityBean server_province,server_city,server_county;
    private JMMPhotoManager photoManager;
    private String headImg;
    private JMMPhotoCallback mPhotoCallback = new JMMPhotoCallback();

    /**
     * Handler message codes. HIDE_PROGRESS also selects the save branch in SaveUserInfoThread and
     * sends the user-info broadcast.
     */
    private final int SHOW_PROGRESS = 2;
    private final int HIDE_PROGRESS = 3;

    /**
     * Posted by mImgLoadListener after the application has loaded the header bitmap into
     * MyDataCenter.
     */
    private final int UIMSG_HEADERIMG_LOADED = 0;
    private final int UIMSG_HEADERIMG_CACHED = 1;

    /**
     * Read from boolean_extra; when true, saving or the title back button opens the home activity,
     * and the back key calls Utils.back2Exit, instead of just finishing.
     */
    private boolean back2exit;

    public class UserInfoResultBean extends ResponseBean {
        UserInfoBean result;
    }

    ActivityViewHolder viewHolder = new ActivityViewHolder();
    class ActivityViewHolder extends TitleViewHolder{
        EditText edt_name;
        TextView edt_hangye;
        TextView edt_company;
        TextView edt_job;
        TextView tv_confirm;
        TextView txt_city;
        MyCircleImageView iv_profile;
    }

    /**
     * Receives the file path of a photo picked through photoManager and turns it into the new
     * avatar.
     */
    private class JMMPhotoCallback implements JMMPhotoManager.PhotoReturnInterface {
        public void onNewPhotoReturn(final String path) {
            // If the file decodes, the full bitmap is cached in MyDataCenter and a copy scaled by
            // zoomImage toward 600 by 600 overwrites the same path as a PNG at quality 100, so the
            // smaller file is what gets uploaded. If decoding returns null, the original file is
            // uploaded unchanged.
            Bitmap bm = BitmapFactory.decodeFile(path);
            if( bm != null){
                MyDataCenter temp = MyDataCenter.getInstance();
                temp.SetHeaderBitmap(bm);

                temp = MyDataCenter.getInstance();
                Bitmap bm_scale = temp.zoomImage(bm, 600.0f, 600.0f);

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(path);
                    bm_scale.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // headImg points at the local file, so the refreshHead call after a successful upload
            // shows the picked image rather than the returned server URL.
            headImg = "file://"+path;
            showProgressDialog("正在上传...");
            AjaxParams params = new AjaxParams();
            try {
                // If the file cannot be opened the exception is printed and the post still goes
                // out without an avatar part.
                params.put("avatar", new File(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            FinalHttp finalHttp = new FinalHttp();
            // The bearer token from AccountManager authenticates the multipart post to
            // GPActionCode.IP plus /user/update.
            finalHttp.addHeader("Authorization", "Bearer " + AccountManager.getInstance().getToken());
            finalHttp.post(GPActionCode.IP + "/user/update", params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    try {
                        // Only result.avatar is read from the response and saved into user. A JSON
                        // error is just printed; the success toast, the action_update_avatar
                        // broadcast and the head refresh still run.
                        JSONObject jsonObject = new JSONObject((String) o);
                        JSONObject resultJson = jsonObject.optJSONObject("result");
                        if (resultJson != null) {
                            String avatar = resultJson.optString("avatar");
                            user.setAvatarUrl(avatar);
                            AccountManager.getInstance().save(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                    ToastUtil.showMessage("头像上传成功");
                    Intent intent = new Intent("action_update_avatar");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    refreshHead();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    hideProgressDialog();
                    ToastUtil.showMessage("头像上传失败"+(TextUtils.isEmpty(strMsg)?"":"，"+strMsg));
                }
            });
        }
    }

    /**
     * Runs UI work requested by the save thread and the load listener; as a field initializer it
     * is bound to the looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case UIMSG_HEADERIMG_LOADED:
                {
                    Bitmap bm = MyDataCenter.getInstance().GetHeaderImg();
                    if( bm != null)
                    {
                        viewHolder.iv_profile.setImageBitmap(bm);
                    }
                    break;
                }

                case SHOW_PROGRESS:
                    activity.showProgressDialog();
                    break;

                // Sent only after the save thread has stored the user with AccountManager, so
                // receivers of action_update_userinfo read the updated data.
                case HIDE_PROGRESS:{
                    Intent intent = new Intent("action_update_userinfo");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    activity.hideProgressDialog();
                    break;
                }
            }
        }
    };

    /**
     * Registered with MyApplication only when no header bitmap is cached yet; onSuccess hands off
     * to mHandler, and a failure leaves the current image.
     */
    private MyApplication.HeaderImgLoadListener mImgLoadListener = new MyApplication.HeaderImgLoadListener(){
        @Override
        public void onSuccess() {
            mHandler.sendEmptyMessage(UIMSG_HEADERIMG_LOADED);
        }
        @Override
        public void onFailed(){

        }
    };

    /**
     * Runs before any lifecycle callback, so AccountManager must already hold a user here; headImg
     * starts as that user's avatar URL.
     */
    public JiaMineMsgActivity(){
        photoManager = new JMMPhotoManager();
        user = AccountManager.getInstance().getUser();
        headImg = user.getAvatarUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Saving starts only when every form field is filled; otherwise hasError has
                // already shown a toast.
                if (hasError()) {
                    return;
                }
                // Built with HIDE_PROGRESS, the only value its run method acts on.
                SaveUserInfoThread saveThread = new SaveUserInfoThread(HIDE_PROGRESS);
                saveThread.start();
                break;
            case R.id.iv_profile:
                photoManager.showCameraDialog(activity, PhotoType.PROFILE, false);
                break;
            case R.id.edt_hangye:
                buildHangyeDialog(activity);
                break;
            case R.id.edt_job:
                buildJobDialog(activity);
                break;
            case R.id.txt_city:
                IntentUtil.getInstance().toJiaSelectCityActivity(activity);
                break;
        }
    }

    /**
     * The dialog returned by showListDialog is stored in hangyeSelectDialog before any item can be
     * tapped, which lets the item listener fill edt_hangye and then dismiss it through that field.
     */
    private void buildHangyeDialog(BaseActivity activity) {
        //显示选择对话框
        hangyeSelectDialog = ListDialogManager.getInstance().showListDialog(
            activity,
            "选择行业",
            hangyeSelectionItems,
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    refreshHangye(position);
                    hangyeSelectDialog.dismiss();
                }
            }
        );
    }

    private void refreshHangye(int position) {
        viewHolder.edt_hangye.setText(hangyeSelectionItems.get(position));
    }

    /**
     * Shows the career list. This dialog is also stored in hangyeSelectDialog, and its listener
     * dismisses it through that field after filling edt_job.
     */
    private void buildJobDialog(BaseActivity activity) {
        //显示选择对话框
        hangyeSelectDialog = ListDialogManager.getInstance().showListDialog(
            activity,
            "选择职业",
            jobSelectionItems,
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    refreshJob(position);
                    hangyeSelectDialog.dismiss();
                }
            }
        );
    }

    private void refreshJob(int position) {
        viewHolder.edt_job.setText(jobSelectionItems.get(position));
    }

    /**
     * Checks name, industry, career, company and city in that order and stops at the first empty
     * one, so each tap shows at most one toast.
     */
    private boolean hasError() {
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.edt_name))) {
            ToastUtil.showMessage("请填写用户姓名");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.edt_hangye))) {
            ToastUtil.showMessage("请填写行业");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.edt_job))) {
            ToastUtil.showMessage("请填写职业");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.edt_company))) {
            ToastUtil.showMessage("请填写公司");
            return true;
        }
        if (EmptyUtils.isEmpty(StringUtils.getString(viewHolder.txt_city))) {
            ToastUtil.showMessage("请选择服务城市");
            return true;
        }
        return false;
    }

    /**
     * On back, clears the application's header-load listener and finishes. Every key, back
     * included, returns false here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.getInstance().SetLoadListener(null);
            finish();
        }

        return false;
    }
    /**
     * A back key-down is consumed here and returns true. Without back2exit the header-load
     * listener is removed and the activity finishes; with it, Utils.back2Exit runs. All other
     * events go to the superclass.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!back2exit) {
                MyApplication.getInstance().SetLoadListener(null);
                finish();
            } else {
                Utils.back2Exit();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.jia_mymsg_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        viewHolder.mjsdk_nav_left.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_head_title.setText("个人信息");
        viewHolder.mjsdk_nav_right.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.tv_confirm.setOnClickListener(this);
        viewHolder.txt_city.setOnClickListener(this);
        viewHolder.iv_profile.setOnClickListener(this);
        viewHolder.edt_hangye.setOnClickListener(this);
        viewHolder.edt_job.setOnClickListener(this);
    }

    /**
     * Connects the photo callback to photoManager, reads the back2exit flag from the launch intent
     * and marks the account as in personal-info editing through setEditPersonalInfo.
     */
    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();

        photoManager.setPhotoReturn(mPhotoCallback);
        back2exit = activity.getIntent().getBooleanExtra("boolean_extra", false);
        AccountManager.getInstance().setEditPersonalInfo(true);
    }

    /**
     * With back2exit the title back button opens the home activity instead of the default back
     * handling; in both cases the header-load listener is removed.
     */
    @Override
    public void onBackClick(View view) {
        if (back2exit) {
            IntentUtil.getInstance().toJiaHomeActivity(activity);
        } else {
            super.onBackClick(view);
        }
        MyApplication.getInstance().SetLoadListener(null);
    }

    /**
     * Builds a request task whose onNormal, when given a non-null response, replaces user with it,
     * saves it and refreshes both the form and the avatar from that copy.
     */
    private void getUserInfo() {
        JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
        JiaBaseAsyncHttpTask jiaBaseAsyncHttpTask = new JiaBaseAsyncHttpTask(activity,request) {
            @Override
            public void onStart() {
            }

            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                if( rest != null){
                    user = (UserInfoBean) rest;
                    AccountManager.getInstance().save(user);
                    headImg = user.getAvatarUrl();
                    refreshUserData();
                    refreshHead();
                }
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /**
     * Fills the form from the cached user. A header bitmap already cached in MyDataCenter is shown
     * at once and the listener is cleared; otherwise mImgLoadListener waits for the load.
     */
    @Override
    protected void initViewDisplayBody() {
        super.initViewDisplayBody();
        getUserInfo();
        refreshUserData();
        Bitmap bm = MyDataCenter.getInstance().GetHeaderImg();
        if( bm != null)
        {
            viewHolder.iv_profile.setImageBitmap(bm);
            MyApplication.getInstance().SetLoadListener(null);
        }
        else
        {
            MyApplication.getInstance().SetLoadListener(mImgLoadListener);
        }
    }

    /**
     * ViewUtils loads headImg into the avatar view, passing jia_add_img as the default drawable.
     */
    private void refreshHead() {
        ViewUtils.getInstance().setContent(viewHolder.iv_profile, headImg, R.drawable.jia_add_img);
    }

    private void refreshUserData() {
        viewHolder.edt_name.setText(user.getName());
        viewHolder.edt_hangye.setText(user.getIndustry());
        viewHolder.edt_job.setText(user.getCareer());
        viewHolder.edt_company.setText(user.getCorporation());
        // Region names are resolved only when the user has both a province id and a city id.
        if( !TextUtils.isEmpty(user.getServer_province()) && !TextUtils.isEmpty(user.getServer_city())) {
            try {
                String adress = SPUtil.getInstance(activity).getSP("CityList");
                JSONObject jsonObject = new JSONObject(adress);
                // In the CityList JSON, province maps a province id to its name, city maps a
                // province id to an object of city ids, and county is keyed by province id, a
                // hyphen and city id. For example, province 11 with city 1101 looks up its county
                // under "11-1101". A lookup that finds no object leaves the earlier server_*
                // value, and an unknown id inside a found object gives an empty name from
                // optString.
                JSONObject provinceJson = jsonObject.optJSONObject("province");
                if( provinceJson != null){
                    server_province = new JiaCityBean();
                    server_province.id = user.getServer_province();
                    server_province.name = provinceJson.optString(server_province.id);
                }

                //获取市
                JSONObject citysJson = jsonObject.optJSONObject("city");
                JSONObject cityJson = (citysJson != null && server_province != null) ? citysJson.optJSONObject(server_province.id) : null;
                if( cityJson != null) {
                    server_city = new JiaCityBean();
                    server_city.id = user.getServer_city();
                    server_city.name = cityJson.optString(server_city.id);
                }

                //获取区县
                JSONObject countysJson = jsonObject.optJSONObject("county");
                if( server_province != null &&  server_city != null) {
                    JSONObject countyJson = countysJson != null ? countysJson.optJSONObject(server_province.id+"-"+server_city.id) : null;
                    if(countyJson != null) {
                        server_county = new JiaCityBean();
                        server_county.id = user.getServer_county();
                        server_county.name = countyJson.optString(server_county.id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The label is rebuilt as the province, then a space and the city, then a space and the
        // county, skipping any that are null.
        if(server_province != null)
            viewHolder.txt_city.setText(server_province.name);
        if(server_city != null)
            viewHolder.txt_city.append(" "+server_city.name);
        if(server_county != null){
            viewHolder.txt_city.append(" "+server_county.name);
        }
    }


    /**
     * The msg value picks the branch in run.
     */
    private class SaveUserInfoThread extends Thread {
        private int msg;

        public SaveUserInfoThread(int _msg) {
            msg = _msg;
        }

        public void run() {
            super.run();

            Gson mReqJson = new Gson();

            switch(msg){
                case HIDE_PROGRESS:
                {
                    // Form text is copied into user first so that the request and the local save
                    // carry the same values. A region id is overwritten only when that region is
                    // set, otherwise the earlier id stays.
                    user.setName(StringUtils.getString(viewHolder.edt_name));
                    user.setIndustry(StringUtils.getString(viewHolder.edt_hangye));
                    user.setCareer(StringUtils.getString(viewHolder.edt_job));
                    user.setCorporation(StringUtils.getString(viewHolder.edt_company));
                    if (server_province != null)
                        user.setServer_province(server_province.id);
                    if (server_city != null)
                        user.setServer_city(server_city.id);
                    if (server_county != null)
                        user.setServer_county(server_county.id);

                    JiaModifyUserInfoRequest request = new JiaModifyUserInfoRequest();
                    request.setCorporation(user.getCorporation());
                    request.setName(user.getName());
                    request.setCareer(user.getCareer());
                    request.setIndustry(user.getIndustry());
                    if (server_province != null)
                        request.setServer_province(server_province.id);
                    if (server_city != null)
                        request.setServer_city(server_city.id);
                    if (server_county != null)
                        request.setServer_county(server_county.id);
                    // Gson turns the request into the JSON string that MJSdk.Execute receives.
                    String sreq = mReqJson.toJson(request);

                    // The progress and broadcast messages go through mHandler and run on its
                    // thread, while this thread goes on to Execute and the local save.
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    MJSdk.getInstance().Execute(sreq);

                    AccountManager.getInstance().save(user);

                    mHandler.sendEmptyMessage(HIDE_PROGRESS);

                    // After saving, the screen opens home when back2exit is set and finishes
                    // otherwise.
                    if (back2exit) {
                        IntentUtil.getInstance().toJiaHomeActivity(activity);
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 with RESULT_OK carries up to three JiaCityBean extras that replace
        // province, city and county and rebuild the label as refreshUserData does. Code 17 with
        // RESULT_OK and no data is ignored. Every other result goes to photoManager, which can
        // lead to onNewPhotoReturn.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            server_province = (JiaCityBean)data.getSerializableExtra("bean_extra");
            server_city = (JiaCityBean)data.getSerializableExtra("bean_extra2");
            server_county = (JiaCityBean)data.getSerializableExtra("bean_extra3");

            if(server_province != null)
                viewHolder.txt_city.setText(server_province.name);
            if(server_city != null)
                viewHolder.txt_city.append(" "+server_city.name);
            if(server_county != null){
                viewHolder.txt_city.append(" "+server_county.name);
            }
        }else if(requestCode == 17 && resultCode == Activity.RESULT_OK && data == null){

        } else {
            photoManager.onActivityResult(PhotoType.PROFILE, requestCode, resultCode, data, this);
        }
    }
}
