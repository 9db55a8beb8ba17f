/*
 * Shows the houses returned by the SDK's shared-house query in a grid, and lets a long click
 * delete one house through the SDK after a confirmation dialog. onActivityCreated builds the
 * adapter over mHouseList and registers an SDK listener. SDK events for a finished house close or
 * a house sync post a message to mHandler, which reruns the query on the handler's thread.
 * initHouseList refills mHouseList under a static write lock and then asks the handler to push the
 * list to the adapter. A reload requested before onActivityCreated is remembered in bNeedInited
 * and run there once the list exists.
 */
package cn.valririo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.adapter.MJHouseGridAdapter;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.dialog.JiaBaseDialog;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.GSONUtil;
import com.jalreza.utils.ToastUtil;
import com.pridaren.MyApplication;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MJShareHouseListFragment extends MJBaseListFragment {
    private ListView house_list_pending;
    private GridView house_list_handled;
    /**
     * The same list object is cleared and refilled on each reload. It is the one handed to the
     * adapter and read by both click handlers.
     */
    private List<MJHouseBean> mHouseList;
    private MJHouseGridAdapter mHouseAdapter;
    /**
     * Non-null only while registered with the SDK. An item click unregisters it and sets it to
     * null, so onDestroy does not unregister it a second time.
     */
    private SyncResultListener mSyncListener;
    /**
     * Message codes for mHandler: 0 pushes mHouseList to the adapter and 1 reruns the shared-house
     * query.
     */
    private final int EVENT_UPDATE_ADAPTER_LIST = 0;
    private final int EVENT_RETRY_GET_HOUSE_LIST = 1;

    /**
     * Static, so across every instance of this fragment only one initHouseList call at a time can
     * hold the write lock.
     */
    private final static ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final static Lock writeLock = readWriteLock.writeLock();

    @Override
    public void reloadList() {
        Reinit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.myhouse_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        house_list_handled = (GridView) view.findViewById(R.id.house_list_handled);
        // The list must exist before the adapter is built and before any initHouseList call,
        // because initHouseList clears it and Reinit treats null here as meaning the view is not
        // built yet.
        mHouseList = new ArrayList<>();
        mHouseAdapter = new MJHouseGridAdapter(activity, mHouseList);
        house_list_handled.setAdapter(mHouseAdapter);
        mSyncListener = new SyncResultListener();
        // From here on, SDK events can trigger reloads through mHandler.
        MJSdk.getInstance().regMessageListener(mSyncListener);

        // Runs the load that Reinit deferred because it was called before the list existed.
        if (bNeedInited)
            initHouseList(true);

        house_list_handled.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking any house stops listening for SDK events, so later close or sync events
                // no longer reload the grid.
                if (null != mSyncListener) {
                    MJSdk.getInstance().unregMessageListener(mSyncListener);
                    mSyncListener = null;
                }
                MJHouseBean bean = mHouseList.get(position);
            }
        });
        house_list_handled.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken at the long click that opened the dialog, so a reload
                // while the dialog is open does not change which house is deleted.
                final MJHouseBean bean = mHouseList.get(position);
                // The confirm callback sends a delete_house request. It identifies the house by
                // the server _id when that is present and non-empty, otherwise by localId; for
                // example, a house whose _id is empty is deleted by its localId.
                JiaBaseDialog mDelDialog = new JiaBaseDialog(new CallBack() {
                    @Override
                    public void execute() {
                        super.execute();

                        JSONObject jreq = new JSONObject();
                        try {
                            jreq.put("ns", "house");
                            jreq.put("cmd", "delete_house");
                            if (null != bean._id && !bean._id.isEmpty())
                                jreq.put("id", bean._id);
                            else
                                jreq.put("localId", bean.localId);

                            String sreq = jreq.toString();
                            Log.d("demo", "req:" + sreq);

                            // Execute returns the SDK's reply as a string in the same call, inside
                            // the dialog callback.
                            String sret = MJSdk.getInstance().Execute(sreq);
                            Log.d("demo", "ret:" + sret);

                            // The item is removed unless the SDK reports an error (a positive
                            // errorCode).
                            if (new JSONObject(sret).optInt("errorCode") > 0) {
                                ToastUtil.showMessage("删除失败");
                                return;
                            }
                            // On success the grid is updated locally, by dropping the captured
                            // bean and notifying the adapter, without querying the SDK again.
                            mHouseList.remove(bean);
                            mHouseAdapter.notifyDataSetChanged();
                            ToastUtil.showMessage("删除成功");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, String.format("确定删除%s %s", mHouseList.get(position).village,
                        mHouseList.get(position).buildingNo), true);
                mDelDialog.createAndShowDialog(activity);
                // Returning true consumes the long click, so onItemClick does not also fire for
                // it.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mSyncListener)
            MJSdk.getInstance().unregMessageListener(mSyncListener);
    }

    /**
     * Set when Reinit runs before onActivityCreated has created mHouseList; onActivityCreated then
     * performs the deferred load.
     */
    private boolean bNeedInited = false;

    /**
     * Reloads at once when the list exists; otherwise it only sets bNeedInited so that the load
     * happens in onActivityCreated.
     */
    public void Reinit() {
        if (null == mHouseList) {
            bNeedInited = true;
        } else {
            mHouseList.clear();
            initHouseList(false);
            bNeedInited = false;
        }
    }

    private int retry = 20;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. SDK callbacks post here so that the adapter update and the reload run
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_UPDATE_ADAPTER_LIST:
                    mHouseAdapter.setList(mHouseList);
                    break;
                case EVENT_RETRY_GET_HOUSE_LIST:
                    initHouseList(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears mHouseList, initialises the SDK environment if needed, runs the shared-house query
     * and parses the result array into MJHouseBean entries. It returns true when errorCode is 0,
     * even if result is missing or does not fit the bean list, and false when errorCode is
     * non-zero or the reply is not JSON. Every return releases the write lock first.
     */
    private boolean initHouseList(boolean bShared) {
        boolean ok = true;
        writeLock.lock();
        mHouseList.clear();
        if (!MJSdk.getInstance().IsInited())
            MyApplication.getInstance().initEnv(activity);

        MJSdkReqBean.SdkQuerySharedHouse req = new MJSdkReqBean.SdkQuerySharedHouse();
        String sreq = req.getString();
        String sret = MJSdk.getInstance().Execute(sreq);
        try {
            JSONObject jret = new JSONObject(sret);
            // optInt yields 0 when errorCode is absent, so a reply without it counts as success.
            int errCode = jret.optInt("errorCode");
            if (errCode == 0) {
                JSONArray jlist = jret.optJSONArray("result");
                if (null == jlist) {
                    writeLock.unlock();
                    return ok;
                }
                String sHouseList = jlist.toString();
                try {
                    List<MJHouseBean> houseList =
                            GSONUtil.gson.fromJson(sHouseList, new
                                    TypeToken<List<MJHouseBean>>() {
                                    }.getType());
                    mHouseList.addAll(houseList);
                    // The adapter is refreshed through the handler rather than directly, which
                    // keeps the adapter update on the handler's thread.
                    mHandler.sendEmptyMessage(EVENT_UPDATE_ADAPTER_LIST);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                writeLock.unlock();
                return ok;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeLock.unlock();
        return false;
    }

    /**
     * A close_house event with status finished, or any async_cmd_house_sync event, queues
     * EVENT_RETRY_GET_HOUSE_LIST. Other commands are ignored, and events that are not JSON are
     * only logged.
     */
    private class SyncResultListener implements MJSdk.MessageListener {
        @Override
        public void onSdkEvent(String event) {
            Log.d("mjdemo", "sdk event:" + event);

            try {
                JSONObject jobj = new JSONObject(event);
                String cmd = jobj.optString("cmd");
                if (cmd.equals("close_house")) {
                    String status = jobj.optString("status");
                    if (status.equals("finished"))
                        mHandler.sendEmptyMessage(EVENT_RETRY_GET_HOUSE_LIST);
                } else if (cmd.equals("async_cmd_house_sync")) {
                    mHandler.sendEmptyMessage(EVENT_RETRY_GET_HOUSE_LIST);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
