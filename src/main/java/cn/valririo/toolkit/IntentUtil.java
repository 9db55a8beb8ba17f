/*
 * Builds and launches the Intents that move the app between its screens, reached through the
 * instance returned by getInstance. Each to* method fills an Intent with extras under shared
 * generic keys such as "bean_extra", "string_extra", "int_extra" and their numbered variants, so
 * the target screen must read the same key with the same type the method wrote. Some launch with
 * fixed request codes (13, 14, 15, 17, 18, 19, 22) that callers match in onActivityResult, some
 * take the code as a parameter and the rest expect no result. Several also pass the caller to
 * MyApplication.SetCurrActivity through a cast to BaseActivity. The update and SOS paths write
 * application or account state before launching.
 */
package cn.valririo.toolkit;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.valririo.bean.JiaHouseModuleBean;
import cn.valririo.bean.JiaNeedItemBean;
import cn.valririo.bean.JiaPhotoBean;
import cn.valririo.bean.MJHouseBean;
import cn.valririo.bean.ReportNeedModel;
import cn.valririo.bean.SanDuBean;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.response.JiaVersionUpdateResponse;

import com.jalreza.imagenote.JMMImgNoteActivity;
import com.pridaren.MyApplication;
import com.pridaren.activity.CustomTextPickerDialogActivity;
import com.pridaren.activity.EditNeedActivity;
import com.pridaren.activity.EditNeedInfoActivity;
import com.pridaren.activity.JMMViewActivity;
import com.pridaren.activity.JiaAboutActivity;
import com.pridaren.activity.JiaAddBaoJiaTemplateActivity;
import com.pridaren.activity.JiaAdvertClickActivity;
import com.pridaren.activity.JiaAreaListActivity;
import com.pridaren.activity.JiaBaoJiaActivity;
import com.pridaren.activity.JiaBaoJiaInfoActivity;
import com.pridaren.activity.JiaBenefitPopularizeActivity;
import com.pridaren.activity.JiaBuyVIPActivity;
import com.pridaren.activity.JiaCADTemplateActivity;
import com.pridaren.activity.JiaCustomProcedureView;
import com.pridaren.activity.JiaDistributionBoxSettingActivity;
import com.pridaren.activity.JiaDrawingActivity;
import com.pridaren.activity.JiaForgetPasswordActivity;
import com.pridaren.activity.JiaHomeActivity;
import com.pridaren.activity.JiaHouseBackupListActivity;
import com.pridaren.activity.JiaHouseListActivity;
import com.pridaren.activity.JiaHouseOtherInfoActivity;
import com.pridaren.activity.JiaHydroelectricDetailedListActivity;
import com.pridaren.activity.JiaIntelligentLayoutActivity;
import com.pridaren.activity.JiaJMMAgreementTxtActivity;
import com.pridaren.activity.JiaLauWindowActivity;
import com.pridaren.activity.JiaLaunchWindowActivity;
import com.pridaren.activity.JiaLoginActivity;
import com.pridaren.activity.JiaLookatHouseActivity;
import com.pridaren.activity.JiaMarketingGuestActivity;
import com.pridaren.activity.JiaMaterialCalculateActivity;
import com.pridaren.activity.JiaMeasureActivity;
import com.pridaren.activity.JiaMemberCenterActivity;
import com.pridaren.activity.JiaMineMsgActivity;
import com.pridaren.activity.JiaNeedReportByRoomActivity;
import com.pridaren.activity.JiaNewFeaturesActivity;
import com.pridaren.activity.JiaNormalWebActivity;
import com.pridaren.activity.JiaPlayVideoActivity;
import com.pridaren.activity.JiaSelectCityActivity;
import com.pridaren.activity.JiaSelectNeedItemActivity;
import com.pridaren.activity.JiaSetBaoJiaTemplateActivity;
import com.pridaren.activity.JiaSettingActivity;
import com.pridaren.activity.JiaShareActivity;
import com.pridaren.activity.JiaSosHelpActivity;
import com.pridaren.activity.JiaSugestionActivity;
import com.pridaren.activity.JiaUpdateVersionActivity;
import com.pridaren.activity.JiaVideoPlayHelpActivity;
import com.pridaren.activity.JiaWxBindActivity;
import com.pridaren.activity.SanduBindActivity;
import com.pridaren.activity.SharedCADToShejijia;
import com.pridaren.activity.SwitchActivity;

import java.util.ArrayList;

