/*
 * Uploads locally edited data for one house to the server in two steps: first the requirement
 * report, then the quotation. Each is read as JSON from its own preference store, under a key
 * built from the house ID. synchDB checks the network and a busy guard, then starts synchReport;
 * every outcome of the report step chains into synchBaojia, and every outcome of that step calls
 * the listener's complete once. The two boolean flags are shared state that keep a second run from
 * starting while a task is in progress, and each successful upload marks its stored record as
 * synced and sends a local house-update broadcast.
 */
package cn.valririo.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.valririo.bean.JiaBaoJiaBean;
import cn.valririo.bean.ReportInfoModel;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnSynchListener;
import cn.valririo.request.JiaSaveBaoJiaRequest;
import cn.valririo.request.JiaSaveNeedReportRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.jalreza.utils.ToastUtil;

/**
 * 数据同步工具类
 */
public class SynchUtil {

    /**
     * True from the quotation task's onStart until any of its result callbacks; synchDB reads it
     * as half of the busy guard.
     */
    private boolean baojiaIsSynch;
    public static SynchUtil mInstance;
    /**
     * Same role as baojiaIsSynch, for the report upload.
     */
    private boolean reportIsSynch;
    /**
     * House whose records the current run uploads; set only when no run is in progress, so both
     * steps of one run build their keys from the same ID.
     */
    private String houseId;
    private BaseActivity activity;

    /**
     * Told through complete() when a run ends or cannot start; may be null, and every call site
     * checks it.
     */
    private OnSynchListener listener;
    private boolean isShowDialog;


    private SynchUtil(BaseActivity context) {
        this.activity = context;
    }

    /**
     * Lazy singleton without locking: each call rebinds the instance to the caller's activity,
     * so later work uses the most recent caller's context.
     */
    public static SynchUtil getInstance(BaseActivity context) {
        if (mInstance == null) {
            mInstance = new SynchUtil(context);
        }
        mInstance.activity = context;
        return mInstance;
    }

    public void setOnSynchListener(OnSynchListener l) {
        this.listener = l;
    }

    /**
     * Offline: shows a toast and completes the listener at once, leaving houseId untouched. Busy:
     * always logs, but only toasts and completes the listener when isShowDialog is true and a
     * listener is set, so with isShowDialog false the listener hears nothing from this call.
     */
    public void synchDB(boolean isShowDialog, String houseId) {
        if (!Utils.isNetWorkAvailable(activity)) {
            ToastUtil.showMessage("网络连接失败，无法同步...");
            if (listener != null) {
                listener.complete();
            }
            return;
        }

        this.isShowDialog = isShowDialog;
        // The flags are raised in the tasks' onStart, not here, so the guard covers the time from
        // a task's start until its callback clears the flag.
        if (!reportIsSynch && !baojiaIsSynch) {
            this.houseId = houseId;
            synchReport();
        } else {
            LogUtil.trace("数据正在同步中...");
            if (isShowDialog && listener != null) {
                ToastUtil.showMessage("数据正在同步中...");
                if (listener != null) {
                    listener.complete();
                }
            }
        }
    }


