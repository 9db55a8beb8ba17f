/*
 * Keeps the signed-in user's profile and a second bean of app settings (token, video popup flag,
 * advert and launch data) in static fields. Each bean is loaded lazily from local serialized
 * storage and written back by each setter. The profile is read through getUser, which falls back
 * to an empty UserInfoBean when nothing is stored, so callers get a non-null bean. Login state
 * comes from the token, not from the profile. The input checks for account, phone, password and
 * verification code show a toast and return true when the input is rejected.
 */
package cn.valririo.common.manager;

import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.bean.UserInfoBean;
import cn.valririo.bean.UserMoreInfoBean;
import cn.valririo.common.Utils;
import cn.valririo.http.LogoutTask;
import cn.valririo.toolkit.BaseActivity;
import cn.valririo.util.LocalizationUtil;
import cn.valririo.util.MD5Util;
import cn.valririo.util.ValidateUtils;

import com.jalreza.utils.EmptyUtils;
import com.jalreza.utils.StringUtils;
import com.jalreza.utils.ToastUtil;
import com.pridaren.R;

public class AccountManager {
	/**
	 * 单例 单责任模式 instance实例对象
	 */
	private static AccountManager instance;

	/**
	 * Lazily creates the single instance on first call; the user data itself lives in static
	 * fields, so it is shared regardless of instance.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * 
	 * @return sessionCode sessionId
	 */
	public String getSessionCode() {
		return "";
	}
	
	/**
	 * 是否已经编辑个人信息
	 */
	private boolean bEditedPersonalInfo;
	
	public void setEditPersonalInfo(boolean bEditedPersonalInfo) {
		this.bEditedPersonalInfo = bEditedPersonalInfo;
	}
	
	public boolean getEditedPersonalInfo() {
		return bEditedPersonalInfo;
	}

	/**
	 * 	userInfoBean 表示user的信息
	 */
	private static UserInfoBean user;

	/**
	 * Loads from storage only while the cached bean is null; getFromSerializableLocal both assigns
	 * the static field and returns it, never null.
	 */
	public UserInfoBean getUser() {
		if (user == null) {
			user = getFromSerializableLocal();
		}
		return user;
	}

	public void setUser(UserInfoBean user) {
		AccountManager.user = user;
	}
	
	
	/**
	 * Updates the cache first, then persists under the same key getFromSerializableLocal reads, so
	 * a later load returns this bean.
	 */
	public void save(UserInfoBean userInfoBean) {
		setUser(userInfoBean);
		LocalizationUtil.save(userInfoBean, "serializable_user_bean");
	}

	/** 一些其它更加信息*/
	private static UserMoreInfoBean moreInfo;
	
	/**
	 * Like every moreInfo accessor, this loads the stored bean on first use;
	 * getMoreInfoFromSerializable never returns null, so the field read is always on a real
	 * object.
	 */
	public String getToken() {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		return moreInfo.token;
	}

	public void setToken(String token) {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		moreInfo.token = token;
		// Each setter writes the whole moreInfo bean back, so all its fields are persisted
		// together, not just the one changed.
		LocalizationUtil.save(moreInfo, "serializable_more_bean");
	}
	
	public boolean getVideoPopFlag() {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		return moreInfo.mjVideoPopFlag;
	}

	public void setVideoPopFlag(boolean flag) {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		moreInfo.mjVideoPopFlag = flag;
		LocalizationUtil.save(moreInfo, "serializable_more_bean");
	}
	
	public String getAdvertID() {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		return moreInfo.advertId;
	}

	public void setAdvertID(String id) {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		moreInfo.advertId = id;
		LocalizationUtil.save(moreInfo, "serializable_more_bean");
	}
	
	public String getAdvertClickUrl() {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		return moreInfo.advertClickUrl;
	}

	public void setAdvertClickUrl(String url) {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		moreInfo.advertClickUrl = url;
		LocalizationUtil.save(moreInfo, "serializable_more_bean");
	}
	
	/**
	 * Clamps the stored time to the range 1 to 60: for example, 0 or a negative value gives 1, 90
	 * gives 60, and 30 stays 30.
	 */
	public int getAdvertExistTime() {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		int existTime = 1;
		if(moreInfo.advertExistTime >= 1) {
			if(moreInfo.advertExistTime > 60) {
				existTime = 60;
			}
			else {
				existTime = moreInfo.advertExistTime;
			}
		}
		
		return existTime;
	}

	public void setAdvertExistTime(int existTime) {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		moreInfo.advertExistTime = existTime;
		LocalizationUtil.save(moreInfo, "serializable_more_bean");
	}
	
	public String getSosHelpUrl() {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		return moreInfo.sosHelpUr;
	}

	public void setSosHelpUrl(String url) {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		moreInfo.sosHelpUr = url;
		LocalizationUtil.save(moreInfo, "serializable_more_bean");
	}
	
	public String getLaunchWindowId() {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		return moreInfo.launchWindowId;
	}

	public void setLaunchWindowId(String url) {
		if(moreInfo == null) {
			moreInfo = getMoreInfoFromSerializable();
		}
		
		moreInfo.launchWindowId = url;
		LocalizationUtil.save(moreInfo, "serializable_more_bean");
	}