public class IntentUtil {
	/**
	 * Set to true by toJiaUpdateVersionActivity when it opens the update screen; nothing in this
	 * class resets it.
	 */
	private boolean bUpdateNoticed = false;

	private static IntentUtil instance;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static IntentUtil getInstance() {
		if (instance == null) {
			instance = new IntentUtil();
		}
		return instance;
	}

	/**
	 * Shared by the to* methods that send no extras: builds an explicit Intent for the class and
	 * starts it with no result expected.
	 */
	public void startActivity(Activity activity, Class<? extends Activity> activityClass) {
		Intent intent = new Intent(activity, activityClass);
		activity.startActivity(intent);
	}

	/**
	 * Like startActivity, but the result comes back to the activity's onActivityResult under
	 * requestCode.
	 */
	public void startActivityForResult(Activity activity, Class<? extends Activity> activityClass, int requestCode) {
		Intent intent = new Intent(activity, activityClass);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The activity serves only as the Context for the explicit service Intent.
	 */
	public void startService(Activity activity, Class<? extends Service> serviceClass) {
		Intent intent = new Intent(activity, serviceClass);
		activity.startService(intent);
	}

	public void toJiaForgetPasswordActivity(Activity activity) {
		startActivity(activity, JiaForgetPasswordActivity.class);
	}

	public void toJiaJMMAgreementTxtActivity(Activity activity) {
		startActivity(activity, JiaJMMAgreementTxtActivity.class);
	}

	public void toJiaCADTemplateActivity(Activity activity) {
		startActivity(activity, JiaCADTemplateActivity.class);
	}

	/**
	 * Opens the same CAD template screen as the no-argument overload, adding the URL under
	 * "cad_url".
	 */
	public void toJiaCADTemplateActivity2(Activity activity, String url) {
		Intent intent = new Intent(activity, JiaCADTemplateActivity.class);
		intent.putExtra("cad_url", url);
		activity.startActivity(intent);
	}

	/**
	 * requestCode travels only as the "int_extra" extra; the launch itself uses startActivity.
	 */
	public void toJiaAreaListActivity(Activity activity, String cityName, int requestCode) {
		Intent intent = new Intent(activity, JiaAreaListActivity.class);
		intent.putExtra("string_extra", cityName);
		intent.putExtra("int_extra", requestCode);
		activity.startActivity(intent);
	}

	public void toJiaShareActivity(Activity activity, MJHouseBean houseBean, JiaHouseModuleBean moduleBean) {
		Intent intent = new Intent(activity, JiaShareActivity.class);
		intent.putExtra("house", houseBean);
		// "houseFile" is left out when moduleBean is null, so the share screen sees no such extra
		// in that case.
		if (moduleBean != null) {
			intent.putExtra("houseFile", moduleBean);
		}
		// Request code 18 is also used by toJiaOtherInfoActivity, so a caller that opens both
		// cannot tell the results apart by code alone.
		activity.startActivityForResult(intent, 18);
	}

	public void toJiaOtherInfoActivity(Activity activity, MJHouseBean houseBean, String otherInfo) {
		Intent intent = new Intent(activity, JiaHouseOtherInfoActivity.class);
		intent.putExtra("house", houseBean);
		intent.putExtra("string_extra", otherInfo);
		activity.startActivityForResult(intent, 18);
	}

	public void toJiaUpdateVersionActivity(Activity activity, JiaVersionUpdateResponse verb, boolean self) {
		// Both flags are set before the launch, so they are already true by the time the update
		// screen starts; the response goes under "bean_extra" and the result returns under request
		// code 14.
		bUpdateNoticed = true;
		MyApplication.getInstance().SetUpdateing(true);
		Intent intent = new Intent(activity, JiaUpdateVersionActivity.class);
		intent.putExtra("bean_extra", verb);
		activity.startActivityForResult(intent, 14);
	}

	public void toJiaLoginActivity(Activity activity) {
		startActivity(activity, JiaLoginActivity.class);
	}

	public void toJiaHomeActivity(Activity activity) {
		startActivity(activity, JiaHomeActivity.class);
	}

	/**
	 * Same target as the Activity overload, for callers that hold only a Context.
	 */
	public void toJiaHomeActivity(Context context) {
		Intent intent = new Intent(context, JiaHomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same target as the Activity overload, for callers that hold only a Context.
	 */
	public void toJiaLoginActivity(Context context) {
		Intent intent = new Intent(context, JiaLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * back2exit reaches the message screen as "boolean_extra".
	 */
	public void toJiaMyMsgActivity(Activity activity, boolean back2exit) {
		Intent _intent = new Intent(activity, JiaMineMsgActivity.class);
		_intent.putExtra("boolean_extra", back2exit);
		activity.startActivity(_intent);
	}

	public void toJiaSettingActivity(Activity activity) {
		Intent intent = new Intent(activity, JiaSettingActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Targets JiaLauWindowActivity, a different class from the JiaLaunchWindowActivity opened by
	 * toJiaLaunchWindowActivitys; the image, once-only flag and id travel as string, boolean and
	 * int extras.
	 */
	public void toJiaLaunchWindowActivity(Activity activity, String img, boolean isOnce, int actId) {
		Intent _intent = new Intent(activity, JiaLauWindowActivity.class);
		_intent.putExtra("boolean_extra", isOnce);
		_intent.putExtra("string_extra", img);
		_intent.putExtra("id_extra", actId);
		activity.startActivity(_intent);
	}

	public void toJiaWxBindActivity(Activity activity) {
		Intent intent = new Intent(activity, JiaWxBindActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * null_uid is put under "string_extra" even when it is null, while phone is added under
	 * "string_extra2" only when it is non-null; the result returns under request code 17.
	 */
	public void toSanduBindActivity(Activity activity, String phone, String null_uid, SanDuBean sanduBean) {
		Intent intent = new Intent(activity, SanduBindActivity.class);
		intent.putExtra("string_extra", null_uid);
		intent.putExtra("bean_extra", sanduBean);
		if (phone != null) {
			intent.putExtra("string_extra2", phone);
		}
		activity.startActivityForResult(intent, 17);
	}

	public void toJiaSwitchActivity(Activity activity) {
		startActivity(activity, SwitchActivity.class);
	}

	public void toJiaMaketingGusetActivity(Activity activity) {
		startActivity(activity, JiaMarketingGuestActivity.class);
	}

	public void toJiaImageNoteActivity(Activity activity, JiaPhotoBean photoBean) {
		Intent intent = new Intent(activity, JMMImgNoteActivity.class);
		intent.putExtra("bean_extra", photoBean);
		activity.startActivityForResult(intent, 13);
		// This runs after the launch has been requested; the cast throws ClassCastException if the
		// activity is not a BaseActivity, and this method does not catch it, unlike
		// toJiaLookMyHouseActivity.
		MyApplication.getInstance().SetCurrActivity((BaseActivity) activity);
	}

	public void toJiaSugestionActivity(Activity activity) {
		startActivity(activity, JiaSugestionActivity.class);
	}

	public void toJiaAboutActivitys(Activity activity) {
		startActivity(activity, JiaAboutActivity.class);
	}

	public void toJiaSosHelpActivitys(Activity activity, String sosUrl) {
		// The URL is stored in AccountManager as well as sent as "sos_url", so other code can read
		// it from the account state.
		AccountManager.getInstance().setSosHelpUrl(sosUrl);
		Intent intent = new Intent(activity, JiaSosHelpActivity.class);
		intent.putExtra("sos_url", sosUrl);
		activity.startActivity(intent);
	}

	public void toJiaVideoPlayHelpActivitys(Activity activity, String videoUrl) {
		Intent intent = new Intent(activity, JiaVideoPlayHelpActivity.class);
		intent.putExtra("video_url", videoUrl);
		activity.startActivity(intent);
	}

	/**
	 * Targets JiaLaunchWindowActivity with the URL under "lau_url"; compare
	 * toJiaLaunchWindowActivity, which opens JiaLauWindowActivity.
	 */
	public void toJiaLaunchWindowActivitys(Activity activity, String launchUrl) {
		Intent intent = new Intent(activity, JiaLaunchWindowActivity.class);
		intent.putExtra("lau_url", launchUrl);
		activity.startActivity(intent);
	}

	public void toJiaBenefitPopularizeActivity(Activity activity, boolean isvip) {
		Intent intent = new Intent(activity, JiaBenefitPopularizeActivity.class);
		intent.putExtra("isvip", isvip);
		activity.startActivity(intent);
	}

	public void toJiaMemberCenterActivity(Activity activity, boolean isvip) {
		Intent intent = new Intent(activity, JiaMemberCenterActivity.class);
		intent.putExtra("isvip", isvip);
		// The member center page here is the fixed bundled asset; toJiaMemberCenterActivity2
		// instead passes the caller's URL and sends no "isvip" extra.
		intent.putExtra("url", "file:///android_asset/res/web/MemberCenter.html");
		activity.startActivity(intent);
	}

	public void toJiaMemberCenterActivity2(Activity activity, String url) {
		Intent intent = new Intent(activity, JiaMemberCenterActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	public void toJiaAdvertHelpActivitys(Activity activity, String advertUrl) {
		Intent intent = new Intent(activity, JiaAdvertClickActivity.class);
		intent.putExtra("advert_url", advertUrl);
		activity.startActivity(intent);
	}

	public void toJiaCustomProcedureActivitys(Activity activity) {
		startActivity(activity, JiaCustomProcedureView.class);
	}

	/**
	 * The URL goes under "string_extra" and the file name under "string_extra2".
	 */
	public void toSharedCADToShejijiaActivitys(Activity activity, String cad_url, String filename) {
		Intent intent = new Intent(activity, SharedCADToShejijia.class);
		intent.putExtra("string_extra", cad_url);
		intent.putExtra("string_extra2", filename);
		activity.startActivity(intent);
	}

	public void toJiaMeasureActivity(Activity activity) {
		startActivity(activity, JiaMeasureActivity.class);
	}

	public void toJiaBackupListActivity(Activity activity) {
		startActivity(activity, JiaHouseBackupListActivity.class);
	}

	public void toJiaMyHouseListActivity(Activity activity, MJHouseBean houseBean) {
		Intent intent = new Intent(activity, JiaHouseListActivity.class);
		intent.putExtra("bean_extra", houseBean);
		// Request code 15 is shared with toJiaLookMyHouseActivity and with the JMMViewActivity
		// launches for some work types.
		activity.startActivityForResult(intent, 15);
		MyApplication.getInstance().SetCurrActivity((BaseActivity) activity);
	}

	/**
	 * Sends the house and sanduBean as "bean_extra" and "bean_extra2", with bAttachToHouse,
	 * isShare, mMgr and isTmp under "boolean_extra", "boolean_extra2", "boolean_extra3" and
	 * "boolean_extra4".
	 */
	public void toJiaLookMyHouseActivity(Activity activity, MJHouseBean houseBean, boolean bAttachToHouse,
			boolean isShare, boolean mMgr, SanDuBean sanduBean, boolean isTmp) {
		Intent intent = new Intent(activity, JiaLookatHouseActivity.class);
		intent.putExtra("bean_extra", houseBean);
		intent.putExtra("boolean_extra", bAttachToHouse);
		intent.putExtra("boolean_extra2", isShare);
		intent.putExtra("boolean_extra3", mMgr);
		intent.putExtra("boolean_extra4", isTmp);
		intent.putExtra("bean_extra2", sanduBean);
		activity.startActivityForResult(intent, 15);
		// Unlike the other methods that record the current activity, this one catches
		// ClassCastException, so a caller that is not a BaseActivity still launches the screen but
		// is not recorded.
		try {
			MyApplication.getInstance().SetCurrActivity((BaseActivity) activity);
		} catch (ClassCastException cce) {
		}
	}

	/**
	 * In this overload bAttachToHouse goes under "boolean_extra3", and tmp_id and file_name are
	 * added as strings, so the keys JMMViewActivity finds depend on which overload launched it.
	 */
	public void toJiaMyHouseActivity(Activity activity, MJHouseBean mHouseBean, int workType, int viewType, String tmp_id,
			boolean bAttachToHouse, String file_name) {
		Intent _intent = new Intent(activity, JMMViewActivity.class);
		_intent.putExtra("bean_extra", mHouseBean);
		_intent.putExtra("id_extra", viewType);
		_intent.putExtra("string_extra", tmp_id);
		_intent.putExtra("boolean_extra3", bAttachToHouse);
		_intent.putExtra("string_extra2", file_name);
		_intent.putExtra("int_extra", workType);
		// Work types 1 to 4 report back under request code 15, and every other work type under 13.
		// The callers' onActivityResult must match these codes.
		if (workType == 1 || workType == 2 || workType == 3 || workType == 4) {
			activity.startActivityForResult(_intent, 15);
		} else {
			activity.startActivityForResult(_intent, 13);
		}
		MyApplication.getInstance().SetCurrActivity((BaseActivity) activity);

	}

	/**
	 * In this overload bAttachToHouse goes under "boolean_extra2" and isNew under
	 * "boolean_extra4", and no string extras are sent.
	 */
	public void toJiaMyHouseActivity(Activity activity, MJHouseBean mHouseBean, int workType, int viewType, boolean isNew,
			boolean bAttachToHouse) {
		Intent _intent = new Intent(activity, JMMViewActivity.class);
		_intent.putExtra("bean_extra", mHouseBean);
		_intent.putExtra("boolean_extra2", bAttachToHouse);

		_intent.putExtra("int_extra", workType);
		_intent.putExtra("boolean_extra4", isNew);
		_intent.putExtra("id_extra", viewType);
		// Only work types 1 to 3 use request code 15 here, unlike the overload that takes tmp_id,
		// which also sends work type 4 to 15. Work type 4 therefore returns under 13 from this entry
		// point.
		if (workType == 1 || workType == 2 || workType == 3) {
			activity.startActivityForResult(_intent, 15);
		} else {
			activity.startActivityForResult(_intent, 13);
		}
		MyApplication.getInstance().SetCurrActivity((BaseActivity) activity);

	}

	public void toJiaPlayVideoActivity(Activity activity, String url) {
		Intent _intent = new Intent(activity, JiaPlayVideoActivity.class);
		_intent.putExtra("string_extra", url);
		activity.startActivity(_intent);
		// The cast to BaseActivity is not guarded here, as in toJiaImageNoteActivity.
		MyApplication.getInstance().SetCurrActivity((BaseActivity) activity);
	}

	public void toJiaNormalWebActivity(Activity activity, int typeId) {
		Intent _intent = new Intent(activity, JiaNormalWebActivity.class);
		_intent.putExtra("int_extra", typeId);
		activity.startActivity(_intent);
	}

	/**
	 * Sends the same typeId extra as the one-argument overload and adds the id under
	 * "string_extra".
	 */
	public void toJiaNormalWebActivity(Activity activity, int typeId, String id) {
		Intent _intent = new Intent(activity, JiaNormalWebActivity.class);
		_intent.putExtra("int_extra", typeId);
		_intent.putExtra("string_extra", id);
		activity.startActivity(_intent);
	}

	public void toJiaMaterialCalculateActivity(Activity activity, MJHouseBean mHouseBean) {
		Intent _intent = new Intent(activity, JiaMaterialCalculateActivity.class);
		_intent.putExtra("bean_extra", mHouseBean);
		activity.startActivity(_intent);
	}

	public void toJiaNeedReportByRoomActivity(Activity activity, MJHouseBean mHouseBean) {
		Intent _intent = new Intent(activity, JiaNeedReportByRoomActivity.class);
		_intent.putExtra("bean_extra", mHouseBean);
		activity.startActivity(_intent);
	}

	public void toJiaBaoJiaActivity(Activity activity, MJHouseBean mHouseBean, boolean bAttachToHouse) {
		Intent _intent = new Intent(activity, JiaBaoJiaActivity.class);
		_intent.putExtra("bean_extra", mHouseBean);
		_intent.putExtra("boolean_extra", bAttachToHouse);
		activity.startActivity(_intent);
	}

	public void toJiaBaoJiaInfoActivity(Activity activity, MJHouseBean mHouseBean) {
		Intent _intent = new Intent(activity, JiaBaoJiaInfoActivity.class);
		_intent.putExtra("bean_extra", mHouseBean);
		activity.startActivity(_intent);
	}

	public void toJiaSetBaoJiaTemplateActivity(Activity activity) {
		Intent _intent = new Intent(activity, JiaSetBaoJiaTemplateActivity.class);
		activity.startActivity(_intent);
	}

	/**
	 * Shares request code 19 with toJiaNewFeaturesActivity.
	 */
	public void toJiaBuyVIPActivity(Activity activity) {
		Intent _intent = new Intent(activity, JiaBuyVIPActivity.class);
		activity.startActivityForResult(_intent, 19);
	}

	public void toJiaNewFeaturesActivity(Activity activity, int pos) {
		Intent _intent = new Intent(activity, JiaNewFeaturesActivity.class);
		_intent.putExtra("int_extra", pos);
		activity.startActivityForResult(_intent, 19);
	}

	public void toJiaIntelligentLayoutActivity(Activity activity, MJHouseBean houseBean) {
		Intent _intent = new Intent(activity, JiaIntelligentLayoutActivity.class);
		_intent.putExtra("bean_extra", houseBean);
		activity.startActivity(_intent);
	}

	public void toJiaDistributionBoxSettingActivity(Activity activity, MJHouseBean houseBean, String tmp) {
		Intent _intent = new Intent(activity, JiaDistributionBoxSettingActivity.class);
		_intent.putExtra("bean_extra", houseBean);
		_intent.putExtra("string_extra", tmp);
		activity.startActivity(_intent);
	}

	/**
	 * layoutGuid is a String put under "id_extra", a key that other methods here fill with an int,
	 * so the drawing screen has to read it as a String.
	 */
	public void toJiaDrawingActivity(Activity activity, MJHouseBean houseBean, String layoutGuid, int drawingType) {
		Intent _intent = new Intent(activity, JiaDrawingActivity.class);
		_intent.putExtra("bean_extra", houseBean);
		_intent.putExtra("id_extra", layoutGuid);
		_intent.putExtra("int_extra", drawingType);
		activity.startActivity(_intent);
	}

	public void toJiaHydroelectricDetailedListActivity(Activity activity, MJHouseBean houseBean) {
		Intent _intent = new Intent(activity, JiaHydroelectricDetailedListActivity.class);
		_intent.putExtra("bean_extra", houseBean);
		activity.startActivity(_intent);
	}

	/**
	 * The activity serves only as the Context for the Intent, and the fragment starts it, so the
	 * result reaches the fragment's onActivityResult under requestCode; the list goes through the
	 * Serializable putExtra overload.
	 */
	public void toJiaCustomTextPickerDialogActivity(Activity activity, Fragment fragment, String title,
			ArrayList<String> dataList, int requestCode) {
		Intent _intent = new Intent(activity, CustomTextPickerDialogActivity.class);
		_intent.putExtra("string_extra", title);
		_intent.putExtra("bean_extra", dataList);
		fragment.startActivityForResult(_intent, requestCode);
	}

	/**
	 * The chosen city comes back under request code 22.
	 */
	public void toJiaSelectCityActivity(Activity activity) {
		Intent _intent = new Intent(activity, JiaSelectCityActivity.class);
		activity.startActivityForResult(_intent, 22);
	}

	/**
	 * Optional extras are left out rather than sent as defaults: "int_extra2" only when index > 0,
	 * "boolean_extra" only when the flag is true, and "string_extra" only when id is neither null
	 * nor empty. For example, position 2, index 0, id "" and false give an Intent that carries
	 * only int_extra = 2.
	 */
	public void toJiaAddBaoJiaTemplateActivity(Activity activity, int position, int index, String id,
			boolean bAttachToHouse, int requestCode) {
		Intent _intent = new Intent(activity, JiaAddBaoJiaTemplateActivity.class);
		_intent.putExtra("int_extra", position);
		if (index > 0) {
			_intent.putExtra("int_extra2", index);
		}
		if (bAttachToHouse) {
			_intent.putExtra("boolean_extra", bAttachToHouse);
		}
		if (!TextUtils.isEmpty(id)) {
			_intent.putExtra("string_extra", id);
		}
		activity.startActivityForResult(_intent, requestCode);
	}

	/**
	 * The list goes through the Serializable putExtra overload, so each ReportNeedModel in it must
	 * also be serializable when the Intent is delivered.
	 */
	public void toJiaSelectNeedItemActivity(Activity activity, int type, boolean MD, ArrayList<ReportNeedModel> modelList,
			int requestCode) {
		Intent intent = new Intent(activity, JiaSelectNeedItemActivity.class);
		intent.putExtra("int_extra", type);
		intent.putExtra("boolean_extra", MD);
		intent.putExtra("bean_extra", modelList);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The caller picks the request code; the house id and item guid go under the two string keys,
	 * and selectId and requestIdType go under the two int keys.
	 */
	public void toEditNeedActivity(Activity activity, String houseId, String itemGuid, int selectId, int requestIdType, int requestCode) {
		Intent intent = new Intent(activity, EditNeedActivity.class);
		intent.putExtra("string_extra", houseId);
		intent.putExtra("string_extra2", itemGuid);
		intent.putExtra("int_extra", selectId);
		intent.putExtra("int_extra2", requestIdType);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The item bean goes under "bean_extra", and the result returns under the caller's request
	 * code.
	 */
	public void toEditNeedInfoActivity(Activity activity, JiaNeedItemBean itemBean, int requestCode) {
		Intent intent = new Intent(activity, EditNeedInfoActivity.class);
		intent.putExtra("bean_extra", itemBean);
		activity.startActivityForResult(intent, requestCode);
	}
}