    /**
     * Uploads only when the stored JSON yields a model whose isEditSynch is 0 (the value replaced
     * by 1 after a successful upload) and whose uid equals the logged-in user's ID; otherwise it
     * goes straight on to the quotation step.
     */
    private void synchReport() {
        String needReportJson = SPNeedReportUtil.getInstance(activity).getSP("reportInfo_" + houseId);
        ReportInfoModel reportInfoModel = JSONObject.parseObject(needReportJson, ReportInfoModel.class);
        if (reportInfoModel != null && reportInfoModel.isEditSynch == 0 && TextUtils.equals(reportInfoModel.uid, AccountManager.getInstance().getUserId())) {
            JiaSaveNeedReportRequest request = new JiaSaveNeedReportRequest();
            request.setHouseId(houseId);
            // Sends the raw stored JSON string, not a re-serialized copy of the model.
            request.setReport(needReportJson);
            new JiaBaseAsyncHttpTask(activity, request) {
                @Override
                public void onStart() {
                    reportIsSynch = true;
                }

                @Override
                public void onNormal(JiaBaseResponse rest, String msg,
                                     String responseJson) {
                    super.onNormal(rest, msg, responseJson);
                    // Writing 1 back under the same key makes the isEditSynch == 0 check fail on
                    // later runs, so the same stored record is not uploaded twice.
                    reportInfoModel.isEditSynch = 1;
                    String reportInfoStr = JSONObject.toJSONString(reportInfoModel);
                    SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseId, reportInfoStr);

                    //发送广播
                    Intent _intent = new Intent("action_update_house");
                    // Sent through LocalBroadcastManager, so only receivers in this app process
                    // get it; the extra names which record was uploaded, with hasQuotationR as the
                    // quotation counterpart.
                    _intent.putExtra("hasDemandR", 1);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(_intent);

                    // Cleared before chaining, so during the quotation step only baojiaIsSynch
                    // keeps the guard up.
                    reportIsSynch = false;
                    synchBaojia();
                }

                @Override
                public void onNoNet() {
                    super.onNoNet();
                    // A failed report upload does not stop the run: the flag is cleared, the
                    // stored record keeps isEditSynch 0 for a later run, and the quotation step
                    // still runs.
                    reportIsSynch = false;
                    LogUtil.trace("数据同步完成，需求同步失败...");
                    synchBaojia();
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    reportIsSynch = false;
                    LogUtil.trace("数据同步完成，需求同步失败...");
                    synchBaojia();
                }

                @Override
                public void onError(String retCode, String errorInfo) {
                    super.onError(retCode, errorInfo);
                    reportIsSynch = false;
                    LogUtil.trace("数据同步完成，需求同步失败...");
                    synchBaojia();
                }
            };
        } else {
            LogUtil.trace("数据同步完成，需求无需同步...");
            synchBaojia();
        }
    }


    /**
     * Same checks and request flow as synchReport, but for the quotation store; as the last step,
     * each of its paths ends by calling the listener's complete.
     */
    private void synchBaojia() {
        String baojiaJson = SPBaoJiaUtil.getInstance(activity).getSP("baojiaInfo_" + houseId);
        // 报价实体
        final JiaBaoJiaBean baoJiaModel = JSONObject.parseObject(baojiaJson, JiaBaoJiaBean.class);
        if (baoJiaModel != null && baoJiaModel.isEditSynch == 0 && TextUtils.equals(baoJiaModel.uid, AccountManager.getInstance().getUserId())) {
            JiaSaveBaoJiaRequest request = new JiaSaveBaoJiaRequest();
            request.setHouseId(houseId);
            request.setReport(baojiaJson);
            new JiaBaseAsyncHttpTask(activity, request) {
                @Override
                public void onStart() {
                    baojiaIsSynch = true;
                }

                @Override
                public void onNormal(JiaBaseResponse rest, String msg,
                                     String responseJson) {
                    super.onNormal(rest, msg, responseJson);
                    // baoJiaModel is final so this anonymous callback can update it.
                    baoJiaModel.isEditSynch = 1;
                    String baojiaStr = JSONObject.toJSONString(baoJiaModel);
                    SPBaoJiaUtil.getInstance(activity).setSP("baojiaInfo_" + houseId, baojiaStr);

                    Intent _intent = new Intent("action_update_house");
                    _intent.putExtra("hasQuotationR", 1);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(_intent);

                    // The flag is cleared before complete is called, so a listener that calls
                    // synchDB again right away is not turned away as busy.
                    baojiaIsSynch = false;
                    LogUtil.trace("数据同步完成...");
                    if (listener != null) {
                        listener.complete();
                    }
                }

                @Override
                public void onNoNet() {
                    super.onNoNet();
                    baojiaIsSynch = false;
                    LogUtil.trace("数据同步完成，报价同步失败...");
                    if (listener != null) {
                        listener.complete();
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    baojiaIsSynch = false;
                    LogUtil.trace("数据同步完成，报价同步失败...");
                    if (listener != null) {
                        listener.complete();
                    }
                }

                @Override
                public void onError(String retCode, String errorInfo) {
                    super.onError(retCode, errorInfo);
                    baojiaIsSynch = false;
                    LogUtil.trace("数据同步完成，报价同步失败...");
                    if (listener != null) {
                        listener.complete();
                    }
                }
            };
        } else {
            // Also reached when nothing usable is stored for the house, or when the record belongs
            // to another user.
            LogUtil.trace("数据同步完成，报价无需同步...");
            if (listener != null) {
                listener.complete();
            }
        }
    }

}