	/**如果Uid是空*/
	public boolean userEmpty() {
		return EmptyUtils.isEmpty(getUserId());
	}

	/**
	 * 判断当前用户信息中的必填项是否为空,如果为空,则弹出Toast提醒
	 * @return 是否有空的
	 */
	public boolean userHaveEmptyMsg() {
		// Fields are checked in a fixed order and only the first missing one is toasted; for
		// example, with the name set but the industry empty, only the industry message appears and
		// true is returned. Province, city and county share one message.
		UserInfoBean userInfoBean = getUser();
		if (EmptyUtils.isEmpty(userInfoBean.getName())) {
			ToastUtil.showMessage("请填写用户姓名");
		} else if (EmptyUtils.isEmpty(userInfoBean.getIndustry())) {
			ToastUtil.showMessage("请填写行业");
		} else if (EmptyUtils.isEmpty(userInfoBean.getCareer())) {
			ToastUtil.showMessage("请填写职业");
		} else if (EmptyUtils.isEmpty(userInfoBean.getCorporation())) {
			ToastUtil.showMessage("请填写公司");
		} else if (EmptyUtils.isEmpty(userInfoBean.getServer_province()) 
				|| EmptyUtils.isEmpty(userInfoBean.getServer_city())
				|| EmptyUtils.isEmpty(userInfoBean.getServer_county())) {
			ToastUtil.showMessage("请选择所服务的城市");
		} else {
			return false;
		}
		return true;
	}

	public void initUserBean2App() {
		// Forces a reload from storage, replacing any cached profile.
		setUser(getFromSerializableLocal());
	}

	public UserInfoBean getFromSerializableLocal() {
		user = (UserInfoBean) LocalizationUtil.get("serializable_user_bean");
		if (user == null) {
			user = new UserInfoBean();
		}
		
		return user;
	}
	
	public UserMoreInfoBean getMoreInfoFromSerializable() {
		moreInfo = (UserMoreInfoBean) LocalizationUtil.get("serializable_more_bean");
		// With nothing stored, a fresh bean is used whose video popup flag starts true; it is not
		// saved until a setter runs.
		if (moreInfo == null) {
			moreInfo = new UserMoreInfoBean();
			//默认为true
			moreInfo.mjVideoPopFlag = true;
		}
		
		return moreInfo;
	}

	/**
	 * 获取用户ID
	 */
	public String getUserId() {
		// getUser has already loaded the profile into the static field, so user is read directly.
		if (getUser() != null) {
			return user.getUserid();
		} else {
			return "";
		}
	}

	/**
	 * 获取机构ID
	 */
	public int getOrgId() {
		return 0;
	}

	/**
	 * 判断是否登录
	 */
	public boolean hasLoggedIn() {
		// Login is judged by a non-empty token only, independent of the stored profile.
		return !EmptyUtils.isEmpty(getToken());
	}

	/**
	 * 将字符串加密为MD5
	 */
	public String getMD5Password(String password) {
		return MD5Util.getMD5Str(password);
	}


	/**
	 * 从文本框中获得密码的md5加密
	 */

	public String getMD5Password(TextView tv_password) {
		// Reads the view's text via StringUtils and hashes it with the String overload.
		return getMD5Password(StringUtils.getString(tv_password));
	}

	public boolean hasUsernameError(EditText tv_account) {
		if (EmptyUtils.isEmpty(tv_account)) {
			ToastUtil.showMessage("请输入用户名");
			return true;
		}

		return false;
	}

	public boolean hasPhoneError(EditText tv_phone ) {
		if (!ValidateUtils.validatePhone(StringUtils.getString(tv_phone))) {
			ToastUtil.showMessage("请输入正确的手机号码");
			return true;
		}

		return false;
	}
	
	
	public boolean hasPasswordError(EditText tv_psd ) {
		int passwordMinLength = 6;
		// Text shorter than 6 characters is rejected, and the toast shows that same minimum.
		if (StringUtils.getString(tv_psd).length() < passwordMinLength) {
			ToastUtil.showMessage(String.format("密码至少%d位", passwordMinLength));
			return true;
		}

		return false;
	}
	
	public boolean hasAuthError(EditText tv_auth ) {
		int length = 4;
		// Only exactly 4 characters pass; 3 or 5 characters both show the same toast.
		if (StringUtils.getString(tv_auth).length() != length) {
			ToastUtil.showMessage(String.format("请输入%d位验证码", length));
			return true;
		}

		return false;
	}

	public void logout(BaseActivity activity) {
		// Starts the logout task with a waiting message shown in the given activity; the logout
		// work itself happens inside LogoutTask.
		new LogoutTask(activity, "正在退出登录，请稍候...").execute();
	}
	
	public boolean hasNet() {
		// Returns true when a network is available; otherwise it shows the no-network string and
		// returns false, which is the reverse sense of the has...Error checks.
		if(!Utils.isNetWorkAvailable(AppManager.getApplication())) {
			ToastUtil.showMessage(R.string.no_net);
			return false;
		}
		
		return true;
	}
	
}
