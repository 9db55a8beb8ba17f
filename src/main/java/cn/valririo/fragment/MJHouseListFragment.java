/*
 * Shows the user's own or shared houses from the MJSdk in a list, and lets the user pick one,
 * delete one or copy one into a new survey. The SDK calls run synchronously and return JSON. A
 * call may also name a "waitEvent" that the SDK sends later. The registered SyncResultListener
 * watches for that event and then repeats the list query or resends the deletion, as recorded in
 * mAsyncTask. List and view changes go through mHandler. The activity constructor registers the
 * listener, onActivityCreated builds the views and loads the list, and onDestroy unregisters the
 * listener.
 */
package cn.valririo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.adapter.MJHouseListAdapter;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.dialog.EditHouseListPopDialog;
import cn.valririo.dialog.JiaAddHouseDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.listener.OnHomeItemPopListener;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.toolkit.BaseTitleActivity;

import com.google.gson.JsonSyntaxException;
import com.jalreza.utils.ToastUtil;
import com.pridaren.MyApplication;
import com.pridaren.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The no-arg constructor leaves mActivity null and bSharedList false, and registers no SDK
 * listener; only the two-argument constructor sets these up.
 */
@SuppressLint("ValidFragment")
public class MJHouseListFragment extends MJBaseListFragment {

	private ListView listview;
	private MJHouseListAdapter adapter;
	private EditHouseListPopDialog editHouseListPopDialog;

	/**
	 * Message codes handled by mHandler for list refreshes, the repeated query and the empty-list
	 * background.
	 */
	private final int EVENT_UPDATE_ADAPTER_LIST = 10;
	private final int EVENT_RETRY_GET_HOUSE_LIST = 11;
	private final int EVENT_UPDATE_BG = 12;
	private final int EVENT_REFRESH_ADAPTER_LIST = 13;
	private final int EVENT_REMOVE_REFRESH_ADAPTER_LIST = 14;
	private boolean bSharedList = false; // if true, list shared houses

	/**
	 * Results of a survey copy: COPY_HOUSE_WHAT finishes the activity, and FAIL_WHAT shows the
	 * "message" string from the message bundle.
	 */
	private final int COPY_HOUSE_WHAT = 20;
	private final int FAIL_WHAT = 21;

	private static final int ASYNC_TASK_INIT = 0;
	private static final int ASYNC_TASK_DEL = 1;

	/**
	 * Holds ASYNC_TASK_INIT or ASYNC_TASK_DEL while an operation waits for sWaitEvent, and -1 when
	 * nothing waits; the listener sets it back to -1 once it acts.
	 */
	private int mAsyncTask = -1;

	/**
	 * The adapter holds this same list instance, so initHouseList changes it only while holding
	 * the adapter's lock.
	 */
	private List<MJHouseBean> list = new ArrayList<>();
	private BaseActivity mActivity;

	public MJHouseListFragment() {

	}

	/**
	 *
	 * @param activity
	 * @param bShared
	 *            if true, list shared houses;
	 */
	public MJHouseListFragment(BaseActivity activity, boolean bShared) {
		super();
		this.mActivity = activity;
		bSharedList = bShared;
		mSyncListener = new SyncResultListener();
		MJSdk.getInstance().regMessageListener(mSyncListener);
	}

