/*
 * Holds app-wide constants: key and action strings, request and message codes, storage folder
 * names, paging and sync defaults, and FTP status texts. Some fields, such as MAC, ADDRESS and
 * RootPath, are non-final static strings. They act as global state that any code can assign at
 * runtime, so no reader may assume they hold a value before something sets them.
 */
package cn.valririo.util;

public class GPValues {

	public static final String DEFAULT_UNKNOWN = "未知";
	/** 默认ID */
	public static String DEFAULT_ID = null;
	/** MAC地址 */
	public static String MAC = "";
	public static String COMMNAME = "";
	public static String ORGNAME = "";

	public static String ADDRESSJSON = "";

	public static final String BASE_HOUSE_ELEMENT_ID = "d47793cc0b1615038af62482ee6a9e6e";
	public static final String BASE_ROOM_ELEMENT_ID = "d1b78062684a75a23babebb240165004";

	public static String ADDRESS = "";

	public static final String CAD_STRUCTURE = "structure";
	public static final String CAD_MAKECORRECTION = "makecorrection";
	public static final String CAD_FURNITURE = "furniture";
	public static final String CAD_HYDROPOWE = "hydropowe";
	public static final String CAD_MARK = "mark";

	public static final int SIZE = 500;
	public static final int LIST_VIEW_HEAD_SIZE = 1;  //listView HeaderView 索引
	public static final int DEFAULT_SHUFFLING_TIME = 3000;
	public final static int MSG_WHAT_NORMAL = 0;
	/**
	 * Request codes 1 to 4 for camera, photo pick, crop and video; they differ from each other, so
	 * one result handler can tell the four apart.
	 */
	public static final int TO_CAMERA = 1;
	public static final int FROM_PHOTO = 2;
	public static final int TO_CROP = 3;
	public static final int FROM_VEDIO = 4;
	/**
	 * The hex values 0x101 to 0x103 are 257 to 259.
	 */
	public static final int LOCK_KEY = 0x101;
	public static final int LOCK_COMM = 0x102;
	public static final int LOCK_ORG = 0x103;
	/**
	 * 0x10 to 0x12 are 16 to 18, the same numbers as JIA_UPDATE_IMAGE to JIA_UPDATE_NOTE, so one
	 * handler switching on both groups cannot tell them apart.
	 */
	public static final int TO_NEXT = 0x10;
	public static final int TO_EDIT = 0x11;
	public static final int TO_ADD = 0x12;

	public static final String DIVIDER_STR = ",";
	public static final String KEY_REGION = "region";
	public static final String KEY_BUSINESS_ZONE = "businessZone";
	public static final String HOUSE_DESIGN = "HOUSE_DESIGN";
	public static final int NEXT_SYNC_TIME = 1 * 1000;
	public static final int AUTO_SYNC_TIMES = 3;
	public static final int DEFAULT_START_PAGE_NUMBER = 0;
	public static final int DEFAULT_PAGE_COUNT = 10;
	public static final int DEFAULT_PROVINCE = 110;
	public static final int DEFAULT_CITY = 1000;

	/**
	 * Key strings; a lookup under a different key finds nothing, so the code that stores a value
	 * and the code that reads it must share the same constant.
	 */
	public static final String BOOLEAN_EXTRE = "boolean_extra";
	public static final String BOOLEAN_EXTRE2 = "boolean_extra2";
	public static final String BOOLEAN_EXTRE3 = "boolean_extra3";
	public static final String BOOLEAN_EXTRE4 = "boolean_extra4";
	public static final String STRING_EXTRA = "string_extra";
	public static final String STRING_EXTRA2 = "string_extra2";
	public static final String BEAN_EXTRA = "bean_extra";
	public static final String BEAN_EXTRA_TWO = "bean_extra2";
	public static final String BEAN_EXTRA_THREE = "bean_extra3";
	public static final String FRAGMENT_CLASS_EXTRA = "fragment_class_extra";
	public static final String ID_EXTRA = "id_extra";
	public static final String ID_TYPE = "_id";

	public static final String WEB_URL = "web_url";
	public static final String WEB_TITLE = "web_title";

	public static final String INT_EXTRA = "int_extra";
	public static final String INT_EXTRA2 = "int_extra2";

