/*
 * Shows the user's current house and turns taps on its feature tiles into MJSdk editor calls or
 * other screens. houseBean is the state every method shares. It is filled by getHouseBaseInfo,
 * getHouse, the add-house dialog, activity results and local broadcasts. SDK replies arrive in
 * callbacks that read a JSON errorCode and post Messages to mHandler, which then shows the house
 * card, progress dialogs, toasts and navigation. The stored houseId preference, createHouseId and
 * the per-house survey version key carry choices between flows and sessions. onDestroy removes the
 * SDK listener and broadcast receiver that start-up registered.
 */
package com.pridaren.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.JiaHouseModuleBean;
import cn.valririo.bean.MJHouseBaseInfoBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.common.CallBack;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPSurveyDesignVersionUtil;
import cn.valririo.common.SPUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.ViewUtils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.dialog.JiaAddHouseDialog;
import cn.valririo.dialog.JiaBaseDialog;
import cn.valririo.dialog.JiaLaunchWindowDialog;
import cn.valririo.dialog.JiaShareFileDialog;
import cn.valririo.dialog.JiaVideoLearningDialog;
import cn.valririo.holder.TitleViewHolder;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnHomeItemListener;
import cn.valririo.request.JiaGetUserInfoRequest;
import cn.valririo.request.JiaShareFileRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseBack2ExitActivity;
import cn.valririo.toolkit.IntentUtil;
import cn.valririo.util.EmptyUtils;
import cn.valririo.util.GPValues;
import cn.valririo.util.GSONUtil;
import cn.valririo.util.SynchUtil;
import cn.valririo.util.UmengAppUtil;
import cn.valririo.widget.DrawerView;
import cn.valririo.widget.JiaHomeItemVIew;
import cn.valririo.widget.JiaHomeItemVIew2;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.CommonUtil;
import com.jalreza.utils.MJSdkImageDownLoader;
import com.jalreza.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pridaren.MyApplication;
import com.pridaren.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every home view and the popup-item listener for the
 * tiles, so onClick tells sources apart by view id and onHomeItemClick by comparing parentView
 * with the holder's fields.
 */
public class JiaHomeActivity extends BaseBack2ExitActivity implements View.OnClickListener, OnHomeItemListener {

	/**
	 * Current house shared by every handler; null means no house is chosen. It is replaced by
	 * getHouseBaseInfo, getHouse, the add-house dialog and onActivityResult, and cleared by the
	 * delete broadcast.
	 */
	private  MJHouseBean houseBean;

	/**
	 * Raw JSON of the house's base info, kept as text so it can be handed unchanged to the
	 * other-info screen; set by getHouseBaseInfo and by the base-info broadcast.
	 */
	private String sHouseBaseInfo;

	/**
	 * Set in initViewDisplayHead to the welcome_version preferences file, where new_user_guide
	 * records whether the guide overlay was dismissed.
	 */
	private SharedPreferences preferences;
	/**
	 * Registered in initViewDisplayHead and unregistered in onDestroy, so the same instance must
	 * be kept here.
	 */
	private MyBroadcastReceiver myBroadcastReceiver;

	/**
	 * Set to ASYNC_TASK_INIT once getHouse has parsed the SDK reply; -1 before that.
	 */
	private int mAsyncTask = -1;
	/**
	 * waitEvent value from the house-list reply, stored by getHouse.
	 */
	private String sWaitEvent;

	/**
	 * Registered with the SDK in initListener and removed in onDestroy; keeping the instance lets
	 * the same object be unregistered.
	 */
	private SdkEventListener mListener;

	// module list
	private List<JiaHouseModuleBean> houseModuleList = null;

	// message
	private final int EVENT_UPDATE_LIST = 0;
	private final int EVENT_HIDE_PROGRESS = 1;
	/**
	 * EVENT_UPDATE_LIST and ASYNC_TASK_INIT are both 0, so an update-list message is handled by
	 * the ASYNC_TASK_INIT case and ends in showHouse. A Message from obtainMessage whose what is
	 * never set also carries 0, so SDK replies that send a plain message refresh the house card
	 * the same way.
	 */
	private final int ASYNC_TASK_INIT = 0;
	/**
	 * The other message codes all differ from one another, so each reaches exactly one case in
	 * MyHandler.
	 */
	private final int SYNC_HOUSE_INFO_ING = 100;
	public final int CREATE_HOUSE_WHAT = 10;
	public final int FAIL_WHAT = 21;
	public final int EDIT_HOUSE_WHAT = 11;
	public final int GET_AREA_LIST_WHAT = 80;

	public final int SYNC_HOUSE_LIST_COMPLETE = 88;
	public final int VERSION_AGREED_FOR_EDIT_DESIGN = 90;
	public final int VERSION_AGREED_FOR_HYDROELECTRIC = 91;
	public final int OPEN_SETTING_WHAT = 130;
	public final int OPEN_SOS_HELP_WHAT = 131;
	public final int OPEN_VIDEO_HELP_WHAT = 132;
	public final int OPEN_TAUNCH_WINDOW_POP_WHAT = 133;
	public final int SHARED_LITTLE_PROGRAMM = 134;
	/**
	 * True while a sync started from the sync button is running; SdkEventListener reacts to house
	 * and photo sync completion only when it is set. mannualSync sets it on a -100 reply and
	 * clears it on 0.
	 */
	private boolean bMannulSync = false;

	/**
	 * Id returned by createSurveyWithHouseId for a house made in this session; once set, getHouse
	 * stops auto-selecting from the list and CREATE_HOUSE_WHAT reloads this id.
	 */
	private String createHouseId;
	/**
	 * Mini-program page path built by the share event in SdkEventListener and read by sharedWx.
	 */
	private String sharedMinPath;

	/**
	 * Only forwards to the base class; the layout id, view holder and listeners are supplied
	 * through the overridden methods below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Launches the WeChat mini program at sharedMinPath; it runs only from the
	 * SHARED_LITTLE_PROGRAMM message, after the share event built the path and the background sync
	 * returned errorCode 0.
	 */
	protected void sharedWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity,"YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path =  sharedMinPath;//拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

	@Override
	protected int getLayoutResId() {
		return R.layout.jia_home_activity;
	}

	/**
	 * Single holder instance handed to the base class by initViewHolder and read by every method
	 * that touches views.
	 */
	ActivityViewHolder viewHolder = new ActivityViewHolder();

	/**
	 * Views of the home layout: title bar, guide overlay, house card, empty-state image, feature
	 * tiles and side drawer.
	 */
	class ActivityViewHolder extends TitleViewHolder {
		// play guide
		RelativeLayout layout_new_user_guide;
		TextView txt_title;
		RelativeLayout layout_head;
		ImageView img_drawer, img_add_house, btn_i_know;
		RelativeLayout img_house_list;
		RelativeLayout layout_house_info;
		TextView txt_house_name, txt_house_time, txt_synergy, txt_share, txt_synchronization;
		ImageView img_no_data,img_floor_plan;

		JiaHomeItemVIew2 view_marketing;
	    JiaHomeItemVIew view_measure, view_budget, view_layout, view_hydroelectric, view_material_calculate;

		DrawerView view_drawer;
	}

	@Override
	protected TitleViewHolder initViewHolder() {
		return viewHolder;
	}

