/*
 * Shows the user's houses in a grid by running a synchronous query through the MJSdk Execute call
 * and parsing the JSON "result" array with Gson into a list that the fragment shares with the
 * adapter. The list is loaded in onActivityCreated, and reloaded by reloadList, by Reinit, or by
 * an SDK event reporting a finished house close or a house sync. A long press deletes a house
 * after a confirmation dialog. Every change to the shared list happens while the adapter's lock is
 * held. The adapter is told of new contents by a message posted to the Handler.
 */
package cn.valririo.fragment;

import android.annotation.SuppressLint;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MJHouseGridFragment extends MJBaseListFragment {

	private GridView house_list_handled;
	private ListView house_list_pending;
	private List<MJHouseBean> mHouseList;
	private MJHouseGridAdapter mHouseAdapter;

	private final int EVENT_UPDATE_ADAPTER_LIST = 0;
	private final int EVENT_RETRY_GET_HOUSE_LIST = 1;

	/**
	 * Starts true so the first onActivityCreated loads the list; Reinit clears it once it has
	 * loaded the list directly.
	 */
	private boolean bNeedInited = true;
	/**
	 * Used only for the first load from onActivityCreated; every later reload passes false.
	 */
	private boolean bSharedList = false;
	private SyncResultListener mSyncListener;

	public MJHouseGridFragment(boolean bShared) {
		super();
		bSharedList = bShared;
		mSyncListener = new SyncResultListener();
		// Registered in the constructor, before any view exists, so SDK events can reach Reinit
		// while mHouseList is still null.
		MJSdk.getInstance().regMessageListener(mSyncListener);
	}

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

		house_list_handled = (GridView) view
				.findViewById(R.id.house_list_handled);

		// The adapter receives this same list instance, so later clear, addAll and remove calls
		// change what the grid shows.
		mHouseList = new ArrayList<MJHouseBean>();
		mHouseAdapter = new MJHouseGridAdapter(activity, mHouseList);
		house_list_handled.setAdapter(mHouseAdapter);

		if (bNeedInited) {
			initHouseList(bSharedList);
		}

		house_list_handled.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mSyncListener != null) {
					MJSdk.getInstance().unregMessageListener(mSyncListener);
					mSyncListener = null;
				}
				MJHouseBean houseInfo = mHouseList.get(position);
			}
		});
		house_list_handled
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						final MJHouseBean houseInfo = mHouseList.get(position);

						JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {

							@Override
							public void execute() {
								super.execute();
								JSONObject jreq = new JSONObject();
								try {
									jreq.put("ns", "house");
									jreq.put("cmd", "delete_house");
									// A house the server already knows carries a non-empty _id;
									// any other house is addressed by its localId instead.
									if (houseInfo._id != null
											&& !houseInfo._id.isEmpty()) {
										jreq.put("id", houseInfo._id);
									} else {
										jreq.put("localId", houseInfo.localId);
									}
									String sreq = jreq.toString();
									Log.d("demo", "req:" + sreq);
									String sret = MJSdk.getInstance().Execute(
											sreq);
									Log.d("demo", "ret:" + sret);
									// The item is removed from the local list unless the delete
									// command reports an error (a positive errorCode).
									if (new JSONObject(sret).optInt("errorCode") > 0) {
										ToastUtil.showMessage("删除失败");
										return;
									}
									// The removal happens under the adapter lock because the
									// adapter reads the same list.
									mHouseAdapter.getLock().lock();
									try {
										mHouseList.remove(houseInfo);
									} finally {
										mHouseAdapter.getLock().unlock();
									}
									mHouseAdapter.notifyDataSetChanged();
									ToastUtil.showMessage("删除成功");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, String.format("确定删除%s %s",
								mHouseList.get(position).village,
								mHouseList.get(position).buildingNo), true);
						dialog.createAndShowDialog(activity);

						// Returning true consumes the long press, so the ordinary item click does
						// not also fire.
						return true;
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The field may already be null, because a grid click unregisters the listener and clears
		// the field.
		if (mSyncListener != null) {
			MJSdk.getInstance().unregMessageListener(mSyncListener);
		}
	}

	/**
	 * Messages run on the looper of the thread that created the fragment, so setList is called
	 * there rather than on the thread that loaded the data.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case EVENT_UPDATE_ADAPTER_LIST:
				mHouseAdapter.setList(mHouseList);
				break;
			case EVENT_RETRY_GET_HOUSE_LIST:
				initHouseList(false);
				break;
			}
		}
	};

	public void Reinit() {
		if (mHouseList == null) {
			// 界面还未初始化，等 onActivityCreated 时再加载
			bNeedInited = true;
		} else {
			// The lock is taken around both the clear and the reload, so the adapter never sees a
			// partly rebuilt list.
			mHouseAdapter.getLock().lock();
			mHouseList.clear();
			initHouseList(false);
			bNeedInited = false;
			mHouseAdapter.getLock().unlock();
		}
	}

	private boolean initHouseList(boolean bShared) {
		// The lock is held from here on, and each return path unlocks it first. The method returns
		// false for a nonzero errorCode or an unparsable response, and true when "result" is
		// absent, when Gson fails, or when parsing succeeds. In the first two true cases the list
		// is left empty.
		mHouseAdapter.getLock().lock();
		mHouseList.clear();

		if (MJSdk.getInstance().IsInited() == false) {
			// If the SDK is not yet initialized, it is set up through the application before the
			// query runs.
			MyApplication.getInstance().initEnv(activity);
		}

		MJSdkReqBean.SdkQueryMyHouse req = new MJSdkReqBean.SdkQueryMyHouse();
		String sreq = req.getString();

		Log.d("lfjia", "qurey my house list...");
		String sret = MJSdk.getInstance().Execute(sreq);
		try {
			JSONObject jret = new JSONObject(sret);
			int errCode = jret.optInt("errorCode");
			if (errCode != 0) {
				mHouseAdapter.getLock().unlock();
				return false;
			}
			JSONArray jlist = jret.optJSONArray("result");
			if (jlist == null) {
				mHouseAdapter.getLock().unlock();
				return true;
			}

			String sHouseList = jlist.toString();
			try {

				List<MJHouseBean> houseList = GSONUtil.gson.fromJson(
						sHouseList,
						new TypeToken<List<MJHouseBean>>() {
						}.getType());

				mHouseList.addAll(houseList);

				// Only a successful parse triggers the adapter update, and it is posted through
				// mHandler instead of being called on this thread.
				mHandler.sendEmptyMessage(EVENT_UPDATE_ADAPTER_LIST);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			mHouseAdapter.getLock().unlock();
			return true;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mHouseAdapter.getLock().unlock();
		return false;
	}

	private class SyncResultListener implements MJSdk.MessageListener {
		@Override
		public void onSdkEvent(String event) {
			Log.d("mjdemo", "sdk event:" + event);
			try {
				JSONObject jobj = new JSONObject(event);
				String cmd = jobj.optString("cmd");
				// A close_house event triggers a reload only when its status is "finished". A
				// house sync event always triggers one, and any other cmd is ignored.
				if (cmd.equals("close_house")) {
					String status_cmd = jobj.optString("status");
					if (status_cmd.equals("finished")) {
						Reinit();
					}
				} else if (cmd.equals("async_cmd_house_sync")) {
					Reinit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