	private SyncResultListener mSyncListener;
	private class SyncResultListener implements MJSdk.MessageListener {
		@Override
		public void onSdkEvent(String eventJson) {
			Log.i("jmm", "sdk event:" + eventJson);
			// Ignores all events until an SDK call has returned a non-empty waitEvent.
			if(sWaitEvent == null || sWaitEvent.isEmpty())
				return;

			try {
				JSONObject jobj = new JSONObject(eventJson);
				String event = jobj.optString("event");
				// sWaitEvent is not cleared here, so a later event with the same name does nothing
				// once mAsyncTask is -1.
				if(event.equals(sWaitEvent))
				{
					if(mAsyncTask == ASYNC_TASK_INIT)
					{
						// Goes through the handler, so the repeated initHouseList runs on the
						// handler's thread.
						mHandler.sendEmptyMessage(EVENT_RETRY_GET_HOUSE_LIST);
						mAsyncTask = -1;

					}
					else if(mAsyncTask == ASYNC_TASK_DEL){

						// The deferred deletion is sent again, using the _id carried in the
						// event's "identifer" object.
						String _id = jobj.optJSONObject("identifer").optString("_id");
						String sret = removeHouse(_id);
						mAsyncTask = -1;

						try {
							JSONObject jret = new JSONObject(sret);
							int errorCode = jret.optInt("errorCode");
							if (errorCode == 0) {
								// Removes the row at mPosition, the row that was last
								// long-pressed.
								mHandler.sendEmptyMessage(EVENT_REMOVE_REFRESH_ADAPTER_LIST);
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
	};


    /**
     * Created during field initialization with the no-arg Handler constructor, so messages run on
     * the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler()
    {

		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);

			switch(msg.what)
			{
			case EVENT_UPDATE_ADAPTER_LIST:
				adapter.setList(list);
				break;

			case EVENT_REMOVE_REFRESH_ADAPTER_LIST:
				list.remove(mPosition);
				adapter.notifyDataSetChanged();
				break;

			case EVENT_RETRY_GET_HOUSE_LIST:
				initHouseList(bSharedList);
				break;

			case EVENT_REFRESH_ADAPTER_LIST:
				adapter.notifyDataSetChanged();
				break;

			// Shows either the list or the list_null placeholder image, depending on whether any
			// houses are loaded.
			case EVENT_UPDATE_BG:
				if(list.isEmpty())
				{
					listview.setVisibility(View.GONE);
					list_null.setVisibility(View.VISIBLE);
				}
				else
				{
					listview.setVisibility(View.VISIBLE);
					list_null.setVisibility(View.GONE);
				}
				break;

			case COPY_HOUSE_WHAT:
				activity.finish();
				break;
			case FAIL_WHAT:
				Bundle bundle = msg.getData();
				String message = bundle.getString("message");
				ToastUtil.showMessage(message);
                break;

			}
		};
	};
	
	/**
	 * When a deleted house has this _id, a broadcast announces that the current house is gone.
	 */
	MJHouseBean currentHouse;
	public void setCurrentHouse(MJHouseBean currentHouse) {
		this.currentHouse = currentHouse;
	}
	
	private ImageView list_null;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		listview = (ListView) view.findViewById(R.id.listview);
		list_null = (ImageView) view.findViewById(R.id.list_null);
		adapter = new MJHouseListAdapter((BaseTitleActivity)activity);
		listview.setAdapter(adapter);

		adapter.setList(list);

		editHouseListPopDialog = new EditHouseListPopDialog(activity);
		editHouseListPopDialog.setOnMainItemPopListener(new OnHomeItemPopListener() {
			
			@Override
			public void onPopClick(View view) {
				// Both actions use mPosition, which the long-click handler sets before it opens
				// this popup.
				switch (view.getId()) {
					case R.id.txt_delete:
						toDeleteHouse(mPosition);
						break;
					case R.id.txt_copy:
						toCopyHouse(mPosition);
						break;
	
					default:
						break;
				}
			}
		});


		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				mPosition = position;

				// For shared houses a long press goes straight to the delete confirmation; for own
				// houses it opens the edit popup, anchored at the row's name view.
				if(bSharedList) {
					toDeleteHouse(position);
				}
				else {
                    view = ((LinearLayout) view).findViewById(R.id.tv_name);
                    editHouseListPopDialog.showAtBottom(view);
				}
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
		});


		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// A tap returns the chosen house to the caller as an RESULT_OK extra named "house"
				// and closes the activity.
				intent.putExtra("house", (Serializable) list.get(position));
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
		initHouseList(bSharedList);

    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		if(mSyncListener != null)
		{
			MJSdk.getInstance().unregMessageListener(mSyncListener);
		}
	}

	protected int getLayoutResId(){
		return R.layout.jia_listview_fragment;
	}

	@Override
	public void onRefreshView() {
		super.onRefreshView();
		
	}

	private String sWaitEvent;
	/**
	 * Sends a query for own or shared houses, depending on bShared, and returns true only when
	 * errorCode is 0. On success it refills the list under the adapter lock and stores waitEvent.
	 * It also sets mAsyncTask to ASYNC_TASK_INIT, so a matching SDK event repeats this query. For
	 * example, a "houses" array with three entries gives three rows: EVENT_UPDATE_ADAPTER_LIST and
	 * then EVENT_UPDATE_BG show them. A missing array leaves the list empty, and the placeholder
	 * image is shown. It returns false at once if onActivityCreated has not yet built the adapter.
	 */
	public boolean initHouseList(boolean bShared) {
		if (adapter == null)
			return false;

		if (!MJSdk.getInstance().IsInited()) {
			MyApplication.getInstance().initEnv(activity);
		}

		String sreq;
		if(bShared == false) {
			MJSdkReqBean.SdkQueryMyHouse req = new MJSdkReqBean.SdkQueryMyHouse();
			sreq = req.getString();
		}
		else {
			MJSdkReqBean.SdkQuerySharedHouse req = new MJSdkReqBean.SdkQuerySharedHouse();
			sreq = req.getString();
		}

		Log.d("lfjia", "qurey my house list...");
		String sret = MJSdk.getInstance().Execute(sreq);

		try {
			JSONObject jret = new JSONObject(sret);
			int errCode = jret.optInt("errorCode");
			if (errCode == 0) {
				adapter.getLock().lock();
				list.clear();
				sWaitEvent = jret.optString("waitEvent");
				JSONArray jlist = jret
						.optJSONObject("result").optJSONArray(
								"houses");
				mAsyncTask = ASYNC_TASK_INIT;
				if (jlist != null) {
					String sHouseList = jlist.toString();
					List<MJHouseBean> houseList = null;
					try {
						// If fastjson cannot parse the array, the list stays cleared and only the
						// background update follows.
						houseList = com.alibaba.fastjson.JSONObject.parseArray(sHouseList,
								MJHouseBean.class);
						list.addAll(houseList);
						mHandler.sendEmptyMessage(EVENT_UPDATE_ADAPTER_LIST);
					} catch (com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.getLock().unlock();
				mHandler.sendEmptyMessage(EVENT_UPDATE_BG);
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (adapter.getLock().tryLock()) {
			adapter.getLock().unlock();
		}
		// On failure the list is left unchanged and only the list/placeholder visibility is
		// refreshed.
		mHandler.sendEmptyMessage(EVENT_UPDATE_BG);
		return false;

	}

	/**
	 * Used by the listener to finish a deferred deletion; returns the SDK's raw JSON reply.
	 */
	private String removeHouse(String id)
	{
		MJSdkReqBean.SdkDeleteHouse req = new MJSdkReqBean.SdkDeleteHouse();
		req.identifer._id = id;
		String sret =MJSdk.getInstance().Execute(req.getString());

		return sret;
	}

	private int mPosition;
	/**
	 * Opens a confirmation naming the house's village and building number. On confirm it deletes
	 * the house by its houseId, or by getId when houseId is empty. errorCode 0 removes the row at
	 * once. -2 means the SDK will finish later: waitEvent is stored and mAsyncTask becomes
	 * ASYNC_TASK_DEL, so the listener completes the deletion. Any other code shows errorMessage.
	 */
	private void toDeleteHouse(final int position) {
		JiaBaseDialog dialog = new JiaBaseDialog(new CallBack() {

			public void execute() {
				super.execute();
				String sHouseId = list.get(position).getHouseId();
				if(sHouseId == null || sHouseId.isEmpty())
					sHouseId = list.get(position).getId();

				MJSdkReqBean.SdkDeleteHouse req = new MJSdkReqBean.SdkDeleteHouse();
				req.identifer._id = sHouseId;
				String sret = MJSdk.getInstance().Execute(req.getString());

				try {
					JSONObject jret = new JSONObject(sret);
					int errorCode = jret.optInt("errorCode");
					if (errorCode == 0) {
						// Removes the captured position directly, whereas the deferred path
						// removes mPosition.
						list.remove(position);
						mHandler.sendEmptyMessage(EVENT_REFRESH_ADAPTER_LIST);
						ToastUtil.showMessage("删除成功");
						if(currentHouse != null && TextUtils.equals(sHouseId, currentHouse._id)) {
							LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_del_current_house"));
						}
					} else if (errorCode == -2){
						JSONObject jresult = jret.optJSONObject("result");
						// getString throws JSONException when waitEvent is absent; the catch below
						// takes that case.
						sWaitEvent = jresult.getString("waitEvent");
						mAsyncTask = ASYNC_TASK_DEL;
						Log.i("jmm","remove house return -2");

					} else {
						String errorMessage = jret.optString("errorMessage");
						ToastUtil.showMessage(errorMessage);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}, String.format("确定删除%s %s", list.get(position).getVillage(),
				list.get(position).getBuildingNo()), true);
		dialog.createAndShowDialog(mActivity);
	}

	/**
	 * Opens the add-house dialog prefilled from the chosen house. The dialog returns
	 * "village,buildingNo,bedrooms,living,washing", for example "Garden,3,2,1,1", which sets
	 * bedding 2, living 1 and washing 1. If a count fails to parse, that count and the ones after
	 * it keep the new bean's defaults.
	 */
	private void toCopyHouse(int position) {
		final MJHouseBean bean = list.get(position);
		JiaAddHouseDialog dialog = new JiaAddHouseDialog(new CallBack<String>() {
			@Override
			public void execute(String houseInfo) {
				super.execute();
				String[] items = houseInfo.split(",");
				MJHouseBean houseBean = new MJHouseBean();
				houseBean.setVillage(items[0]);
				houseBean.setBuildingNo(items[1]);
				try {
					houseBean.setBeddingRooms(Integer.parseInt(items[2]));
					houseBean.setLivingRooms(Integer.parseInt(items[3]));
					houseBean.setWashingRooms(Integer.parseInt(items[4]));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				com.alibaba.fastjson.JSONObject dateObject = new com.alibaba.fastjson.JSONObject();
				dateObject.put("village", houseBean.getVillage());
				dateObject.put("buildingNo", houseBean.getBuildingNo());
				dateObject.put("beddingRooms", houseBean.getBeddingRooms());
				dateObject.put("livingRooms", houseBean.getLivingRooms());
				dateObject.put("washingRooms", houseBean.getWashingRooms());
				// The original house's _id serves as the template for the new survey.
				createCopyHouse(dateObject.toJSONString(), bean._id);
			}
		},bean);
		dialog.createAndShowDialog(mActivity);
	}

	/**
	 * Builds a survey from the template and sends the result to mHandler. Code 0 and -1001 send a
	 * message with what 0, which matches no handler case.
	 */
	private void createCopyHouse(String houseData, String templateId) {
		MJSdk.createSurveyFromTemplateId(activity, "",
				"_id", false, houseData, templateId,
				"_id", false, new MJSdk.CallBackToAppListener() {
					@Override
					public void onEvent(String result) {
						LogUtil.trace("createSurveyFromTemplateId onEvent= " + result);
						try {
							JSONObject jobj = new JSONObject(result);
							int code = jobj.optInt("errorCode");
							String message = jobj.optString("errorMessage");
							Message msg = mHandler.obtainMessage();
							if (code != 0) {
								// -1000 broadcasts that the current house is gone and then
								// finishes the activity through COPY_HOUSE_WHAT.
								if (code == -1000) {
									LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_del_current_house"));
									msg.what = COPY_HOUSE_WHAT;
								}
								else if (code != -1001){
									msg.what = FAIL_WHAT;
									Bundle bundle = new Bundle();
									bundle.putString("message", "复制量房失败，请重试" + (TextUtils.isEmpty(message)? "" : "，" + message));
									msg.setData(bundle);
								}
							}
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