	/**
	 * Wires every clickable view to onClick, gives the five feature tiles to onHomeItemClick for
	 * their popups, and registers SdkEventListener with the SDK singleton.
	 */
	@Override
	protected void initListener() {
		super.initListener();

		viewHolder.img_drawer.setOnClickListener(this);
		viewHolder.img_house_list.setOnClickListener(this);
		viewHolder.img_add_house.setOnClickListener(this);
		viewHolder.txt_house_name.setOnClickListener(this);
		viewHolder.txt_synchronization.setOnClickListener(this);
		viewHolder.txt_synergy.setOnClickListener(this);
		viewHolder.txt_share.setOnClickListener(this);

		viewHolder.view_measure.setOnClickListener(this);
		viewHolder.view_budget.setOnClickListener(this);
		viewHolder.view_layout.setOnClickListener(this);
		viewHolder.view_hydroelectric.setOnClickListener(this);
		viewHolder.view_material_calculate.setOnClickListener(this);

		viewHolder.btn_i_know.setOnClickListener(this);

		// marketing
		viewHolder.view_marketing.setOnClickListener(this);

		// Only these five tiles get the popup listener; view_marketing is handled by onClick
		// alone.
		viewHolder.view_measure.setOnHomeItemListener(this);
		viewHolder.view_budget.setOnHomeItemListener(this);
		viewHolder.view_layout.setOnHomeItemListener(this);
		viewHolder.view_hydroelectric.setOnHomeItemListener(this);
		viewHolder.view_material_calculate.setOnHomeItemListener(this);

		// The instance is stored so onDestroy can unregister the same object.
		mListener = new SdkEventListener();
		MJSdk.getInstance().regMessageListener(mListener);
	}



