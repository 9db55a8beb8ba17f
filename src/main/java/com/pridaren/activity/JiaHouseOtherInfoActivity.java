/*
 * Edits a house's extra details: community and building text, a bedroom/living-room/bathroom
 * count, and client memo fields, which are saved through MJSdk. The launching intent supplies the
 * house under "house" and an optional MJHouseBaseInfoBean JSON under "string_extra". Before
 * filling the fields from the house and then from that JSON, initViewDisplayBody requests calendar
 * permission and either uses a cached location or starts a location request. Location results
 * reach initLocationList through mLocationHandler, which builds a spinner of place names. When the
 * title bar's done text is tapped and the save succeeds, the screen adds a calendar reminder,
 * broadcasts the updated JSON under "action_house_base_info" and finishes.
 */
package com.pridaren.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaLocationBean;
import cn.valririo.bean.KeyValueBean;
import cn.valririo.bean.MJHouseBaseInfoBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.Utils;
import cn.valririo.dialog.SpinnerDialogManager;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.util.NumberPickDialogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.GSONUtil;
import com.jalreza.utils.JMMPermissionUtil;
import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.MyApplication;
import com.pridaren.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
*其他信息界面
*/
public class JiaHouseOtherInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * A single holder for the activity's lifetime; initViewHolder returns this same instance.
     */
    private ActivityViewHolder viewHolder = new ActivityViewHolder();
    /**
     * Null until initNoteInfo parses the incoming JSON or SaveNoteInfo creates one; showDateDialog
     * reads its stored client time.
     */
    private MJHouseBaseInfoBean baseinfo;
    private MJHouseBean houseBean;
    /**
     * Incoming memo JSON; after a successful save it is replaced with the JSON of the saved bean
     * before being broadcast.
     */
    private String sNoteInfo;

    /**
     * Room counts default to 2, 2 and 1; the number picker starts from these values, and parsed
     * memo data or a confirmed pick overwrites them.
     */
    private int mRoomNum1 = 2;
    private int mRoomNum2 = 2;
    private int mRoomNum3 = 1;
    private JiaLocationBean mLocationBean;
    private MyLocationListener mMyLocationListener = new MyLocationListener();
    private SpinnerDialogManager mSpinnerDlg;
    /**
     * One entry per place name, each keyed by the name and carrying a callback that holds its
     * index; it stays null until initLocationList runs, and while null the location icon does
     * nothing.
     */
    private List<KeyValueBean<String, CallBack>> mSpinnerList;
    private final String fileTag = "HOUSE_MEMO";
    private JMMPermissionUtil mPermissionUtil;
    /**
     * Calendar read and write permissions, requested at startup and checked again before a
     * reminder is written.
     */
    private String[] sPerms = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};


    @Override
    protected int getLayoutResId() {
        return R.layout.jia_house_other_info_activity;
    }

    @Override
    protected TitleViewHolder initViewHolder() {
        return viewHolder;
    }

    @Override
    protected void initViewDisplayHead() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        viewHolder.mjsdk_head_title.setText("查看量房");
        viewHolder.mjsdk_nav_right_txt.setVisibility(View.VISIBLE);
        viewHolder.mjsdk_nav_right_txt.setText("完成");
    }

    @Override
    protected void initListener() {
        super.initListener();
        viewHolder.mjsdk_nav_right_txt.setOnClickListener(this);
        viewHolder.edt_house_more_location.setOnClickListener(this);
        viewHolder.edt_house_more_struct.setOnClickListener(this);
        viewHolder.edt_house_more_time.setOnClickListener(this);
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        houseBean = (MJHouseBean) activity.getIntent().getSerializableExtra("house");
        sNoteInfo = activity.getIntent().getStringExtra("string_extra");
        mSpinnerDlg = new SpinnerDialogManager();
    }

    @Override
    protected void initViewDisplayBody() {
        super.initViewDisplayBody();

        mPermissionUtil = new JMMPermissionUtil(activity, new JMMPermissionUtil.JMMPermissionResult() {
            @Override
            public void onPermissionResult(boolean b) {

            }
        });
        // The result callback is empty, so the outcome is not used here; insertMJCalendar checks
        // the permission again on its own.
        mPermissionUtil.reqPermission(this, sPerms);

        MyApplication.getInstance().setLocationResultListener(mMyLocationListener);
        boolean bStatus = MyApplication.getInstance().getLocationStatus();
        // With a cached location, initLocationList runs twice: once directly on the next lines and
        // once later when the handler processes message 0. Because the direct call comes before
        // initBaseInfo, the community field can first get the first place name and then be
        // overwritten by house or memo values.
        if (bStatus) {
            mLocationHandler.sendEmptyMessage(0);
            mLocationBean = MyApplication.getInstance().getLocationBean();
            initLocationList();
        } else {
            // With no cached location, it starts locating and relies on MyLocationListener to
            // deliver the result.
            MyApplication.getInstance().startLocation(0);
        }
        // House values are set first and memo values second, so non-null memo values win.
        initBaseInfo();
        initNoteInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mjsdk_nav_right_txt:
                SaveNoteInfo();                 //保存备忘录信息
                break;

            case R.id.edt_house_more_location:
                // Hides the keyboard before opening the place spinner anchored to the location
                // icon.
                InputMethodManager inputmanger = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(viewHolder.edt_house_more_location.getWindowToken(), 0);
                if (mSpinnerList != null) {
                    mSpinnerDlg.show(activity, viewHolder.edt_house_more_location, mSpinnerList, -1, -1, R.drawable.pop_list_bg);
                }
                break;

            case R.id.edt_house_more_struct:
                showNumberDialog();
                break;

            case R.id.edt_house_more_time:
                showDateDialog();
                break;

            case R.id.edt_house_community:
                MyApplication.getInstance().setLocationResultListener(null);
                break;
        }
    }

    private void initBaseInfo() {
        if (houseBean != null) {
            viewHolder.edt_house_community.setText(houseBean.village);
            viewHolder.edt_house_building.setText(houseBean.buildingNo);
        }
    }

    private void initNoteInfo() {
        if (sNoteInfo != null) {
            // Only NumberFormatException is caught; any other exception thrown by Gson while
            // parsing passes up to the caller.
            try {
                baseinfo = GSONUtil.gson.fromJson(sNoteInfo, new TypeToken<MJHouseBaseInfoBean>() {
                }.getType());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (baseinfo != null) {
            if (baseinfo.village != null) {
                viewHolder.edt_house_community.setText(baseinfo.village);
            }
            if (baseinfo.buildingNo != null) {
                viewHolder.edt_house_building.setText(baseinfo.buildingNo);
            }

            // Room counts are copied without null checks; for example 3, 2 and 1 display as
            // "3室2厅1卫".
            mRoomNum1 = baseinfo.beddingRooms;
            mRoomNum2 = baseinfo.livingRooms;
            mRoomNum3 = baseinfo.washingRooms;
            String txt = String.format("%d室%d厅%d卫", mRoomNum1, mRoomNum2, mRoomNum3);
            viewHolder.edt_house_struct.setText(txt);

            // baseinfo.memoInfo must be present here; each memo field is copied only when
            // non-null, so otherwise the field keeps its layout text.
            if (baseinfo.memoInfo.clientName != null) {
                viewHolder.edt_name.setText(baseinfo.memoInfo.clientName);
            }
            if (baseinfo.memoInfo.clientPhone != null) {
                viewHolder.edt_phone.setText(baseinfo.memoInfo.clientPhone);
            }
            if (baseinfo.memoInfo.clientAddress != null) {
                viewHolder.edt_addr.setText(baseinfo.memoInfo.clientAddress);
            }
            if (baseinfo.memoInfo.clientTime != null) {
                viewHolder.edt_date.setText(baseinfo.memoInfo.clientTime);
            }
            if (baseinfo.memoInfo.clientNote != null) {
                viewHolder.edt_info.setText(baseinfo.memoInfo.clientNote);
            }
        }
    }

    private void SaveNoteInfo() {
        // With no incoming memo, a fresh bean is created; every field is then overwritten from the
        // views and the room counts.
        if (baseinfo == null) {
            baseinfo = new MJHouseBaseInfoBean();
        }
        baseinfo.village = StringUtils.getString(viewHolder.edt_house_community);
        baseinfo.buildingNo = StringUtils.getString(viewHolder.edt_house_building);

        baseinfo.beddingRooms = mRoomNum1;
        baseinfo.livingRooms = mRoomNum2;
        baseinfo.washingRooms = mRoomNum3;

        baseinfo.memoInfo.clientName = StringUtils.getString(viewHolder.edt_name);
        baseinfo.memoInfo.clientPhone = StringUtils.getString(viewHolder.edt_phone);
        baseinfo.memoInfo.clientAddress = StringUtils.getString(viewHolder.edt_addr);
        baseinfo.memoInfo.clientTime = StringUtils.getString(viewHolder.edt_date);
        baseinfo.memoInfo.clientNote = StringUtils.getString(viewHolder.edt_info);

        MJSdkReqBean.SdkUpdateMemoInfo req = new MJSdkReqBean.SdkUpdateMemoInfo();
        // The update is addressed by the house's _id, so houseBean must have been supplied.
        req.identifer._id = houseBean._id;
        req.data = baseinfo;

        // Execute returns the response as a JSON string; optInt yields 0 when "errorCode" is
        // absent, so a response without that key counts as success.
        String sret = MJSdk.getInstance().Execute(req.getString());
        Log.d("mjlf4.0", "update memo info ret:" + sret);
        try {
            JSONObject jret = new JSONObject(sret);
            int errCode = jret.optInt("errorCode");
            if (errCode == 0) {
                ToastUtil.showMessage("保存成功！");
                // Adds the calendar reminder before broadcasting and finishing.
                insertMJCalendar();

                Intent intent = new Intent("action_house_base_info");
                sNoteInfo = (new Gson()).toJson(baseinfo);
                // Uses the same "string_extra" key this screen reads its memo from, and carries
                // the values just saved.
                intent.putExtra("string_extra", sNoteInfo);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                finish();
            } else {
                String errMessage = jret.optString("errorMessage");
                ToastUtil.showMessage(errMessage);
            }
        } catch (JSONException e) {
            // An unparsable response prints a stack trace with no message to the user, and the
            // screen stays open.
            e.printStackTrace();
        }
    }

    private void initLocationList() {
        // When getPoi returns null, no spinner is built and the location service is not stopped.
        List<String> mList = mLocationBean.getPoi();
        if (mList != null) {
            mSpinnerList = new ArrayList<>(mList.size());
            for (int i = 0; i < mList.size(); i++) {
                String poi = mList.get(i);
                mSpinnerList.add(new KeyValueBean<>(poi, (CallBack) new LocationSpinnerCallBack(i)));
            }
            // Fills the community field with the first place name only when it is still empty, so
            // text from the house or memo is kept.
            if (mList.size() > 0 && viewHolder != null) {
                if (viewHolder != null) {
                    String sAddr = viewHolder.edt_house_community.getText().toString();
                    if (sAddr.isEmpty()) {
                        viewHolder.edt_house_community.setText(mList.get(0));
                    }
                }
            }
            // Stops location updates once the list is built.
            MyApplication.getInstance().StopLocationService();
        }
    }

    /**
     * Stores only an index and reads mLocationBean's place list at the moment of selection.
     */
    class LocationSpinnerCallBack extends CallBack {
        public int mPos;

        public LocationSpinnerCallBack(int pos) {
            this.mPos = pos;
        }

        @Override
        public void execute() {

            List<String> mList = mLocationBean.getPoi();
            viewHolder.edt_house_community.setText(mList.get(mPos));
        }
    }

    private class MyLocationListener implements MyApplication.LocationListener {
        @Override
        public void onLocationResult(JiaLocationBean bean) {
            // Stores the result and posts to the handler so that initLocationList runs from the
            // handler's message queue; the listener then unregisters itself, so only the first
            // result is used.
            mLocationBean = bean;
            mLocationHandler.sendEmptyMessage(0);
            MyApplication.getInstance().setLocationResultListener(null);
        }
    }

    /*-------------------户型---------------------------*/

    private void showNumberDialog() {
        // The picker starts at the current counts; only a confirmed dialog reads columns 1 to 3
        // back and reformats the text, and a cancel leaves everything unchanged.
        final NumberPickDialogUtil dialogUtil = new NumberPickDialogUtil(activity, mRoomNum1, mRoomNum2, mRoomNum3);
        dialogUtil.createNumberPicKDialog();
        dialogUtil.setDlgListener(new NumberPickDialogUtil.DialogReturn() {
            @Override
            public void onDialogCompleted(boolean yes) {
                if (yes) {
                    mRoomNum1 = dialogUtil.GetNumViewVal(1);
                    mRoomNum2 = dialogUtil.GetNumViewVal(2);
                    mRoomNum3 = dialogUtil.GetNumViewVal(3);

                    String txt = String.format("%d室%d厅%d卫", mRoomNum1, mRoomNum2, mRoomNum3);
                    viewHolder.edt_house_struct.setText(txt);
                }
            }
        });
    }

    /*----------------------------时间dialog-------------------------*/

    private void showDateDialog() {
        // Zero in y means no usable stored date, either because none exists or because parsing
        // failed, so the dialog falls back to today. The dialog is seeded from the saved memo
        // time, not from the current text of edt_date.
        int y = 0, m = 0, d = 0;
        if (baseinfo != null && baseinfo.memoInfo.clientTime != null) {
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format1.parse(baseinfo.memoInfo.clientTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                y = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
                m = cal.get(Calendar.MONTH);
                d = cal.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (y == 0) {
            Calendar cal = Calendar.getInstance();
            y = cal.get(Calendar.YEAR);
            m = cal.get(Calendar.MONTH);
            d = cal.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.Panel,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker,
                                          int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // The 8:00 time set here is dropped by the yyyy-MM-dd pattern; only the
                        // date text is kept.
                        cal.set(year, monthOfYear, dayOfMonth, 8, 0);
                        Date settingDate = cal.getTime();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = formatter.format(settingDate);
                        viewHolder.edt_date.setText(dateString);
                    }
                }, y, m, d);
        dialog.show();
    }

    private void insertMJCalendar() {
        // getText().toString() returns a string, so the null check passes. Empty or unparsable
        // text ends in the ParseException branch and no reminder is added.
        String sCalendarDate = viewHolder.edt_date.getText().toString();
        if (sCalendarDate != null) {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = format.parse(sCalendarDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int y = cal.get(Calendar.YEAR);
                int m = cal.get(Calendar.MONTH);
                int d = cal.get(Calendar.DAY_OF_MONTH);

                Calendar cal2 = Calendar.getInstance();
                // The reminder is placed at 8:00 local time on the chosen day, and its epoch
                // milliseconds go to addCalendarEvent.
                cal2.set(y, m, d, 8, 0);
                Date settingDate = cal2.getTime();


                // The title is built from houseBean's village and buildingNo, not from the edited
                // fields, and the same title is passed to deleteCalendarEvent right before the
                // add.
                String sTitle = "【智能空间测量】" + houseBean.village + houseBean.buildingNo + " 量房提示";
                String sDesc =  "【智能空间测量】提示您：" + houseBean.village + " " + houseBean.buildingNo + "有量房日程安排哦！";

                //加日历事件提醒
                boolean bPermit = JMMPermissionUtil.checkPermission(activity, sPerms);
                if (bPermit) {
                    Utils.deleteCalendarEvent(activity, sTitle);
                    Utils.addCalendarEvent(activity, sTitle, sDesc, settingDate.getTime());
                } else {
                    // Without permission, this save only requests it and adds no event; the screen
                    // finishes right after, so this save does not try again.
                    mPermissionUtil.reqPermission(activity, sPerms);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Created during field initialization; handleMessage ignores the message and only rebuilds the
     * place list from mLocationBean.
     */
    private Handler mLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initLocationList();
        }
    };

    class ActivityViewHolder extends TitleViewHolder {
        EditText edt_house_community, edt_house_building, edt_name, edt_phone, edt_addr, edt_info;
        TextView edt_house_struct, edt_date;
        ImageView edt_house_more_location, edt_house_more_struct, edt_house_more_time;
    }

}