	/**
	 * Action strings are matched by exact equality, so the sending and receiving sides must both
	 * use these constants.
	 */
	public static final String ACTION_COPY_HOUSE = "action_copy_house";
	public static final String ACTION_UPDATE_USERINFO = "action_update_userinfo";
	public static final String ACTION_HOUSE_BASE_INFO = "action_house_base_info";
	public static final String ACTION_UPDATE_AVATAR = "action_update_avatar";
	public static final String ACTION_UPDATE_HOUSE = "action_update_house";
	public static final String ACTION_UPDATE_FREEDOM_MATERIAL = "action_update_freedom_material";
	public static final String ACTION_DEL_CURRENT_HOUSE = "action_del_current_house";

	/**
	 * Folder names carry a leading slash so they can be appended straight to a root path: root +
	 * DIR_NAME_PROFILE gives root/avater.
	 */
	public static final String DIR_NAME = "/qiuXueJi";
	public static final String DIR_NAME_PROFILE = "/avater";
	public static final String DIR_NAME_ORG = "/org";
	public static final String DIR_NAME_HOUSE = "/house";
	public static final String DIR_NAME_QXJ="/jmm";
	public static final String DIR_NAME_COURSE = "/course";
	public static final String DIR_NAME_ARTICLE = "/articles";
	public static final String DIR_NAME_BACKGROUND = "/background";
	public static final String DIR_NAME_VEDIO = "/vedio";
	public static final String DIR_NAME_ACTIVITY = "/activity";

	public static final String LOCAL_FILE_HEAD = "file://";

	public static String JIA_PHONE = "phone";
	public static String MEASURE_SETTING = "MEASURE_SETTING";

	public static final String QQ_CHAT_APPID = "YOUR_QQ_APP_ID";
	public static final String QQ_CHAT_APP_SECRET = "YOUR_QQ_APP_SECRET";

	public static final String WE_CHAT_APPID = "YOUR_WECHAT_APP_ID";
	public static final String WE_CHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";


	public static final String ACTION_WX_PAY_SUCCEED = "action_wx_pay_succeed";
	public static final String ACTION_WX_PAY_FAIL = "action_wx_pay_fail";

	public static final int JIA_UPDATE = 13;
	public static final int JIA_UPDATE_VERSION = 14;
	public static final int JIA_UPDATE_AND_GOTOHOUSELIST = 15;
	public static final int JIA_UPDATE_IMAGE = 16;
	public static final int JIA_SANDU = 17;
	public static final int JIA_UPDATE_NOTE = 18;
	public static final int JIA_UPDATE_VIP = 19;
	public static final int JIA_NEED_DIALOG_REQUEST = 20;
	public static final int JIA_FREEDOM_DIALOG_REQUEST = 21;
	public static final int JIA_SELECT_CITY = 22;
	public static final int SELECTION_ORG = 12;
	public static final int SELECTION_CATEGORY = 11;

	//log相关的
	public static final String LOG_TAG = "mjlf5.0";
	/**
	 * A compile-time true, so every branch guarded by it always runs.
	 */
	public static final boolean IS_DEBUG = true;
	/**
	 * The same value, -1, as Activity.RESULT_OK on the Android platform.
	 */
	public static final int RESULT_OK = -1;

	/**
	 * Not set here; it stays null until some code assigns it.
	 */
	public static String RootPath;//创建的根目录
	public static final String DIR_NAME_SALE_FILE = "file_center";

	public static final String HOUSE = "house";
	public static final String SANDU = "sandu";
	public static final String HOUSE_FILE = "houseFile";
	public static final String SERIALIZABLE_USER_BEAN = "serializable_user_bean";

	public static final String SERIALIZABLE_ORG_BEAN = "serializable_org_bean";
	public static final String SERIALIZABLE_BABY_BEAN = "serializable_baby_bean";
	public static final String SERIALIZABLE_MORE_BEAN = "serializable_more_bean";

	//ftp相关的
	public static final String FTP_CONNECT_SUCCESSS = "ftp连接成功";
	/**
	 * Together with the line above, these are user-facing status texts for FTP connect,
	 * disconnect, upload, download and delete outcomes.
	 */
	public static final String FTP_DISCONNECT_SUCCESS = "ftp断开连接";
	public static final String FTP_FILE_NOTEXISTS = "ftp上文件不存在";
	public static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
	public static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";
	public static final String FTP_CONNECT_FAIL = "ftp连接失败";
	public static final String FTP_DOWN_LOADING = "ftp文件正在下载";
	public static final String FTP_DOWN_SUCCESS = "ftp文件下载成功";
	public static final String FTP_DOWN_FAIL = "ftp文件下载失败";
	public static final String FTP_UPLOAD_LOADING = "ftp文件正在上传";
	public static final String FTP_DELETEFILE_FAIL = "ftp文件删除失败";
	public static final String FTP_DELETEFILE_SUCCESS = "ftp文件删除成功";
}