	/**
	 * Handles a popup item inside a tile: parentView picks the tile and childView's id picks the
	 * item. Only the measure, layout and hydroelectric tiles have popup actions; other tiles or
	 * ids do nothing.
	 */
	@Override
	public void onHomeItemClick(View parentView, View childView) {
		if (parentView == viewHolder.view_measure) {
			switch (childView.getId()) {
			case R.id.txt_item_1:
				// watch 3d
				UmengAppUtil.Show3D(activity);
				// Opens the SDK 3D preview of the survey; in its reply only errorCode -1200
				// matters, which posts OPEN_SOS_HELP_WHAT with result.url so the help page opens
				// on the handler.
				MJSdk.previewBirdViewWithHouseId(activity, houseBean._id, "_id",
						new MJSdk.CallBackToAppListener() {

							@Override
							public void onEvent(String response) {
								LogUtil.trace("onHomeItemClick onEvent= " + response);
								try {
									JSONObject jobj = new JSONObject(response);
									int code = jobj.optInt("errorCode");
									if (code == -1200) {
										Message msg = mHandler.obtainMessage();
										msg.what = OPEN_SOS_HELP_WHAT;
										Bundle bundle = new Bundle();
										String sos_url = jobj.optJSONObject("result").optString("url");
										bundle.putString("url", sos_url);
										msg.setData(bundle);
										mHandler.sendMessage(msg);
									}
									return;
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
				break;
			case R.id.txt_item_2:
				// original drawings
				UmengAppUtil.originalDrawings(activity);
				// Drawing screen with an empty file id and mode 1, used for the original survey
				// drawings.
				IntentUtil.getInstance().toJiaDrawingActivity(activity, houseBean, "", 1);
				break;
			case R.id.txt_item_3:
				UmengAppUtil.areaList(activity);
				// Queries the area list through the SDK; a successful reply opens the list screen
				// via GET_AREA_LIST_WHAT.
				getAreaList();
				break;
			case R.id.txt_item_4:
				// photo
				UmengAppUtil.photo(activity);
				MJSdk.editPhotoList(activity, houseBean._id, "_id",null);
				break;
			default:
				break;
			}
		} else if (parentView == viewHolder.view_layout) {
			// Layout items need the id of the house's HOUSE_DESIGN module from houseModuleList,
			// which getHouseBaseInfo fills; the first module with that tag wins, and with no list
			// or no match the user gets a toast instead.
			String fileId = "";
			if (houseModuleList != null) {
				for (JiaHouseModuleBean bean : houseModuleList) {
					if (TextUtils.equals(bean.tag, "HOUSE_DESIGN")) {
						fileId = bean._id;
						break;
					}
				}
			}
			if (TextUtils.isEmpty(fileId)) {
				ToastUtil.showMessage("您还没有布局");
			} else {
				// Both layout items pass the found fileId: item 1 to the SDK design preview, item
				// 2 to the drawing screen in mode 4.
				switch (childView.getId()) {
				case R.id.txt_item_1:
					// watch 3d
					MJSdk.previewDesignBirdViewWithHouseId(activity, houseBean._id, "_id",
							fileId, new MJSdk.CallBackToAppListener() {

								@Override
								public void onEvent(String response) {
									LogUtil.trace("onHomeItemClick onEvent= " + response);
									try {
										JSONObject jobj = new JSONObject(response);
										int code = jobj.optInt("errorCode");
										if (code == -1200) {
											Message msg = mHandler.obtainMessage();
											msg.what = OPEN_SOS_HELP_WHAT;
											Bundle bundle = new Bundle();
											String sos_url = jobj.optJSONObject("result").optString("url");
											bundle.putString("url", sos_url);
											msg.setData(bundle);
											mHandler.sendMessage(msg);
										}
										return;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
					break;
				case R.id.txt_item_2:
					// layout drawings
					IntentUtil.getInstance().toJiaDrawingActivity(activity, houseBean, fileId, 4);
					break;
				default:
					break;
				}

			}
		} else if (parentView == viewHolder.view_hydroelectric) {
			// The hydroelectric tile has a single popup item, which opens the circuit list for the
			// current house.
			switch (childView.getId()) {
			case R.id.txt_item_1:
				// hydroelectric list
				UmengAppUtil.circuitList(activity);
				IntentUtil.getInstance().toJiaHydroelectricDetailedListActivity(activity, houseBean);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Registers the broadcast receiver, shows or hides the new-user guide, sizes the empty-state
	 * image, sets the tile popups, requests user info, loads the house and starts a local sync.
	 */
	@Override
	protected void initViewDisplayHead() {
		LogUtil.trace("token present = " + !TextUtils.isEmpty(AccountManager.getInstance().getToken()));

		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Each action added here reaches the matching branch of MyBroadcastReceiver.
		intentFilter.addAction("action_update_house");
		intentFilter.addAction("action_del_current_house");
		intentFilter.addAction("action_update_avatar");
		intentFilter.addAction("action_update_userinfo");
		intentFilter.addAction("action_house_base_info");
		
		LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, intentFilter);

		preferences = getSharedPreferences("welcome_version", 0);
		// A missing key reads 0, so the guide overlay shows until btn_i_know stores new_user_guide
		// = 1.
		if (preferences.getInt("new_user_guide", 0) == 0) {
			viewHolder.layout_new_user_guide.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layout_new_user_guide.setVisibility(View.GONE);
		}

		SharedPreferences.Editor editor = preferences.edit();
		// Written on every start; commit writes synchronously before the method goes on.
		editor.putInt("welcome_version", 5);
		editor.commit();

		// set no data image height
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) viewHolder.img_no_data.getLayoutParams();
		// Height is screen width divided by 2.68, so a 1080 px wide screen gives 1080 / 2.68 =
		// 402.98, cast down to 402 px.
		params.height = (int) (Utils.initScreenSize(activity).widthPixels / 2.68f);
		viewHolder.img_no_data.setLayoutParams(params);

		initHomeView();

		// Runs as an async HTTP request; its success handler updates the account, the launch
		// window and the drawer.
		getUserInfo();

		// With a stored house id the house-list query is skipped and that house is loaded
		// directly; without one getHouse chooses a house from the list.
		String houseId = SPUtil.getInstance(activity).getSP("houseId");
		if(TextUtils.isEmpty(houseId)){
			getHouse();
		}else {
			getHouseBaseInfo(houseId);
		}
		

		// Syncs only if houseBean holds an id by now, for example when getHouse picked the first
		// house synchronously; houses set later by callbacks are not synced here.
		synchLocaData();


	}

	/**
	 * Sets the popup labels of the measure tile (four items), layout tile (two) and hydroelectric
	 * tile (one), matching the txt_item ids handled in onHomeItemClick, and turns off the non-VIP
	 * state on five tiles. Called again once user info arrives.
	 */
	private void initHomeView() {
		viewHolder.view_measure.setPopName("房屋模型", "原始图纸", "面积清单","现场照片");
		viewHolder.view_layout.setPopName("布局模型", "布局图纸");
		viewHolder.view_hydroelectric.setPopName("水电清单");
	
		if (houseBean != null && houseBean.getExampleHouse()!= null && !houseBean.getExampleHouse().isEmpty()) {
			
		}

		viewHolder.view_budget.setIsNoVip(false);
		viewHolder.view_layout.setIsNoVip(false);
		viewHolder.view_hydroelectric.setIsNoVip(false);
		viewHolder.view_material_calculate.setIsNoVip(false);
		viewHolder.view_marketing.setIsNoVip(false);
	}

	/**
	 * Asks the SDK for the user's houses with a synchronous Execute call whose JSON string reply
	 * holds result.houses and result.waitEvent. A non-empty list with no house created this
	 * session leads to getHouseBaseInfo; any other parsed case posts EVENT_UPDATE_LIST so
	 * showHouse reflects the current houseBean.
	 */
	private void getHouse() {
        MJSdkReqBean.SdkQueryMyHouse req = new MJSdkReqBean.SdkQueryMyHouse();
        String sret;
        LogUtil.trace("init homeview data...");
        sret = MJSdk.getInstance().Execute(req.getString());
		LogUtil.trace("geted house list.");
        try {
            JSONObject jret = new JSONObject(sret).optJSONObject("result");
            sWaitEvent = jret.optString("waitEvent");
            mAsyncTask = ASYNC_TASK_INIT;

            JSONArray jlist = jret.optJSONArray("houses");
            if (jlist != null) {
                String sList = jlist.toString();
                List<MJHouseBean> allHouses = (List<MJHouseBean>) GSONUtil.fromJson(sList, new TypeToken<List<MJHouseBean>>() {
                }.getType());

                // Uses the stored house id when present; otherwise the first house becomes current
                // and its id is stored. For example, with nothing stored and houses h1 and h2,
                // houseBean becomes h1 and houseId is saved as h1.
                if (TextUtils.isEmpty(createHouseId) && allHouses.size() > 0) {
                	String houseId = SPUtil.getInstance(activity).getSP("houseId");
                	if(TextUtils.isEmpty(houseId)){
	                    houseBean = allHouses.get(0);
	                    houseId = houseBean._id;
	                    SPUtil.getInstance(activity).setSP("houseId", houseBean._id);
                	}
                    getHouseBaseInfo(houseId);
                } else {
                    // A house created this session or an empty list only refreshes the display.
                    mHandler.sendEmptyMessage(EVENT_UPDATE_LIST);
                }
            }else {
                mHandler.sendEmptyMessage(EVENT_UPDATE_LIST);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Shows the house card or the empty-state image depending on houseBean; the name is the
	 * village plus the building number when that is non-empty, e.g. Park and 5 give Park 5.
	 */
	private void showHouse() {

		if (houseBean != null) {
			viewHolder.layout_house_info.setVisibility(View.VISIBLE);
			viewHolder.img_no_data.setVisibility(View.GONE);

			viewHolder.txt_house_name.setText(houseBean.village);
			if (!TextUtils.isEmpty(houseBean.buildingNo)) {
				viewHolder.txt_house_name.append(" " + houseBean.buildingNo);
			}
			
			// Loads the floor-plan thumbnail from thumbUrl with a fixed suffix appended, falling
			// back to the default house drawable.
			ViewUtils.getInstance().setContent(viewHolder.img_floor_plan, houseBean.thumbUrl + "234/182/185386/F5F5F5", R.drawable.jia_hosue_deflaut, false, false);
			
			viewHolder.txt_house_time.setText(houseBean.createdAt);
		} else {
			viewHolder.layout_house_info.setVisibility(View.GONE);
			viewHolder.img_no_data.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Starts a database sync only when the current house has a non-empty id; otherwise does
	 * nothing.
	 */
	private void synchLocaData() {
		if (houseBean != null && !TextUtils.isEmpty(houseBean._id)) {
			SynchUtil.getInstance(activity).synchDB(false,houseBean._id);
		}
	}

	/**
	 * Fetches the user profile with the stored token; results are applied only in onNormal, while
	 * onStart and onFinish do nothing.
	 */
	private void getUserInfo() {
		JiaGetUserInfoRequest request = new JiaGetUserInfoRequest();
		request.body.token = AccountManager.getInstance().getToken();
		new JiaBaseAsyncHttpTask(activity, request) {

			@Override
			public void onStart() {

			}

			@Override
			public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				// Saves the profile, then handles its launch window. Type mini downloads the image
				// and tries to show the cached dialog. Any other type with a non-empty url opens
				// the launch-window screen with its close flag and active time.
				if (rest != null) {
					UserInfoBean userBean = (UserInfoBean) rest;
					AccountManager.getInstance().save(userBean);
					AccountManager.getInstance().setUser(null);

					UserInfoBean.LaunchWindow launchWindow = userBean.getLaunchWindow();
					if (launchWindow != null) {
						if(userBean.getLaunchWindow().getType().equals("mini")){
							// openLaunchWindow checks the cache right away, while the download
							// queued here finishes later, so the dialog appears only if an image
							// with this id was cached by an earlier download.
							Message launchMsg = mHandler.obtainMessage();
		                    launchMsg.what = OPEN_TAUNCH_WINDOW_POP_WHAT;
		                    Bundle bundle = new Bundle();
		       				bundle.putString("url", userBean.getLaunchWindow().getUrl());
		       				bundle.putString("imgUrl", userBean.getLaunchWindow().getimgUrl());
		       				bundle.putString("id", userBean.getLaunchWindow().getId());
		       				launchMsg.setData(bundle);
		       				mHandler.sendMessage(launchMsg);

		       				openLaunchWindow();
						}else{
							if (!EmptyUtils.isEmpty(launchWindow.getUrl())) {
								IntentUtil.getInstance().toJiaLaunchWindowActivity(activity, launchWindow.getUrl(),
										launchWindow.isCanClose(), launchWindow.getActiveTime());
							}
						}
					}

					// Refreshes the tiles and, when the drawer is open, its user details.
					initHomeView();
					if (viewHolder.view_drawer.getVisibility() == View.VISIBLE) {
						viewHolder.view_drawer.setUserInfo();
					}

				}
			}

			@Override
			public void onFinish() {

			}
		};
	}

	// 打开Banner
	private void openLaunchWindow() {
		// The launch-window id names the cached image file; with no id there is nothing to look
		// up.
		String id = AccountManager.getInstance().getUser().getLaunchWindow().getId();

		if (id == null || TextUtils.isEmpty(id)) {
			return;
		}

		// Same directory and file name as the download in OPEN_TAUNCH_WINDOW_POP_WHAT, so both
		// must change together.
		String cacheDir = Environment.getExternalStorageDirectory() + "/jmm/cache/launchwindow";
		String localFileName = cacheDir + "/" + id;

		File dir = new File(cacheDir);
		// Creates the directory so the file check and later downloads have a place to work in.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// Shows the dialog only when the image file for this id exists; tapping it opens the
		// launch url through toJiaLaunchWindowActivitys.
		if (CommonUtil.isFileExists(dir, id)) {
			JiaLaunchWindowDialog window = new JiaLaunchWindowDialog(new CallBack() {
				@Override
				public void execute() {
					super.execute();
					String launch_url = AccountManager.getInstance().getUser().getLaunchWindow().getUrl();
					IntentUtil.getInstance().toJiaLaunchWindowActivitys(activity, launch_url);
				}
			});
			window.createAndShowDialog(activity);
			// The image is set after the dialog has been created and shown.
			window.setImage(activity, localFileName);
		}
	}

	/**
	 * Dispatches taps by view id; actions that need a house are stopped by the guard below while
	 * houseBean is null.
	 */
	@Override
	public void onClick(View v) {

		// Without a house, only the drawer, house list, add-house and guide buttons stay usable;
		// other taps show a toast asking to create a house first.
		if (houseBean == null && v.getId() != R.id.img_drawer && v.getId() != R.id.img_add_house
				&& v.getId() != R.id.img_house_list && v.getId()!= R.id.btn_i_know) {
			ToastUtil.showMessage("请先新建一套量房");
			return;
		}
		
		if (houseBean != null && houseBean.getExampleHouse()!= null && !houseBean.getExampleHouse().isEmpty()) {
			
		}

		switch (v.getId()) {
		case R.id.img_drawer:
			UmengAppUtil.mjlfSet(activity);
			viewHolder.view_drawer.animOpen();
			break;
		case R.id.img_house_list:
			// The list screen gets the current house, which may still be null here.
			IntentUtil.getInstance().toJiaMyHouseListActivity(activity, houseBean);
			break;
		case R.id.img_add_house:
			// add house
			JiaAddHouseDialog dialog = new JiaAddHouseDialog(new CallBack<String>() {

				@Override
				public void execute(String houseInfo) {
					super.execute();
					String[] items = houseInfo.split(",");

					houseBean = new MJHouseBean();

					houseBean.setVillage(items[0]);
					houseBean.setBuildingNo(items[1]);
					houseBean.setCreatedTime(System.currentTimeMillis());
					try {
						houseBean.setBeddingRooms(Integer.parseInt(items[2]));
						houseBean.setLivingRooms(Integer.parseInt(items[3]));
						houseBean.setWashingRooms(Integer.parseInt(items[4]));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					createHouse();
				}
			}, null);
			dialog.createAndShowDialog(activity);
			break;
		case R.id.txt_house_name:
			// Passes the raw base-info JSON so the other-info screen shows what was last loaded.
			IntentUtil.getInstance().toJiaOtherInfoActivity(this, houseBean, sHouseBaseInfo);
			break;
		case R.id.txt_synchronization:
			mannulSyncDialog();
			break;
		case R.id.txt_synergy:
				// Collaboration runs only when the house id is non-empty; the phone number entered
				// in the dialog goes to toOtherRequest.
				if(!houseBean.getId().isEmpty()){
					UmengAppUtil.syn(activity);
					JiaShareFileDialog shareFileDialog = new JiaShareFileDialog(new CallBack<String>() {

						@Override
						public void execute(String phone) {
							super.execute(phone);
							toOtherRequest(phone);
							
						}
					});
					shareFileDialog.createAndShowDialog(activity);
				}
			break;
		case R.id.txt_share:
			UmengAppUtil.shared(activity);
			// Share passes the first HOUSE_DESIGN module, or null when none is loaded.
			JiaHouseModuleBean fileBean = null;
			if (houseModuleList != null) {
				for (JiaHouseModuleBean bean : houseModuleList) {
					if (TextUtils.equals(bean.tag, "HOUSE_DESIGN")) {
						fileBean = bean;
						break;
					}
				}
			}
			IntentUtil.getInstance().toJiaShareActivity(activity, houseBean, fileBean);
			
			break;
			
		case R.id.view_measure:
			UmengAppUtil.intelligenceMeasure(activity);
			// Opens the SDK survey editor; the reply is handled in eidtMeasure.
			eidtMeasure();
			break;
		case R.id.view_budget:
			UmengAppUtil.budget(activity);
			// Budget goes to the quote details when a quote exists, else to the quote screen when
			// a demand exists, else to the per-room needs screen. These flags change through the
			// action_update_house broadcast.
			if (houseBean.hasQuotationR) {// 已报价
				IntentUtil.getInstance().toJiaBaoJiaInfoActivity(activity, houseBean);
			} else {
				if (houseBean.hasDemandR) {
					IntentUtil.getInstance().toJiaBaoJiaActivity(activity, houseBean, false);
				} else {
					IntentUtil.getInstance().toJiaNeedReportByRoomActivity(activity, houseBean);
				}
			}
			break;
		case R.id.view_material_calculate:
			UmengAppUtil.materialsalculate(activity);
			IntentUtil.getInstance().toJiaMaterialCalculateActivity(activity, houseBean);
			break;
		case R.id.view_layout:
			UmengAppUtil.intelligenceLayout(activity);
			// Layout and hydroelectric first ask the SDK to compare survey and design versions;
			// the reply decides through mHandler whether to open with a merge.
			versionAgreedForEditDesign();
			break;
		case R.id.view_hydroelectric:
			UmengAppUtil.circuit(activity);
			versionAgreedForHydroelectric();
			break;
		case R.id.view_marketing:
			IntentUtil.getInstance().toJiaMaketingGusetActivity(activity);
			break;
		case R.id.btn_i_know:
			// Stores new_user_guide = 1 so initViewDisplayHead hides the guide on later starts.
			viewHolder.layout_new_user_guide.setVisibility(View.GONE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("new_user_guide", 1);
			editor.commit();

			break;
		default:
			break;
		}
	}

	/**
	 * Handles four SDK push event names from a JSON event field; navigation, progress dialogs and
	 * reloads go through mHandler.
	 */
	private class SdkEventListener implements MJSdk.MessageListener {

		@Override
		public void onSdkEvent(String eventJson) {
			LogUtil.trace("onSdkEvent = " + eventJson);
			try {
				JSONObject jobj = new JSONObject(eventJson);
				String event = jobj.optString("event");
				// A finished house-list sync reloads the list through getHouse on the handler.
				if (event.equals("event_sync_house_list_complete")) {
					mHandler.sendEmptyMessage(SYNC_HOUSE_LIST_COMPLETE);

				} else if (event.equals("event_sync_house_complete")) {
					// House-sync results are reported only during a manual sync and only when
					// identifer._id matches the current house. An exceptionError.errorCode of 0
					// gives the success toast; any other code gives its errorMessage.
					if (bMannulSync) {
						String sid;
						mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESS);

						sid = jobj.optJSONObject("identifer").optString("_id");

						if (sid.equals(houseBean._id)) {
							JSONObject jexce;
							int errorCode;
							String errorMessage;
							jexce = jobj.optJSONObject("exceptionError");
							errorCode = jexce.optInt("errorCode");

							if (errorCode == 0) {
								ToastUtil.showMessage("同步完成！");
							} else {
								errorMessage = jexce.optString("errorMessage");
								ToastUtil.showMessage(errorMessage);
							}
						} else {
							return;
						}

					}

				} else if (event.equals("event_sync_photo_list_complete")) {

					// A finished photo sync only hides the manual-sync progress dialog.
					if (bMannulSync) {
						mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESS);
					} else {
						return;
					}
				} else if(event.equals("event_shared_wx_little_programm")){
					// Builds the mini-program path from result.view and result.houseId, e.g.
					// houseId h1 and view plan give /pages/viewer/index?houseId=h1&type=plan,
					// shows progress, then syncs the current house before sharing.
					JSONObject result = jobj.optJSONObject("exceptionError")
                            .optJSONObject("result");
                    String view = result.optString("view");
                    String houseId = result.optString("houseId");
                    sharedMinPath = "/pages/viewer/index?houseId="+houseId+"&type="+view;
                    Message msg = mHandler.obtainMessage();
                    msg.what = SYNC_HOUSE_INFO_ING;
                    mHandler.sendMessage(msg);

                    // Execute returns its reply directly, so the sync request runs on a new
                    // thread. The share message is sent only on errorCode 0, and the hide-progress
                    // message is sent in every case, after the share message when there is one.
                    new Thread() {
                        @Override
                        public void run() {

                                MJReqBean.SdkManuaSyncFileReq2 req = new MJReqBean.SdkManuaSyncFileReq2();
                                req.identifer._id = houseBean._id;
                                String renderInfo;
                                renderInfo = req.getString();
                                String ret = MJSdk.getInstance().Execute(renderInfo);
                                try {
                                    int errorCode;
                                    JSONObject jresp = new JSONObject(ret);
                                    errorCode = jresp.optInt("errorCode");
                                    if(errorCode == 0){
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = SHARED_LITTLE_PROGRAMM;
                                        mHandler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Message msg = mHandler.obtainMessage();
                                msg.what = EVENT_HIDE_PROGRESS;
                                mHandler.sendMessage(msg);
                            }
                    }.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Runs on the thread that built the activity, so replies from SDK callbacks and worker threads
	 * reach views here.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ASYNC_TASK_INIT:

				showHouse();
				break;
			case SYNC_HOUSE_INFO_ING:
				showProgressDialog("正在同步房屋数据...");
				break;
			case EVENT_HIDE_PROGRESS:
				hideProgressDialog();
				break;
			case CREATE_HOUSE_WHAT:
				// After a -1000 reply from house creation, loads the new house only if creation
				// already stored an id.
				if (!TextUtils.isEmpty(createHouseId)) {
                    getHouseBaseInfo(createHouseId);
                }
				break;
			case EDIT_HOUSE_WHAT:
				// Reloads the current house after the survey or layout editor reports -1000.
				getHouseBaseInfo(houseBean._id);
				break;
			case SYNC_HOUSE_LIST_COMPLETE:
				getHouse();
				break;
			case FAIL_WHAT:
				// Failure messages hide any progress dialog and toast the text from the bundle.
				hideProgressDialog();
				String message = msg.getData().getString("message");
				ToastUtil.showMessage(message);
				break;
			case GET_AREA_LIST_WHAT:
				String areaListStr = msg.getData().getString("areaListStr");
				IntentUtil.getInstance().toJiaAreaListActivity(activity, areaListStr, 0);
				break;
			case VERSION_AGREED_FOR_EDIT_DESIGN:
				// Version-check reply for the layout editor: agreed opens without merge. Otherwise
				// the stored version for this house decides: equal opens without merge, different
				// asks whether to merge, and either answer stores the new version. For example,
				// server version 3 and stored 2 show the dialog; after any answer the store holds
				// 3, so the next check opens directly.
				boolean versionAgreed = msg.getData().getBoolean("versionAgreed");
				final int surveyVertion = msg.getData().getInt("surveyVertion");
				if (versionAgreed) {
					editDesignViewWithHouseId(false);
				} else {
					if (surveyVertion == SPSurveyDesignVersionUtil.getInstance(activity)
							.getSP("surveyDesignVersion_" + houseBean._id)) {
						editDesignViewWithHouseId(false);
					} else {
						// execute() is the confirm path and opens the editor merging the changed
						// survey; execute(int) opens it without merging.
						new JiaBaseDialog(new CallBack() {
							@Override
							public void execute() {
								SPSurveyDesignVersionUtil.getInstance(activity)
										.setSP("surveyDesignVersion_" + houseBean._id, surveyVertion);
								editDesignViewWithHouseId(true);
							}

							@Override
							public void execute(int position) {
								SPSurveyDesignVersionUtil.getInstance(activity)
										.setSP("surveyDesignVersion_" + houseBean._id, surveyVertion);
								editDesignViewWithHouseId(false);
							}

						}, "由于您修改了量尺数据，是否要将修改后的量尺数据合并？如果合并您的布局数据及水电数据将被清空，确定要合并吗？", true)
								.createAndShowDialog(activity);
					}
				}
				break;
			case VERSION_AGREED_FOR_HYDROELECTRIC:
				// Same decision as the layout case and the same per-house version key, so
				// answering either dialog settles both for that version; this one opens the
				// hydroelectric editor.
				boolean versionAgreed1 = msg.getData().getBoolean("versionAgreed");
				final int surveyVertion1 = msg.getData().getInt("surveyVertion");
				if (versionAgreed1) {
					openHydroelectricPage(false);
				} else {
					if (surveyVertion1 == SPSurveyDesignVersionUtil.getInstance(activity)
							.getSP("surveyDesignVersion_" + houseBean._id)) {
						openHydroelectricPage(false);
					} else {
						new JiaBaseDialog(new CallBack() {
							@Override
							public void execute() {
								SPSurveyDesignVersionUtil.getInstance(activity)
										.setSP("surveyDesignVersion_" + houseBean._id, surveyVertion1);
								openHydroelectricPage(true);
							}

							@Override
							public void execute(int position) {
								SPSurveyDesignVersionUtil.getInstance(activity)
										.setSP("surveyDesignVersion_" + houseBean._id, surveyVertion1);
								openHydroelectricPage(false);
							}

						}, "由于您修改了量尺数据，是否将修改后的量尺数据合并？如果合并您的布局数据及水电数据将被清空，确定要合并吗？", true)
								.createAndShowDialog(activity);
					}
				}
				break;
			case OPEN_SETTING_WHAT:
				String settingJsonStr = msg.getData().getString("settingJsonStr");
				// Opens distribution-box settings with the raw result text the hydroelectric
				// editor returned with -100.
				IntentUtil.getInstance().toJiaDistributionBoxSettingActivity(activity, houseBean, settingJsonStr);
				break;
			case OPEN_SOS_HELP_WHAT:
				String sos_url = msg.getData().getString("url");
				IntentUtil.getInstance().toJiaSosHelpActivitys(activity, sos_url);
				break;
			case OPEN_VIDEO_HELP_WHAT:
				// The video help dialog opens only when the account's video pop flag is set, and
				// is attached to the SDK's base activity rather than this one.
				if (AccountManager.getInstance().getVideoPopFlag()) {
					new JiaVideoLearningDialog(new CallBack() {

						@Override
						public void execute() {
							super.execute();
							String video_url = "http://video-help.example/files/tutorial/video.html";
							IntentUtil.getInstance().toJiaVideoPlayHelpActivitys(activity, video_url);
						}

					}).createAndShowDialog(MJSdk.getInstance().pSdkBaseActivity);
				}
				break;
			case OPEN_TAUNCH_WINDOW_POP_WHAT:
				// Downloads the launch image into the cache file openLaunchWindow looks for; the
				// load listener does nothing, so the image is used only on a later check.
				String imgUrl = msg.getData().getString("imgUrl");
				String launchId = msg.getData().getString("id");
				String cacheDir = Environment.getExternalStorageDirectory() + "/jmm/cache/launchwindow";
				String localFileName = cacheDir + "/" + launchId;

				MJSdkImageDownLoader mjImageDownloader = new MJSdkImageDownLoader(MyApplication.mActivity,cacheDir);
				mjImageDownloader.loadImage(0, imgUrl, localFileName, launchId, -1, new MJSdkImageDownLoader.AsyncImageLoaderListener() {

					@Override
					public void onImageLoader(int position, Bitmap bitmap) {
					}
				});

				break;
			case SHARED_LITTLE_PROGRAMM:
				// Sends the mini-program request once the pre-share sync succeeded.
				sharedWx();
			default:
				break;
			}
		}
	};

	/**
	 * Created during construction, so it binds to the thread building the activity.
	 */
	MyHandler mHandler = new MyHandler();

	/**
	 * Creates a new survey through the SDK from the fields the add-house dialog set on houseBean,
	 * passing an empty house id. Reply codes: 0 stores the new id and refreshes; -1200 opens help;
	 * -1201 does nothing; -1000 reloads via CREATE_HOUSE_WHAT; -1001 and -1300 only refresh;
	 * anything else shows a failure toast.
	 */
	private void createHouse() {

		com.alibaba.fastjson.JSONObject dateObject = new com.alibaba.fastjson.JSONObject();
		dateObject.put("village", houseBean.getVillage());
		dateObject.put("buildingNo", houseBean.getBuildingNo());
		dateObject.put("beddingRooms", houseBean.getBeddingRooms());
		dateObject.put("livingRooms", houseBean.getLivingRooms());
		dateObject.put("washingRooms", houseBean.getWashingRooms());
		MJSdk.createSurveyWithHouseId(activity, "", "_id", false, dateObject.toJSONString(),
				new MJSdk.CallBackToAppListener() {

					@Override
					public void onEvent(String response) {
						LogUtil.trace("createSurveyWithHouseId onEvent= " + response);
						try {
							JSONObject jobj = new JSONObject(response);
							int code = jobj.optInt("errorCode");
							String message = jobj.optString("errorMessage");
							Message msg = mHandler.obtainMessage();
							// On success the id goes to createHouseId, houseBean and the stored
							// houseId; msg.what stays 0, so the handler refreshes the card.
							if (code == 0) {
								JSONObject identiferJson = jobj.optJSONObject("identifer");
								if (identiferJson != null) {
									String houseId = identiferJson.optString("_id");
									if (!TextUtils.isEmpty(houseId)) {
										createHouseId = houseId;
										houseBean._id = houseId;
										SPUtil.getInstance(activity).setSP("houseId", houseBean._id);
									}
								}
							} else if (code == -1200) {
								msg.what = OPEN_SOS_HELP_WHAT;
								Bundle bundle = new Bundle();
								String sos_url = jobj.optJSONObject("result").optString("url");
								bundle.putString("url", sos_url);
								msg.setData(bundle);
							} else if (code == -1201) {
								return;
							} else if (code == -1000) {
								msg.what = CREATE_HOUSE_WHAT;
							} else if (code != -1001 && code != -1300) {
								msg.what = FAIL_WHAT;
								Bundle bundle = new Bundle();
								// The SDK message is appended after a comma only when present,
								// e.g. errorMessage timeout makes the toast end in ，timeout.
								bundle.putString("message", "量房创建失败，请重试" + (TextUtils.isEmpty(message) ? "" : "，" + message));
								msg.setData(bundle);
							}
							mHandler.sendMessage(msg);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Loads one house's base info and module files, filling houseBean, sHouseBaseInfo and
	 * houseModuleList. A non-zero errorCode posts FAIL_WHAT with the SDK message; success posts
	 * EVENT_UPDATE_LIST, which reaches showHouse.
	 */
	private void getHouseBaseInfo(String houseId) {
			MJSdk.startQueryHouseFiles(houseId, "_id", new MJSdk.CallBackToAppListener() {
				@Override
				public void onEvent(String response) {
					LogUtil.trace("startQueryHouseFiles onEvent= " + response);
					try {
						JSONObject jobj = new JSONObject(response);
						int errorCode = jobj.optInt("errorCode");
						
						if (errorCode != 0) {
							String errorMsg = jobj.optString("errorMessage");
							Message msg = mHandler.obtainMessage();
							msg.what = FAIL_WHAT;
							Bundle bundle = new Bundle();
							bundle.putString("message", errorMsg);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							JSONObject jret = jobj.optJSONObject("result");
							if (jret != null) {
								JSONObject jbaseinfo = jret.optJSONObject("info");

								if (jbaseinfo != null) {
									sHouseBaseInfo = jbaseinfo.toString();
									// houseBean is replaced by the parsed info, so values set
									// locally before, such as the add-house fields, give way to
									// the server copy.
									houseBean = com.alibaba.fastjson.JSONObject.parseObject(sHouseBaseInfo, MJHouseBean.class);
								}
			
								String filesJsonStr = jret.optString("files");
								// A missing or empty files value keeps the previous module list.
								if (!TextUtils.isEmpty(filesJsonStr)) {
									houseModuleList = com.alibaba.fastjson.JSONObject.parseArray(filesJsonStr, JiaHouseModuleBean.class);
								}
								
								// No message is sent when result is missing.
								mHandler.sendEmptyMessage(EVENT_UPDATE_LIST);
							}
						}

					} catch (com.alibaba.fastjson.JSONException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
	}

	/**
	 * Shares the current house with the account behind the phone number; on success it toasts and
	 * saves the phone under GPValues.JIA_PHONE in a preferences file of that name.
	 */
	protected void toOtherRequest(final String phone) {
		JiaShareFileRequest request = new JiaShareFileRequest();
		request.setHouseId(houseBean.getId());
		request.setReceiver(phone);
		new JiaBaseAsyncHttpTask(activity, request) {

			@Override
			public void onNormal(JiaBaseResponse rest, String msg, String responseJson) {
				ToastUtil.showMessage("协同成功");
				
				preferences = getSharedPreferences(GPValues.JIA_PHONE, 0);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(GPValues.JIA_PHONE, phone);
				editor.commit();
			}

		};

	}


	/**
	 * Asks for confirmation first; only the confirm callback starts the manual sync.
	 */
	private void mannulSyncDialog() {
		new JiaBaseDialog(new CallBack() {

			@Override
			public void execute() {
				super.execute();
				mannualSync();
			}

		}, "确定要同步该房屋吗？", true).createAndShowDialog(activity);
	}

	/**
	 * Starts a manual sync of the current house. -100 means the sync is running: bMannulSync turns
	 * on and progress shows until SdkEventListener hides it. 0 clears the flag and hides progress;
	 * other codes show a failure toast.
	 */
	private void mannualSync() {

		MJSdk.manualSyncHouseFileData(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {

			@Override
			public void onEvent(String response) {
				LogUtil.trace("manualSyncHouseFileData onEvent= " + response);
				try {

					JSONObject jobj = new JSONObject(response);
					int errorCode = jobj.optInt("errorCode");

					if (errorCode == -100) {
						bMannulSync = true;
						mHandler.sendEmptyMessage(SYNC_HOUSE_INFO_ING);
					} else if (errorCode == 0) {
						bMannulSync = false;
						mHandler.sendEmptyMessage(EVENT_HIDE_PROGRESS);
					} else {
						String errorMsg = jobj.optString("errorMessage");
						Message msg = mHandler.obtainMessage();
						msg.what = FAIL_WHAT;
						Bundle bundle = new Bundle();
						bundle.putString("message", "同步失败" + (TextUtils.isEmpty(errorMsg) ? "" : "，" + errorMsg));
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * While the drawer layout is visible, every key event closes it and is consumed, so back
	 * closes the drawer instead of reaching the base class.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (viewHolder.view_drawer.getLayoutDrawerVis() == View.VISIBLE) {
			viewHolder.view_drawer.animClose();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Only RESULT_OK results count. Request 15 carries the chosen house in the house extra; it
	 * becomes current, its id is stored and its info reloaded. Request 19 only refreshes user
	 * info.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 15:
			if (data != null) {
				houseBean = (MJHouseBean) data.getSerializableExtra("house");
				
				SPUtil.getInstance(activity).setSP("houseId", houseBean._id);

				getHouseBaseInfo(houseBean._id);
			}

			break;
		case 19:

			getUserInfo();

			break;
		default:
			break;
		}
	}

	// edit measure
	private void eidtMeasure() {

		// Opens the SDK survey editor. 0, -1001 and -1300 end quietly; -1000 reloads the house,
		// -1200 opens SOS help, -1201 offers video help, and other codes toast a failure.
		MJSdk.editSurveyViewWithHouseId(activity, houseBean._id, "_id", new MJSdk.CallBackToAppListener() {

			@Override
			public void onEvent(String response) {
				LogUtil.trace("editSurveyViewWithHouseId onEvent= " + response);
				try {
					JSONObject jobj = new JSONObject(response);
					int code = jobj.optInt("errorCode");
					String message = jobj.optString("errorMessage");
					Message msg = mHandler.obtainMessage();
					if (code == 0) {
						return;
					} else if (code == -1000) {
						msg.what = EDIT_HOUSE_WHAT;
						mHandler.sendMessage(msg);
					} else if (code == -1200) {
						msg.what = OPEN_SOS_HELP_WHAT;
						Bundle bundle = new Bundle();
						String sos_url = jobj.optJSONObject("result").optString("url");
						bundle.putString("url", sos_url);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else if (code == -1201) {
						msg.what = OPEN_VIDEO_HELP_WHAT;
						mHandler.sendMessage(msg);
					} else if (code == -1001 || code == -1300) {
						return;
					} else {
						msg.what = FAIL_WHAT;
						Bundle bundle = new Bundle();
						bundle.putString("message", "编辑量尺失败，请重试" + (TextUtils.isEmpty(message) ? "" : "，" + message));
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Reads the area list of the current house. Success passes result.areaList as text to the
	 * area-list screen; -1201 ends quietly; -1001, -1000 and -1300 send a message with what 0,
	 * which refreshes the card; other codes toast.
	 */
	private void getAreaList() {
		MJSdk.getAreaListWithHouseId(houseBean._id, "_id", new MJSdk.CallBackToAppListener() {

			@Override
			public void onEvent(String response) {
				LogUtil.trace("getAreaListWithHouseId onEvent= " + response);
				try {
					JSONObject jobj = new JSONObject(response);
					int code = jobj.optInt("errorCode");
					String message = jobj.optString("errorMessage");
					Message msg = mHandler.obtainMessage();
					if (code == 0) {
						String areaJsonStr = jobj.optJSONObject("result").optString("areaList");
						Bundle bundle = new Bundle();
						bundle.putString("areaListStr", areaJsonStr);
						msg.setData(bundle);
						msg.what = GET_AREA_LIST_WHAT;
					} else if (code == -1201) {
						return;
					} else {
						if (code != -1001 && code != -1000 && code != -1300) {
							msg.what = FAIL_WHAT;
							Bundle bundle = new Bundle();
							bundle.putString("message",
									"获取面积清单提示：" + (TextUtils.isEmpty(message) ? "" : "，" + message));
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

	// intelligence layout
	private void versionAgreedForEditDesign() {

		// Compares survey and design versions for the layout editor. On 0 it sends versionAgreed,
		// true when absent, and surveyVertion, 0 when absent, to VERSION_AGREED_FOR_EDIT_DESIGN;
		// -1200 opens help and other codes map as in getAreaList.
		MJSdk.getInstance().surveyDesignVersionCompareWithHouseId(houseBean._id, "_id",
				new MJSdk.CallBackToAppListener() {

					@Override
					public void onEvent(String response) {
						LogUtil.trace("versionAgreedForEditDesign onEvent= " + response);
						try {
							JSONObject jobj = new JSONObject(response);
							int code = jobj.optInt("errorCode");
							String message = jobj.optString("errorMessage");
							Message msg = mHandler.obtainMessage();
							if (code == 0) {
								JSONObject result = jobj.optJSONObject("result");
								boolean versionAgreed = result.optBoolean("versionAgreed", true);
								int surveyVertion = result.optInt("surveyVertion");
								msg.what = VERSION_AGREED_FOR_EDIT_DESIGN;
								Bundle bundle = new Bundle();
								bundle.putBoolean("versionAgreed", versionAgreed);
								bundle.putInt("surveyVertion", surveyVertion);
								msg.setData(bundle);
							} else if (code == -1200) {
								msg.what = OPEN_SOS_HELP_WHAT;
								Bundle bundle = new Bundle();
								String sos_url = jobj.optJSONObject("result").optString("url");
								bundle.putString("url", sos_url);
								msg.setData(bundle);
							} else if (code == -1201) {
								return;
							} else {
								if (code != -1001 && code != -1000 && code != -1300) {
									msg.what = FAIL_WHAT;
									Bundle bundle = new Bundle();
									bundle.putString("message",
											"打开布局提示：" + (TextUtils.isEmpty(message) ? "" : "，" + message));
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

	/**
	 * Opens the SDK layout editor on the HOUSE_DESIGN module, merging changed survey data when
	 * isMerge is true. A 0 reply sends what 0 and refreshes the card; -1000 reloads house info via
	 * EDIT_HOUSE_WHAT.
	 */
	private void editDesignViewWithHouseId(boolean isMerge) {
		MJSdk.getInstance().editDesignViewWithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", isMerge,
				new MJSdk.CallBackToAppListener() {

					@Override
					public void onEvent(String response) {
						LogUtil.trace("editDesignViewWithHouseId onEvent= " + response);
						try {
							JSONObject jobj = new JSONObject(response);
							int code = jobj.optInt("errorCode");
							String message = jobj.optString("errorMessage");
							Message msg = mHandler.obtainMessage();
							if (code == 0) {
								// nothing to add, the plain message is sent below
							} else if (code == -1200) {
								msg.what = OPEN_SOS_HELP_WHAT;
								Bundle bundle = new Bundle();
								String sos_url = jobj.optJSONObject("result").optString("url");
								bundle.putString("url", sos_url);
								msg.setData(bundle);
							} else if (code == -1201) {
								return;
							} else if (code == -1000) {
								msg.what = EDIT_HOUSE_WHAT;
							} else {
								if (code != -1001 && code != -1000 && code != -1300) {
									msg.what = FAIL_WHAT;
									Bundle bundle = new Bundle();
									bundle.putString("message",
											"打开布局提示：" + (TextUtils.isEmpty(message) ? "" : "，" + message));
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

	

	/**
	 * Same version check as versionAgreedForEditDesign, but the reply goes to
	 * VERSION_AGREED_FOR_HYDROELECTRIC so the hydroelectric editor opens.
	 */
	private void versionAgreedForHydroelectric() {

		MJSdk.getInstance().surveyDesignVersionCompareWithHouseId(houseBean._id, "_id",
				new MJSdk.CallBackToAppListener() {

					@Override
					public void onEvent(String response) {
						LogUtil.trace("versionAgreedForHydroelectric onEvent= " + response);
						try {
							JSONObject jobj = new JSONObject(response);
							int code = jobj.optInt("errorCode");
							String message = jobj.optString("errorMessage");
							Message msg = mHandler.obtainMessage();
							if (code == 0) {
								JSONObject result = jobj.optJSONObject("result");
								boolean versionAgreed = result.optBoolean("versionAgreed", true);
								int surveyVertion = result.optInt("surveyVertion");
								msg.what = VERSION_AGREED_FOR_HYDROELECTRIC;
								Bundle bundle = new Bundle();
								bundle.putBoolean("versionAgreed", versionAgreed);
								bundle.putInt("surveyVertion", surveyVertion);
								msg.setData(bundle);
							} else if (code == -1200) {
								msg.what = OPEN_SOS_HELP_WHAT;
								Bundle bundle = new Bundle();
								String sos_url = jobj.optJSONObject("result").optString("url");
								bundle.putString("url", sos_url);
								msg.setData(bundle);
							} else if (code == -1201) {
								return;
							} else {
								if (code != -1001 && code != -1000 && code != -1300) {
									msg.what = FAIL_WHAT;
									Bundle bundle = new Bundle();
									bundle.putString("message",
											"打开布局提示：" + (TextUtils.isEmpty(message) ? "" : "，" + message));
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

	/**
	 * Opens the SDK circuit editor on the HOUSE_DESIGN module. -100 carries settings JSON in
	 * result and opens the distribution-box screen; -1000, like -1001 and -1300, sends what 0 and
	 * only refreshes the card.
	 */
	private void openHydroelectricPage(boolean isMerge) {
		MJSdk.getInstance().circuitPluginViewWithHouseId(activity, houseBean._id, "_id", "HOUSE_DESIGN", isMerge,
				new MJSdk.CallBackToAppListener() {

					@Override
					public void onEvent(String response) {
						LogUtil.trace("openHydroelectricPage onEvent= " + response);
						try {
							JSONObject jobj = new JSONObject(response);
							int code = jobj.optInt("errorCode");
							String message = jobj.optString("errorMessage");
							Message msg = mHandler.obtainMessage();
							if (code == 0) {
								// nothing to add, the plain message is sent below
							} else if (code == -100) {
								msg.what = OPEN_SETTING_WHAT;
								String settingJsonStr = jobj.optString("result");
								Bundle bundle = new Bundle();
								bundle.putString("settingJsonStr", settingJsonStr);
								msg.setData(bundle);
							} else if (code == -1200) {
								msg.what = OPEN_SOS_HELP_WHAT;
								Bundle bundle = new Bundle();
								String sos_url = jobj.optJSONObject("result").optString("url");
								bundle.putString("url", sos_url);
								msg.setData(bundle);
							} else if (code == -1201) {
								return;
							} else {
								if (code != -1001 && code != -1000 && code != -1300) {
									msg.what = FAIL_WHAT;
									Bundle bundle = new Bundle();
									bundle.putString("message",
											"打开水电提示：" + (TextUtils.isEmpty(message) ? "" : "，" + message));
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

	// modify house info
	private void modifyHouseInfo(String data) {

		// Writes partial house fields to the SDK; the reply is only logged, and houseBean already
		// holds the new values locally.
		MJSdk.modifyHouseInfoWithHouseId(houseBean._id, "_id", data, new MJSdk.CallBackToAppListener() {

			@Override
			public void onEvent(String response) {
				LogUtil.trace("modifyHouseInfoWithHouseId onEvent= " + response);
			}
		});
	}

	/**
	 * Undoes both registrations made in initListener and initViewDisplayHead.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		MJSdk.getInstance().unregMessageListener(mListener);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
	}
	
	// broadcast
	class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Branches on the intent action; each branch works on the current houseBean or the drawer.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), "action_update_house")) {
				// Each flag extra defaults to -1, meaning absent; 0 sets false and a positive
				// value true. Only the flags given go into the update, e.g. hasDemandR 1 with the
				// others absent sends {"hasDemandR":true}.
				int hasDemandR = intent.getIntExtra("hasDemandR", -1);
				int hasQuotationR = intent.getIntExtra("hasQuotationR", -1);
				int hasDemandQuantityR = intent.getIntExtra("hasDemandQuantityR", -1);

				com.alibaba.fastjson.JSONObject dataObject = new com.alibaba.fastjson.JSONObject();
				if (hasDemandR >= 0) {
					houseBean.hasDemandR = (hasDemandR > 0 ? true : false);
					dataObject.put("hasDemandR", houseBean.hasDemandR);
				}

				if (hasQuotationR >= 0) {
					houseBean.hasQuotationR = (hasQuotationR > 0 ? true : false);
					dataObject.put("hasQuotationR", houseBean.hasQuotationR);
				}

				if (hasDemandQuantityR >= 0) {
					houseBean.hasDemandQuantityR = (hasDemandQuantityR > 0 ? true : false);
					dataObject.put("hasDemandQuantityR", houseBean.hasDemandQuantityR);
				}
				
				modifyHouseInfo(dataObject.toJSONString());
			} else if (TextUtils.equals(intent.getAction(), "action_del_current_house")) {
				// Deleting the current house clears it and the stored id, so getHouse picks the
				// first remaining house unless a house was created this session.
				houseBean = null;
				SPUtil.getInstance(activity).setSP("houseId", "");
				getHouse();
			} else if (TextUtils.equals(intent.getAction(), "action_update_userinfo")) {
				viewHolder.view_drawer.setUserInfo();
			} else if (TextUtils.equals(intent.getAction(), "action_update_avatar")) {
				viewHolder.view_drawer.updateAvatar();
			} else if (TextUtils.equals(intent.getAction(), "action_copy_house")) {
				getHouse();
			} else if (TextUtils.equals(intent.getAction(), "action_house_base_info")) {
				// The base-info text replaces sHouseBaseInfo, and its five name and room fields
				// are copied onto houseBean before the card is redrawn.
				sHouseBaseInfo = intent.getStringExtra("string_extra");
				MJHouseBaseInfoBean houseBaseInfoBean = com.alibaba.fastjson.JSONObject.parseObject(sHouseBaseInfo, MJHouseBaseInfoBean.class);
				houseBean.setBuildingNo(houseBaseInfoBean.buildingNo);
				houseBean.setVillage(houseBaseInfoBean.village);
				houseBean.setBeddingRooms(houseBaseInfoBean.beddingRooms);
				houseBean.setLivingRooms(houseBaseInfoBean.livingRooms);
				houseBean.setWashingRooms(houseBaseInfoBean.washingRooms);
				showHouse();
			}

		}

	}
}
