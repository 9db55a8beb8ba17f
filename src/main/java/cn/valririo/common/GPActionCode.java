package cn.valririo.common;

import cn.valririo.bean.JiaAdvertBean;
import cn.valririo.bean.UserInfoBean;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.response.JiaVersionUpdateResponse;
import cn.valririo.response.JiaVideoListResponse;
import cn.valririo.util.GPValues;

public class GPActionCode {

	/**
	 * 服务器地址（不带结尾的 /），由系统属性 pridaren.api 设定，默认本机
	 */
	public static String IP = System.getProperty("pridaren.api", "http://127.0.0.1:8080");

	/**
	 * 房屋缩略图：THUMBURL/房屋id/宽/高/背景色/前景色
	 */
	public static String THUMBURL = IP + "/house/thumb";

	public static final String WeiXin_AppId = GPValues.WE_CHAT_APPID;

	public static final String ACTION_USER_GET = "/user/get";
	public static final String ACTION_VERSION_UPDATE = "/app/version";
	public static final String ACTION_TUTORIAL_QUERY = "/tutorial/query";
	public static final String ACTION_ADVERT2 = "/app/advert2";

	/**
	 * 按请求名找响应类
	 */
	public static Class<? extends JiaBaseResponse> findClass(String requestName) {
		if (ACTION_USER_GET.equals(requestName)) {
			return UserInfoBean.class;
		} else if (ACTION_VERSION_UPDATE.equals(requestName)) {
			return JiaVersionUpdateResponse.class;
		} else if (ACTION_TUTORIAL_QUERY.equals(requestName)) {
			return JiaVideoListResponse.class;
		} else if (ACTION_ADVERT2.equals(requestName)) {
			return JiaAdvertBean.class;
		}
		return JiaBaseResponse.class;
	}
}
