/*
 * Hosts a JMMView rendering surface and drives an MJSdk house session. onCreate reads the house,
 * file, view and work type from the launching intent, or from saved state, which always reopens as
 * OPEN_HOUSE, and then registers LoadHouseListener. When the SDK reports event_OnInitEnd, the
 * listener picks one of five request builders by mWorkType. Each builder hands its JSON to
 * toOpenView, which executes it on the GL thread and records errorCode, waitEvent and endEvent.
 * Later SDK events update those fields, resend the request after a wait event, or end the session.
 * Until bHouseClosed is set, finish only sends a close-house request; after that it returns the
 * house id and really closes.
 */
package com.pridaren.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import cn.jalreza.lib.JMMView;
import cn.jalreza.lib.JMMViewBaseActivity;
import cn.jalreza.lib.MJSdk;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.MJSdkReqBean;
import cn.valririo.dialog.SpinnerDialogManager;
import cn.valririo.toolkit.IntentUtil;

import com.jalreza.bluetooth.ACSUtilityService;
import com.jalreza.bluetooth.MeasureDevice;
import com.jalreza.utils.ToastUtil;
import com.pridaren.MyApplication;
import com.pridaren.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JMMViewActivity extends JMMViewBaseActivity {

	/**
	 * Values of mWorkType, read from the "int_extra" intent extra; each one selects which request
	 * the listener sends once the SDK has finished initialising.
	 */
	public static final int NEW_HOUSE_SURVEY = 1;
	public static final int NEW_HOUSE_DESIGN = 2;
	public static final int OPEN_HOUSE = 0;

	public static final int COPY_HOUSE_FILE = 3;
	public static final int COPY_HOUSE = 4;

	/**
	 * Values of mViewType, read from "id_extra"; openHouse maps them to the SDK view names, and
	 * any other value falls back to planeView.
	 */
	public static final int ViewType_PlaneView = 0;
	public static final int ViewType_BirdView = 1;
	public static final int ViewType_HumanView = 2;

	private int isMeasure = 0;
	private JMMViewActivity mThis;

	private JMMView m_JMMView;
	/**
	 * Message codes for mHandler, which is created with the activity on the main thread, so view
	 * resets, finish and toasts posted from the GL thread or SDK callbacks run there.
	 */
	private final int RESET_SURFACEVIEW_BACKGROUND = 20;
	private final int SHOW_MESSAGE = 21;
	private final int CLOSE_SURVEY = 22;

	private boolean sandu;
	private String sHouseId;
	private String sFileId;
	private int mViewType = ViewType_PlaneView;
	private int mPreViewState = ViewType_PlaneView;
	private MJHouseBean houseBean;
	private boolean bNewHouse;
	private int mWorkType = 0;
	/**
	 * Error code of the last open request: 0 means fine, a positive value ends the activity, and
	 * -2 means the SDK wants sWaitEvent to arrive before the request is resent.
	 */
	private int mErrorCode = 0;
	private boolean bEditable;
	/**
	 * Event names matched against incoming SDK events; onCreate sets placeholder names, and
	 * toOpenView or the listener replace them with names the SDK returns.
	 */
	private String sWaitEvent;
	private String sEndEvent;
	private String sFileName;
	private int mFrom;
	private SharedPreferences preferences;
	private LoadHouseListener mLoadHouseListener;

	private ACSUtilityService.LogCat mDebugLog = new ACSUtilityService.LogCat();

	/**
	 * Set only by back_home or complete_house events; it switches finish from sending a
	 * close-house request to actually closing the activity.
	 */
	private boolean bHouseClosed;
	private boolean haveConnect = false;
	private boolean sandutaskStart = false;

	/*
	 * 显示加载数据的等待框
	 */
	private SpinnerDialogManager mSpinnerDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mDebugLog.e("mjlf5.0", "JMMViewActivity onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_layout);
		mThis = this;
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.jmmViewContainer);
		m_JMMView = new JMMView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(m_JMMView, params);	
		
		mLoadHouseListener = new LoadHouseListener();
		m_JMMView.setActivity(this);
		mFrom = getIntent().getIntExtra("from", 0);
		// On recreation only the ids, view type and editability come back, so the work type falls
		// back to OPEN_HOUSE and houseBean stays null; any create or copy work is reopened as an
		// existing house.
		if (savedInstanceState != null) {
			sHouseId = savedInstanceState.getString("houseId");
			sFileId = savedInstanceState.getString("fileId");
			mViewType = savedInstanceState.getInt("viewType");
			bEditable = savedInstanceState.getBoolean("editEnable");
			mWorkType = OPEN_HOUSE;
		} else {
			houseBean = (MJHouseBean) getIntent().getSerializableExtra("bean_extra");
			bNewHouse = getIntent().getBooleanExtra("boolean_extra",false);
			sandu = getIntent().getBooleanExtra("boolean_extra2",false);
			mViewType = getIntent().getIntExtra("id_extra", ViewType_PlaneView);
			mWorkType = getIntent().getIntExtra("int_extra", OPEN_HOUSE);
			/*
			 * 标记打开的户型图是否可被编辑。true表示可以 false表示不可编辑
			 */
			bEditable = getIntent().getBooleanExtra("boolean_extra3", false);
			// Without a house bean there is nothing to open, so control goes back to the home
			// activity; super.finish skips the close-house request in this class's finish.
			if (houseBean == null) {
				mDebugLog.e("mjlf5.0", "JMMViewActivity savedInstanceState is null, to start JiaHomeActiviey.");
				IntentUtil.getInstance().toJiaHomeActivity(JMMViewActivity.this);
				super.finish();
				return;
			}

			// A new house has no file yet, so its file id is empty; only the two copy modes read a
			// source file name.
			if (!bNewHouse) {
				sFileId = getIntent().getStringExtra("string_extra");
			} else {
				sFileId = "";
			}

			if (mWorkType == COPY_HOUSE_FILE || mWorkType == COPY_HOUSE) {
				sFileName = getIntent().getStringExtra("string_extra2");
			}
			else {
				sFileName = "";
			}

			sHouseId = houseBean._id;
		}

		mPreViewState = mViewType;
		sWaitEvent = "emptyEvent";
		sEndEvent = "endEvent";

		mDebugLog.e("jmmview", "houseId:" + sHouseId + "; sFileId:" + sFileId + "; mViewType:" + mViewType + "; mWorkType:" + mWorkType + ";");

		// Registered last so that event_OnInitEnd sees the fields filled in above; it is
		// unregistered in the real finish path and in onDestroy.
		MJSdk.getInstance().regMessageListener(mLoadHouseListener);

		MeasureDevice.getInstance().setActivity(this);
	}

	/**
	 * Builds a create-survey request from the bean's village and building number; sHouseId is
	 * learned later from created_house_info or event_add_house_complete.
	 */
	private void createNewSurvey() {
		MJSdkReqBean.SdkCreateSurvey req = new MJSdkReqBean.SdkCreateSurvey();
		req.baseInfo.village = houseBean.village;
		req.baseInfo.buildingNo = houseBean.buildingNo;

		toOpenView(req.getString());

	}

	private void createNewDesign() {
		MJSdkReqBean.SdkCreateDesign req = new MJSdkReqBean.SdkCreateDesign();
		req.name = houseBean.village;
		req.identifer._id = houseBean._id;
		toOpenView(req.getString());
	}

	/**
	 * Copies the design named by sFileId into a new one named after the source plus a backup
	 * suffix, e.g. "A" becomes "A_备份".
	 */
	private void copyDesign() {
		MJSdkReqBean.SdkCopyDesign req = new MJSdkReqBean.SdkCopyDesign();
		req.name = String.format("%s_备份", sFileName);
		req.identifer._id = houseBean._id;
		req.copyFrom = sFileId;

		toOpenView(req.getString());
	}

	private void copyHouse() {
		MJSdkReqBean.SdkCopyHouse req = new MJSdkReqBean.SdkCopyHouse();
		req.baseInfo.village = houseBean.village;
		req.baseInfo.buildingNo = houseBean.buildingNo;
		// Here the file-name extra, not sFileId, is passed as the source id.
		req.copyFrom._id = sFileName;
		toOpenView(req.getString());
	}

	private void openHouse() {
		MJSdkReqBean.SdkOpenHouse req = new MJSdkReqBean.SdkOpenHouse();
		req.identifer._id = sHouseId;
		req.fileId = sFileId;
		req.editEnable = bEditable;

		// e.g. mViewType 1 sends "birdView", while 0 or any unknown number sends "planeView".
		if (mViewType == ViewType_HumanView)
			req.view = "humanView";
		else if (mViewType == ViewType_BirdView)
			req.view = "birdView";
		else
			req.view = "planeView";

		toOpenView(req.getString());
	}

	/**
	 * Execute runs on the GL thread; its JSON reply sets mErrorCode and may replace sWaitEvent
	 * (only when errorCode is -2) or sEndEvent.
	 */
	private void toOpenView(final String renderInfo) {
		m_JMMView.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				if (sHouseId != null && sFileId != null) {
					mDebugLog.e("jmmview", "open house view:" + sHouseId + "; fileId:" + sFileId + ";");
				}
				
				String ret = MJSdk.getInstance().Execute(renderInfo);
				// The reply is parsed only while no earlier error code is recorded.
				if (mErrorCode == 0) {
					try {
						JSONObject jobj = new JSONObject(ret);
						mErrorCode = jobj.optInt("errorCode");
						// A positive code ends the session through finish, which then sends the
						// close-house request.
						if (mErrorCode > 0) {
							finish();
						} else if (!jobj.isNull("result")){
							JSONObject result = jobj.getJSONObject("result");

							if (result.has("waitEvent") && mErrorCode == -2) {
								sWaitEvent = result.optString("waitEvent");
							} else if (result.has("endEvent")) {
								sEndEvent = result.optString("endEvent");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				mDebugLog.d("jmmview", "open ret:" + ret);
				// Whether or not parsing succeeded, the main thread is asked to reset the surface
				// background.
				mHandler.sendEmptyMessage(RESET_SURFACEVIEW_BACKGROUND);
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESET_SURFACEVIEW_BACKGROUND:
				m_JMMView.resetSurfaceViewBackground();
				break;
			case CLOSE_SURVEY:
				finish();
				break;
			case SHOW_MESSAGE:
				Bundle b = msg.getData();
				if (b != null) {
					String txt = b.getString("notify");
					if (txt != null && !txt.isEmpty()) {
						ToastUtil.showMessage(txt);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Waits sleepTime milliseconds on the calling thread's looper before switching apps.
	 */
	protected void toSanduActivity(long sleepTime) {
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				toSanduApp();
			}   
		}, sleepTime);

	}

	private void toSanduApp() {
		// isMeasure is cleared just before the test, so the URI below always carries isMeasure=0.
		isMeasure = 0;
		Intent LaunchIntent = null;
		// Launches another installed app by its package, passing the measure flag in a
		// custom-scheme URI, and then closes this activity.
		LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.sanduerp.erp");
		LaunchIntent.setAction(Intent.ACTION_VIEW);
		
		Uri uri;
		if(1 == isMeasure) {
			uri = Uri.parse("sanduapp://isMeasure=1");
		} else {
			uri = Uri.parse("sanduapp://isMeasure=0");
		}
		LaunchIntent.setData(uri);
		
		startActivity(LaunchIntent);
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onResume() {
		Log.e("mjlf5.0", "jmmview onResume.");
		mDebugLog.e("jmmview", "onResume.");

		super.onResume();

		m_JMMView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mDebugLog.e("jmmview", "onSaveInstanceState.");
		super.onSaveInstanceState(outState);
		// Only these keys are restored in onCreate; houseBean, the work type and the file name are
		// not saved.
		outState.putString("houseId", this.sHouseId);
		outState.putBoolean("newhouse", false);
		outState.putString("fileId", this.sFileId);
		outState.putInt("viewType", this.mViewType);
		outState.putBoolean("editEnable", this.bEditable);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		m_JMMView.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onPause() {
		super.onPause();
		m_JMMView.onPause();
	}

	public void onDestroy() {
		mDebugLog.e("jmmview", "onDestroy.");
		// The listener is also unregistered here, because finish may not reach its closing branch
		// before the activity is destroyed.
		MJSdk.getInstance().unregMessageListener(mLoadHouseListener);
		super.onDestroy();

	}

	public void finish() {

		mDebugLog.e("jmmview", "finish.");
		// The measuring device and Bluetooth listener are detached on every call, including the
		// first one that only requests a close.
		MeasureDevice.getInstance().setActivity(null);
		MyApplication.getInstance().setBluetoothListener(null);
		sandu = false;
		// First pass: asks the SDK on the GL thread to close the house, and the activity stays
		// open until a back_home or complete_house event sets bHouseClosed.
		if (!bHouseClosed) {
			MJSdkReqBean.SdkCloseHouse req = new MJSdkReqBean.SdkCloseHouse();
			final String sreq = req.getString();
			Log.d("demo", "req:" + sreq);

			m_JMMView.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					MJSdk.getInstance().Execute(sreq);
				}
			});
		} else {
			// Closing pass: after a new survey the house detail screen is opened, and the caller
			// receives the house id with RESULT_OK.
			if (mWorkType == NEW_HOUSE_SURVEY) {
				IntentUtil.getInstance().toJiaLookMyHouseActivity(JMMViewActivity.this, houseBean, false, false, false, null, false);
			}

			Intent intent = new Intent();
			intent.putExtra("houseId", sHouseId);
			setResult(RESULT_OK, intent);

			super.finish();
			MJSdk.getInstance().unregMessageListener(mLoadHouseListener);
		}
	}

	/**
	 * Receives SDK events as JSON with "cmd" and "event" fields; the cmd branches and the three
	 * event checks are independent, so one message can trigger several of them.
	 */
	private class LoadHouseListener implements MJSdk.MessageListener {
		@Override
		public void onSdkEvent(String arg) {
			try {
				JSONObject jobj = new JSONObject(arg);
				String cmd = jobj.optString("cmd");
				String event = jobj.optString("event");
				// Requests are sent only after the SDK reports the end of init, never directly
				// from onCreate.
				if (cmd.equals("event_OnInitEnd")) {
					switch (mWorkType) {
					case OPEN_HOUSE:
						openHouse();
						break;
					case NEW_HOUSE_SURVEY:
						createNewSurvey();
						break;
					case NEW_HOUSE_DESIGN:
						createNewDesign();
						break;
					case COPY_HOUSE_FILE:
						copyDesign();
						break;
					case COPY_HOUSE:
						copyHouse();
						break;

					default:
						break;
					}
				} else if (cmd.equals("back_home")) {
					bHouseClosed = true;
					finish();
				} else if (cmd.equals("complete_house")) {
					bHouseClosed = true;
					JSONObject jparams = jobj.optJSONObject("params");
					int beddingRooms = jparams.optInt("beddingRooms");
					int livingRooms = jparams.optInt("livingRooms");
					int washingRooms = jparams.optInt("washingRooms");
					finish();
				} else if (cmd.equals("house_empty")) {
					Bundle b = new Bundle();
					b.putString("notify", "房屋数据未加载完成");
					Message msg = mHandler.obtainMessage(SHOW_MESSAGE);
					msg.setData(b);
					mHandler.sendMessage(msg);
				} else if (cmd.equals("created_house_info")) {
					// Keeps the id the SDK assigned to a newly created house, so the saved state
					// and finish report it.
					JSONObject jparams = jobj.optJSONObject("params");
					JSONObject jhouse = jparams.optJSONObject("houseInfo");
					sHouseId = jhouse.optString("_id");
					if (houseBean != null)
						houseBean._id = sHouseId;
					Log.d("demo", "create house id:" + sHouseId);
				} else if (cmd.equals("warrning_message")) {
					String txt = jobj.optString("msg");
					Bundle b = new Bundle();
					b.putString("notify", txt);
					Message msg = mHandler.obtainMessage(SHOW_MESSAGE);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}

				if (event.equals("event_add_house_complete")) {
					Log.d("jmmview", "");
					JSONObject jid = jobj.optJSONObject("identifer");
					if (jid != null) {
						sHouseId = jid.optString("_id");
						if (houseBean != null)
							houseBean._id = sHouseId;
					}
				}

				// e.g. an end event with errorCode 3 finishes the activity; with -2 it adopts the
				// message's waitEvent; in every non-positive case the end-event name is reset to
				// the placeholder.
				if (event.equals(sEndEvent)) {
					JSONObject error = jobj.optJSONObject("exceptionError");
					mErrorCode = error.optInt("errorCode");
					if (mErrorCode > 0) {
						finish();
						return;
					}

					if (mErrorCode == -2 && jobj.has("waitEvent")) {
						sWaitEvent = jobj.optString("waitEvent");
					}
					sEndEvent = "endEvent";
				}

				// When the awaited event arrives with errorCode 0 and the earlier request had
				// failed, the same request is rebuilt and resent; any nonzero errorCode here ends
				// the session.
				if (event.equals(sWaitEvent)) {
					JSONObject error = jobj.optJSONObject("exceptionError");
					int errorCode = error.optInt("errorCode");
					if (errorCode == 0) {
						if (mErrorCode != 0) {
							switch (mWorkType) {
							case OPEN_HOUSE:
								openHouse();
								break;
							case NEW_HOUSE_SURVEY:
								createNewSurvey();
								break;
							case NEW_HOUSE_DESIGN:
								createNewDesign();
								break;
							case COPY_HOUSE_FILE:
								copyDesign();
								break;
							case COPY_HOUSE:
								copyHouse();
								break;
							}

							mErrorCode = 0;
						}
						sWaitEvent = "waitEvent";
					} else {
						finish();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
