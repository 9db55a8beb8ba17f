/*
 * Shows one house's survey and design files and its base info, all fetched from MJSdk through
 * synchronous Execute calls that take and return JSON strings. initData parses the query reply
 * into mHouseModuleList, which is shared with mHouseAdapter, and then posts EVENT_UPDATE_LIST to
 * mHandler so the list and header are refreshed there. SdkEventListener reloads the data when a
 * house sync completes, and mannualSync adds a progress dialog that stays up until that event
 * arrives. If the intent carries no house, the screen redirects to home or login based on the SDK
 * token, then finishes.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJSdk;
import cn.valririo.adapter.HouseModuleItemAdapter;
import cn.valririo.bean.JiaHouseModuleBean;
import cn.valririo.bean.MJHouseBaseInfoBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.SanDuBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaShareFileDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaShareFileRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseTitleActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GPValues;
import cn.valririo.util.GSONUtil;
import cn.valririo.util.UmengAppUtil;
import cn.valririo.widget.HybridListView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalreza.bluetooth.ACSUtilityService;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaLookatHouseActivity extends BaseTitleActivity implements View.OnClickListener {
	/**
	 * Message codes handled by mHandler; initData and the SDK listener post these instead of
	 * touching the views directly.
	 */
	private final int	EVENT_UPDATE_LIST		= 0;
	private final int	EVENT_HIDE_PROGRESS		= 1;

	class ActivityViewHolder extends TitleViewHolder {
		HybridListView		lookhouse_list;
		LinearLayout		ly_myhouse;
		ImageView			iv_house_default;
		ImageView			iv_xietong;
		ImageView			house_sync_flag;
		TextView			tv_name;
		TextView			tv_date;
		TextView			tv_xietong;

	}

	private ActivityViewHolder	viewHolder			= new ActivityViewHolder();

	/**
	 * The same list instance is given to mHouseAdapter, so initData clears and refills it in place
	 * rather than replacing it.
	 */
	private List<JiaHouseModuleBean>	mHouseModuleList;
	private HouseModuleItemAdapter		mHouseAdapter;
	private MJHouseBaseInfoBean			mHouseBaseInfoBean;
	private MJHouseBean				houseBean			= new MJHouseBean();
	private String					sHouseId;
	private SdkEventListener		mListener;
	/**
	 * Raw JSON of the "info" object from the last house query; it is passed on to the edit screen
	 * opened from the title's right button.
	 */
	private String					sHouseBaseInfo;
	private String					sWaitEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ACSUtilityService.LogCat.e("mjlf5.0", "JiaLookatHouseActivity onCreate...");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.jia_lookat_house_activity;
	}

	/**
	 * True from a manual sync request until the completion event for this house's _id is received.
	 */
	private boolean	bMannulSync	= false;
	private boolean	isShared	;
	private SharedPreferences	preferences;
	private boolean	sandu;
	private SanDuBean	sanduBean;
	private boolean	sanduSee;
	private boolean	isDemo;

	@Override
	protected void initDataBeforeView() {
		ACSUtilityService.LogCat.e("mjlf5.0", "JiaLookatHouseActivity initDataBeforeView...");
		// Extras read here: the house under "bean_extra" and the sandu bean under "bean_extra2";
		// "boolean_extra" through "boolean_extra4" carry the shared, sandu, sanduSee and demo
		// flags.
		houseBean = (MJHouseBean) activity.getIntent().getSerializableExtra("bean_extra");
		isShared = activity.getIntent().getBooleanExtra("boolean_extra", false);
		sandu = activity.getIntent().getBooleanExtra("boolean_extra2", false);
		sanduSee = activity.getIntent().getBooleanExtra("boolean_extra3", false);
		isDemo = activity.getIntent().getBooleanExtra("boolean_extra4", false);
		sanduBean = (SanDuBean) activity.getIntent().getSerializableExtra("bean_extra2");
		// Without a house bean, no list, adapter or listener is created, and initViewDisplayHead
		// then redirects away.
		if (houseBean != null) {
			sHouseId = houseBean.getHouseId();
			if (sHouseId == null || sHouseId.isEmpty())
				sHouseId = houseBean.getId();
			ACSUtilityService.LogCat.e("mjlf5.0", "JiaLookatHouseActivity houseId:" + sHouseId);
			if (houseBean != null)
				houseBean.setShared(isShared);
			mHouseModuleList = new ArrayList<JiaHouseModuleBean>();
			mHouseAdapter = new HouseModuleItemAdapter(this, mHouseModuleList, houseBean, isDemo);
			mListener = new SdkEventListener();
			// This listener stays registered until onBackClick or onDestroy unregisters it.
			MJSdk.getInstance().regMessageListener(mListener);
		}
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	@Override
	protected void initViewDisplayHead() {
		viewHolder.mjsdk_head_title.setText("查看量房");
		viewHolder.mjsdk_nav_right.setVisibility(View.VISIBLE);
		viewHolder.mjsdk_nav_right.setImageResource(R.drawable.jia_edit_baseinfo);
		viewHolder.lookhouse_list.setAdapter(mHouseAdapter);

		if (houseBean != null) {
			initTask();
		} else {
			ACSUtilityService.LogCat.e("mjlf5.0", "JiaLookatHouseActivity house info is null.");
			// Asks the SDK whether a token exists. For example,
			// {"errorCode":0,"result":{"token":"t"}} stores "t" and opens home.
			MJSdkReqBean.SdkCheckToken checkToken = new MJSdkReqBean.SdkCheckToken();
			String result = MJSdk.getInstance().Execute(checkToken.getString());
			boolean bExistToken = false;
			try {
				JSONObject jobj = new JSONObject(result);
				int jcode = jobj.optInt("errorCode");
				if (jcode == 0) {
					// Only an errorCode of 0 stores the token; a non-JSON reply, or one without a
					// result, leaves bExistToken false and leads to login.
					String sdk_token = jobj.getJSONObject("result").optString("token");
					AccountManager.getInstance().setToken(sdk_token);
					bExistToken = true;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (bExistToken)
				IntentUtil.getInstance().toJiaHomeActivity(this);
			else
				IntentUtil.getInstance().toJiaLoginActivity(this);
			finish();
		}
	}

	@Override
	protected void initViewDisplayBody() {
		super.initViewDisplayBody();
		// In demo mode the collaborate icon is tinted grey, and initListener leaves its click
		// handlers unset.
		if(isDemo){
			int greyclr = getResources().getColor(R.color.home_bottom_text_deactive_color);
			viewHolder.iv_xietong.setImageTintList(ColorStateList.valueOf(greyclr));
		}
		refreshHouseDate();
		refrashCaotu();
	}

	@Override
	protected void initListener() {
		super.initListener();
		viewHolder.mjsdk_nav_right.setOnClickListener(this);
		if(!isDemo){
			viewHolder.iv_xietong.setOnClickListener(this);
			viewHolder.tv_xietong.setOnClickListener(this);
			viewHolder.house_sync_flag.setOnClickListener(this);			
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.mjsdk_nav_right:
				IntentUtil.getInstance().toJiaOtherInfoActivity(this, houseBean, sHouseBaseInfo);
				break;
			case R.id.iv_xietong:
			case R.id.tv_xietong:
				// Collaboration needs a non-empty server id; the dialog callback passes the
				// entered phone to toOtherRequest.
				if (!houseBean.getId().isEmpty()) {
					UmengAppUtil.syn(activity);
					JiaShareFileDialog shareFileDialog = new JiaShareFileDialog(new CallBack<String>() {
						@Override
						public void execute(String t) {
							super.execute(t);
							toOtherRequest(t);
						}
					});
					shareFileDialog.createAndShowDialog(activity);
				}
				break;
			case R.id.house_sync_flag:
				mannualSync();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackClick(View view) {
		// Demo sessions are also logged out of the SDK when leaving by the back button.
		MJSdk.getInstance().unregMessageListener(mListener);
		if (isDemo) {
			MJSdkReqBean.SdkLogoutReq req = new MJSdkReqBean.SdkLogoutReq();
			MJSdk.getInstance().Execute(req.getString());
		}
		super.onBackClick(view);
	}

	@Override
	protected void onDestroy() {
		MJSdk.getInstance().unregMessageListener(mListener);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request codes 15 and 18 trigger a reload; all other results are
		// ignored.
		if (requestCode == 15 || requestCode == 18) {
			initTask();
		}
	}

	private void initTask() {
		initData();
	}

	/**
	 * Queries the SDK by _id and sorts result.files ascending by createdAt, comparing the date
	 * seconds first and then the time seconds. Only HOUSE_SURVEY entries, followed by HOUSE_DESIGN
	 * entries, are kept, plus a trailing new-layout placeholder. For example, [D 10:00, S 09:00,
	 * X, S 11:00] becomes [S 09:00, S 11:00, D 10:00, new-layout].
	 */
	private void initData() {
		ACSUtilityService.LogCat.i("mjlf5.0", "JiaLookatHouseActivity initData...");
		ArrayList<JiaHouseModuleBean> houseModuleList = null;

		MJSdkReqBean.SdkQueryHouse req = new MJSdkReqBean.SdkQueryHouse();
		req.identifer._id = houseBean._id;
		try {
			String sreq = req.getString();
			String sret = MJSdk.getInstance().Execute(req.getString());
			Log.i("mjlf5.0", "query house files:" + sreq + "\nresult:" + sret);
			JSONObject jret = new JSONObject(sret).optJSONObject("result");
			// A reply with no "result" object returns here, leaving the list and view untouched.
			if (jret == null)
				return;
			sWaitEvent = jret.optString("waitEvent");
			JSONArray jfiles = jret.optJSONArray("files");
			if (jfiles != null) {
				String sList = jfiles.toString();
				houseModuleList = (ArrayList) GSONUtil.fromJson(sList, new TypeToken<List<JiaHouseModuleBean>>() {
				}.getType());
				Collections.sort(houseModuleList, new Comparator<JiaHouseModuleBean>() {
					@Override
					public int compare(JiaHouseModuleBean lhs, JiaHouseModuleBean rhs) {
						long h0_date = Utils.getSecondByDate(lhs.createdAt);
						long h0_time = Utils.getSecondByTime(lhs.createdAt);
						long h1_date = Utils.getSecondByDate(rhs.createdAt);
						long h1_time = Utils.getSecondByTime(rhs.createdAt);
						if (h0_date == h1_date) {
							if (h0_time < h1_time)
								return -1;
						} else
							if (h0_date < h1_date)
								return -1;
						return 1;
					}
				});
			}
			JSONObject jbaseinfo = jret.optJSONObject("info");
			if (jbaseinfo != null) {
				sHouseBaseInfo = jbaseinfo.toString();
				try {
					// A NumberFormatException while parsing keeps the previous mHouseBaseInfoBean.
					mHouseBaseInfoBean = com.jalreza.utils.GSONUtil.gson.fromJson(sHouseBaseInfo, new TypeToken<MJHouseBaseInfoBean>() {
					}.getType());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When a JSON parse error left houseModuleList null, the list is still cleared, so only
		// the placeholder is shown.
		mHouseModuleList.clear();
		if (houseModuleList != null) {
			for (JiaHouseModuleBean bean : houseModuleList) {
				if (bean.tag.equals("HOUSE_SURVEY"))
					mHouseModuleList.add(bean);
			}
			for (JiaHouseModuleBean bean : houseModuleList) {
				if (bean.tag.equals("HOUSE_DESIGN"))
					mHouseModuleList.add(bean);
			}
		}
		JiaHouseModuleBean bean = new JiaHouseModuleBean();
		bean.type = JiaHouseModuleBean.HOME_MODULE_NEW_LAYOUT;
		mHouseModuleList.add(bean);
		// initData also runs from onSdkEvent, so the adapter refresh goes through mHandler rather
		// than being done inline.
		mHandler.sendEmptyMessage(EVENT_UPDATE_LIST);
	}

	/**
	 * Posts the house id and receiver phone. On success it shows a toast and saves the phone under
	 * GPValues.JIA_PHONE in private preferences, overwriting any earlier value.
	 */
	protected void toOtherRequest(final String phone) {
		JiaShareFileRequest request = new JiaShareFileRequest();
		request.setHouseId(houseBean.getId());
		request.setReceiver(phone);
		new JiaBaseAsyncHttpTask(activity, request) {
			@Override
			public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				ToastUtil.showMessage("协同成功");
				preferences = JiaLookatHouseActivity.this.getSharedPreferences(GPValues.JIA_PHONE, MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString(GPValues.JIA_PHONE, phone);
				edit.commit();
			}
		};
	}

	private void mannualSync() {
		// The flag stays set until this house's sync-complete event arrives; that event clears it
		// and reloads the list.
		bMannulSync = true;
		MJSdkReqBean.SdkMannulSyncHouseFileReq req = new MJSdkReqBean.SdkMannulSyncHouseFileReq();
		req.identifer._id = houseBean._id;
		String sret = MJSdk.getInstance().Execute(req.getString());
		try {
			JSONObject jobj = new JSONObject(sret);
			int errorCode = jobj.optInt("errorCode");
			// Error codes 0 and -2 both count as accepted and show the progress dialog; any other
			// code shows the SDK's errorMessage, and a reply that is not JSON is ignored.
			if (errorCode == -2 || errorCode == 0) {
				showProgressDialog("正在同步房屋数据...");
			} else {
				String errorMsg = jobj.optString("errorMessage");
				ToastUtil.showMessage(errorMsg);
			}
		} catch (JSONException e) {
		}
	}

	private class SdkEventListener implements MJSdk.MessageListener {
		@Override
		public void onSdkEvent(String eventJson) {
			try {
				JSONObject jobj = new JSONObject(eventJson);
				String msg = jobj.optString("event");
				if (msg.equals("event_sync_house_complete")) {
					if (bMannulSync) {
						mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESS);
						String sid = jobj.optJSONObject("identifer").optString("_id");
						if (sid.equals(houseBean._id)) {
							bMannulSync = false;
							initTask();
							JSONObject jexce = jobj.optJSONObject("exceptionError");
							int errorCode = jexce.optInt("errorCode");
							if (errorCode == 0)
								ToastUtil.showMessage("同步完成！");
							else {
								String errorMessage = jexce.optString("errorMessage");
								ToastUtil.showMessage(errorMessage);
							}
						}
					} else {
						initTask();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private ACSUtilityService.LogCat mDebugLog = new ACSUtilityService.LogCat();
	/**
	 * Created when the activity is constructed, so handleMessage runs on that thread's looper.
	 */
	private Handler	mHandler	= new Handler() {
								@Override
								public void handleMessage(android.os.Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
										case EVENT_UPDATE_LIST:
											mHouseAdapter.notifyDataSetChanged();
											refreshHouseDate();
											break;
										case EVENT_HIDE_PROGRESS:
											hideProgressDialog();
											break;
									}
								}
							};

	/**
	 * The date always comes from houseBean; the name comes from houseBean and is then replaced by
	 * the parsed base info when one exists.
	 */
	private void refreshHouseDate() {
		if (houseBean != null) {
			viewHolder.tv_name.setText(String.format("%s %s", houseBean.getVillage(), houseBean.getBuildingNo()));
			viewHolder.tv_date.setText(String.format("日期 ：%s", houseBean.getCreatedAt()));
		}
		if (mHouseBaseInfoBean != null) {
			viewHolder.tv_name.setText(String.format("%s %s", mHouseBaseInfoBean.village, mHouseBaseInfoBean.buildingNo));
		}
	}

	@SuppressWarnings("deprecation")
	private void refrashCaotu() {
		if (houseBean != null && !EmptyUtils.isEmpty(houseBean.getThumbUrl())) {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			viewHolder.iv_house_default.measure(w, h);
			int height = viewHolder.iv_house_default.getMeasuredHeight();
			int width = viewHolder.iv_house_default.getMeasuredWidth();
			String url = GPActionCode.THUMBURL + "/" + houseBean.getId() + "/" + width + "/" + height + "/" + "ffffff" + "/" + "1d8ae7";
			ViewUtils.getInstance().setContent(viewHolder.iv_house_default, url, R.drawable.jia_hosue_deflaut);
		}
	}
}
