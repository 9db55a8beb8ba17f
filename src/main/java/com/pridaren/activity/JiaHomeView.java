/*
 * Builds the home panel: an advert banner carousel above a list of at most ten of the user's
 * houses, read from MJSdk through blocking Execute calls. House queries and deletes may answer
 * with a waitEvent name; that name and the pending operation (ASYNC_TASK_INIT or ASYNC_TASK_DEL)
 * are kept in sWaitEvent and mAsyncTask, and SdkEventListener finishes the operation when an SDK
 * event of that name arrives. List and banner updates are routed through mHandler as EVENT_*
 * messages. The owning activity must forward onResume, onPause and onDestroy so the banner timer
 * runs only while shown and the SDK listener is released.
 */
package com.pridaren.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.adapter.MJHouseListAdapter;
import cn.valririo.bean.JiaAdvertBean;
import cn.valririo.bean.KeyValueBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.dialog.JiaAddHouseDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.dialog.SpinnerDialogManager;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaGetAdvertRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.GSONUtil;
import cn.valririo.widget.SwitchGroup;
import cn.valririo.widget.SwitchLayout;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaHomeView extends LinearLayout implements View.OnClickListener {
    /**
     * ASYNC_TASK_* record which pending operation a matching SDK event should finish; -1 in
     * mAsyncTask means none.
     */
    private static final int ASYNC_TASK_INIT = 0;
    private static final int ASYNC_TASK_DEL = 1;
    /**
     * EVENT_* are only message codes for mHandler, so they may share values with ASYNC_TASK_*.
     */
    private static final int EVENT_UPDATE_LIST = 0;
    private static final int EVENT_UPDATE_BANNER = 1;
    private static final int EVENT_REFRESH_LIST = 2;

    BaseTitleActivity mActivity;
    private SdkEventListener mListener;
    /**
     * Row index from the last long click; the spinner callbacks and EVENT_REFRESH_LIST all act on
     * this row.
     */
    private int mPosition;
    private SwitchGroup liangfang_ad;
    private TextView liangfang_last, liangfang_list, houselist_null;
    private ImageView house_new;
    private ListView houselist;
    private LinearLayout layout;

    private String sWaitEvent;
    private int mAsyncTask = -1;
    /**
     * Banner page period in milliseconds, applied on each onResume.
     */
    private int mTimerPeriod = 3000;
    private List<MJHouseBean> mHouseList;
    private MJHouseListAdapter mHouseAdapter;
    private SpinnerDialogManager spinnerDlg;
    private List<KeyValueBean<String, CallBack>> spinnerList;
    private String[] mHouseExtraFunc = {"复制", "删除"};

    /**
     * A Handler built with no Looper argument is tied to the thread that constructs this view, so
     * every list and banner change runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_UPDATE_LIST:
                    // Visibility only moves toward the list here; an empty result leaves the
                    // current views as they are.
                    if (mHouseList != null && mHouseList.size() > 0) {
                        houselist_null.setVisibility(View.GONE);
                        houselist.setVisibility(View.VISIBLE);
                    }
                    mHouseAdapter.setList(mHouseList);
                    break;
                case EVENT_UPDATE_BANNER:
                    String response = msg.getData().getString("advert");
                    JSONArray jlist = null;
                    try {
                        // The raw response must be a JSON array; it is re-serialized and handed to
                        // Gson to build the advert beans.
                        jlist = new JSONArray(response);
                        String sList = jlist.toString();
                        List<JiaAdvertBean> adverts = GSONUtil.fromJson(sList, new TypeToken<List<JiaAdvertBean>>() {
                        }.getType());
                        // Stored before the pages are built so that banner page i and
                        // mAdvertRes.get(i) always refer to the same advert.
                        mAdvertRes = adverts;
                        String[] resUrls = new String[mAdvertRes.size()];
                        for (int i = 0; i < mAdvertRes.size(); i++)
                            resUrls[i] = mAdvertRes.get(i).imgSrc;
                        liangfang_ad.initSwitchPage(resUrls);
                        invalidate();
                    } catch (JsonSyntaxException e) {
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case EVENT_REFRESH_LIST:
                    // Drops the row picked by the last long click after a deferred delete
                    // succeeds.
                    mHouseList.remove(mPosition);
                    mHouseAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private SwitchLayout.ClickEventListener mBannerClickListener = new SwitchLayout.ClickEventListener() {
        @Override
        public void onClick(int position) {
            // Until adverts arrive mAdvertRes is null, so taps on the three placeholder pages do
            // nothing; the size check also covers a page count that differs from the advert count.
            if (mAdvertRes != null && position < mAdvertRes.size()) {
                String url = mAdvertRes.get(position).url;
                if (url != null) {
                    IntentUtil.getInstance().toJiaNormalWebActivity(mActivity, 1, url);
                }
            }
        }
    };

    private List<JiaAdvertBean> mAdvertRes;

    public JiaHomeView(Context context, BaseTitleActivity activity) {
        super(context);
        mActivity = activity;
        // Inflated without a parent and then added with MATCH_PARENT params so the layout fills
        // this view.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jia_home_liangfang_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layout, lp);

        liangfang_ad = (SwitchGroup) layout.findViewById(R.id.liangfang_ad);
        liangfang_last = (TextView) layout.findViewById(R.id.liangfang_last);
        liangfang_list = (TextView) layout.findViewById(R.id.liangfang_list);
        houselist_null = (TextView) layout.findViewById(R.id.houselist_null);
        houselist = (ListView) layout.findViewById(R.id.houselist);
        house_new = (ImageView) layout.findViewById(R.id.house_new);
        liangfang_list.setOnClickListener(this);
        house_new.setOnClickListener(this);
        liangfang_ad.setClickListener(mBannerClickListener);

        houselist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the menu opens because the menu callbacks read mPosition only when
                // an entry is chosen.
                mPosition = position;

                LinearLayout header = (LinearLayout) view;
                View right = header.findViewById(R.id.tv_go);
                // The menu is anchored to the row's tv_go child; spinnerDlg and spinnerList are
                // filled by initSpinnerDlg at the end of the constructor, before any touch can
                // arrive.
                spinnerDlg.show(mActivity, right, spinnerList,
                        0, -1, R.drawable.pop_list_bg);
                return true;
            }
        });

        houselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                IntentUtil.getInstance().toJiaLookMyHouseActivity(mActivity, mHouseList.get(position), false, false, false, null, false);

            }
        });

        // Three placeholder pages are shown until initBanner's reply replaces them.
        liangfang_ad.initSwitchPage(new int[]{R.drawable.com_custumer, R.drawable.com_custumer, R.drawable.com_custumer}, null);

        // Created before initData, which clears and refills this list.
        mHouseList = new ArrayList<>();
        mListener = new SdkEventListener();
        // Registered before initData so an event named by the query's waitEvent is not missed.
        MJSdk.getInstance().regMessageListener(mListener);
        mHouseAdapter = new MJHouseListAdapter(mActivity);
        houselist.setAdapter(mHouseAdapter);
        initBanner();
        initData();
        initSpinnerDlg();
    }

    /**
     * Must be called when the host is destroyed, or the SDK keeps a listener that refers to this
     * view.
     */
    public void onDestroy() {
        MJSdk.getInstance().unregMessageListener(mListener);
        liangfang_ad.stopTimer();
    }

    public void onPause() {
        liangfang_ad.stopTimer();
    }

    public void onResume() {
        liangfang_ad.setTimerSwitch(mTimerPeriod);
    }

    /**
     * Blocking query: the reply's "result" object supplies "waitEvent" and "houses"; only the
     * first ten houses are kept, so a reply with 14 houses fills indices 0 to 9. When waitEvent is
     * set, SdkEventListener calls this again once that event fires.
     */
    public void initData() {
        mHouseList.clear();
        MJSdkReqBean.SdkQueryMyHouse req = new MJSdkReqBean.SdkQueryMyHouse();
        Log.i("jmm", "init homeview data...");
        String sret = MJSdk.getInstance().Execute(req.getString());
        Log.i("jmm", "geted house list.");
        try {
            JSONObject jret = new JSONObject(sret);
            // A reply without a "result" object is read as one with no houses and no wait event.
            jret = jret.has("result") ? jret.getJSONObject("result") : new JSONObject();
            sWaitEvent = jret.optString("waitEvent");
            // Set even when waitEvent is empty; SdkEventListener ignores events while sWaitEvent
            // is empty, so no rerun happens then.
            mAsyncTask = ASYNC_TASK_INIT;

            JSONArray jlist = jret.optJSONArray("houses");
            if (jlist != null) {
                String sList = jlist.toString();
                List<MJHouseBean> allHouses = GSONUtil.fromJson(sList, new TypeToken<List<MJHouseBean>>(){}.getType());
                if (allHouses.size() > 0) {
                    for (int index = 0; index < allHouses.size() && index < 10; index++) {
                        mHouseList.add(allHouses.get(index));
                    }
                }
            }

            // Posted rather than applied directly; the handler hands the list to the adapter.
            mHandler.sendEmptyMessage(EVENT_UPDATE_LIST);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one menu entry per mHouseExtraFunc label, giving each callback its array index: index
     * 0 opens the edit dialog and index 1 the delete confirmation.
     */
    private void initSpinnerDlg() {
        if (spinnerDlg == null) {
            spinnerDlg = new SpinnerDialogManager();
        }

        spinnerList = null;
        spinnerList = new ArrayList<>(mHouseExtraFunc.length);
        for (int i = 0; i < mHouseExtraFunc.length; i++) {
            spinnerList.add(new KeyValueBean<>(mHouseExtraFunc[i], new HouseSpinnerCallback(i)));
        }
    }

    /**
     * Menu callback whose spinnerIndex picks the action applied to the house at mPosition.
     */
    class HouseSpinnerCallback extends CallBack {
        private int spinnerIndex;

        public HouseSpinnerCallback(int index) {
            this.spinnerIndex = index;
        }

        @Override
        public void execute() {
            super.execute();

            switch (spinnerIndex){
                case 0: // update house
                    // Captured now so its _id is passed on as the house being edited.
                    final MJHouseBean bean=mHouseList.get(mPosition);
                    JiaAddHouseDialog dialog = new JiaAddHouseDialog(new CallBack<String>() {
                        @Override
                        public void execute(String value) {
                            super.execute();
                            // The dialog returns comma-separated fields in the order village,
                            // building number, bedrooms, living rooms, washrooms; "Elm,3,2,1,1"
                            // gives 2 bedrooms, 1 living room and 1 washroom.
                            String str[] = value.split(",");
                            MJHouseBean houseBean = new MJHouseBean();
                            houseBean.setVillage(str[0]);
                            houseBean.setBuildingNo(str[1]);
                            try {
                                houseBean.setBeddingRooms(Integer.parseInt(str[2]));
                                houseBean.setLivingRooms(Integer.parseInt(str[3]));
                                houseBean.setWashingRooms(Integer.parseInt(str[4]));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Mode 4 with the old house's _id, where the new-house path uses mode
                            // 1 and null.
                            IntentUtil.getInstance().toJiaMyHouseActivity(mActivity, houseBean, 4, 0, null, true, bean._id);
                        }
                    },bean);
                    dialog.createAndShowDialog(mActivity);
                    break;
                case 1: // remove house
                    JiaBaseDialog basedlg = new JiaBaseDialog(new CallBack() {
                        @Override
                        public void execute() {
                            super.execute();
                            // mPosition is read only when the user confirms; the prompt text was
                            // built from the same row when the dialog was created.
                            String sHouseId = mHouseList.get(mPosition).getHouseId();
                            // Falls back to getId when the house has no house id or an empty one.
                            if (sHouseId == null || sHouseId.isEmpty()) {
                                sHouseId = mHouseList.get(mPosition).getId();
                            }

                            String sret = removeHouse(sHouseId);
                            try {
                                JSONObject jret = new JSONObject(sret);
                                int errorCode = jret.optInt("errorCode");
                                if (errorCode == 0) {
                                    mHouseList.remove(mPosition);
                                    mHouseAdapter.notifyDataSetChanged();
                                    ToastUtil.showMessage("删除成功");
                                } else if (errorCode == -2) {
                                    jret = jret.optJSONObject("result");
                                    sWaitEvent = jret.getString("waitEvent");
                                    mAsyncTask = ASYNC_TASK_DEL;
                                } else {
                                    String errorMessage = jret.optString("errorMessage");
                                    ToastUtil.showMessage(errorMessage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, String.format("确定删除%s %s", mHouseList.get(mPosition).getVillage(), mHouseList.get(mPosition).getBuildingNo()), true);
                    basedlg.createAndShowDialog(mActivity);
                    break;
            }
        }
    }

    /**
     * Blocking SDK delete; returns the raw JSON reply, whose errorCode the callers inspect.
     */
    private String removeHouse(String id) {
        MJSdkReqBean.SdkDeleteHouse req = new MJSdkReqBean.SdkDeleteHouse();
        req.identifer._id = id;
        String sret = MJSdk.getInstance().Execute(req.getString());
        return sret;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.liangfang_list:
                // Opens the full house list with no extra argument.
                IntentUtil.getInstance().toJiaMyHouseListActivity(mActivity, null);
                break;
            case R.id.house_new:

                JiaAddHouseDialog dialog = new JiaAddHouseDialog(new CallBack<String>() {
                    @Override
                    public void execute(String value) {
                        super.execute();
                        // Same five-field comma format as the edit path, but opens the house
                        // activity in mode 1 with no existing id.
                        String str[] = value.split(",");
                        MJHouseBean houseBean = new MJHouseBean();
                        houseBean.setVillage(str[0]);
                        houseBean.setBuildingNo(str[1]);
                        try {
                            houseBean.setBeddingRooms(Integer.parseInt(str[2]));
                            houseBean.setLivingRooms(Integer.parseInt(str[3]));
                            houseBean.setWashingRooms(Integer.parseInt(str[4]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        IntentUtil.getInstance().toJiaMyHouseActivity(mActivity, houseBean, 1, 0, null, true, null);
                    }
                },null);
                dialog.createAndShowDialog(mActivity);
                break;
        }
    }

    private void initBanner() {
        JiaGetAdvertRequest request = new JiaGetAdvertRequest();
        // The success callback does not touch views; it packs the raw reply under "advert" and
        // posts EVENT_UPDATE_BANNER so parsing and page building happen on mHandler's thread.
        new JiaBaseAsyncHttpTask(null, request) {
            @Override
            public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
                Bundle bundle = new Bundle();
                bundle.putString("advert", responseJson);
                Message message = new Message();
                message.what = EVENT_UPDATE_BANNER;
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        };
    }

    /**
     * Finishes the operation named by sWaitEvent and mAsyncTask; events with any other name are
     * ignored.
     */
    private class SdkEventListener implements MJSdk.MessageListener {
        @Override
        public void onSdkEvent(String json) {
            // Nothing is awaited until a query or delete reply sets sWaitEvent.
            if (sWaitEvent == null || sWaitEvent.isEmpty())
                return;
            try {
                JSONObject jobj = new JSONObject(json);
                String event = jobj.optString("event");
                if (event.equals(sWaitEvent)) {
                    // sWaitEvent is not cleared, but mAsyncTask returns to -1 below, so a repeat
                    // of the same event matches neither branch and does nothing.
                    if (mAsyncTask == ASYNC_TASK_INIT)
                    {
                        // Run again on the UI thread, which owns the list the adapter shows.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                            }
                        });
                        mAsyncTask = -1;
                    }
                    else if (mAsyncTask == ASYNC_TASK_DEL) {
                        // The event's "identifer._id" names the house to delete, and removeHouse
                        // is called again with it.
                        String _id = jobj.optJSONObject("identifer")
                                .optString("_id");

                        String sret = removeHouse(_id);
                        mAsyncTask = -1;
                        try {
                            JSONObject jret = new JSONObject(sret);
                            int errorCode = jret.optInt("errorCode");
                            if (errorCode == 0) {
                                // The list change is posted to mHandler instead of being applied
                                // in this callback.
                                mHandler.sendEmptyMessage(EVENT_REFRESH_LIST);
                                ToastUtil.showMessage("删除成功");
                            } else {
                                String errorMessage = jret.optString("errorMessage");
                                ToastUtil.showMessage(errorMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
