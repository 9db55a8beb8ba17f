/*
 * Defines negative callback codes and the request and response beans exchanged with the SDK as
 * JSON. Each Sdk*Req subclass fixes its ns and cmd in its constructor, and the caller fills the
 * public fields. SdkBaseReq.getString then serializes the whole object with Gson, including
 * subclass fields and the protected ns and cmd. Gson leaves out null fields by default, so unset
 * strings disappear, while primitives always appear (0 or false). Preset defaults such as empty
 * strings or "planeView" are therefore always sent. The Directer*Config classes serialize an
 * errorCode and errorMessage pair in the same way; their codes are 0 for success or one of the
 * constants here.
 */
package cn.jalreza.lib;

import com.google.gson.Gson;
import com.jalreza.utils.CommonUtil;

public class MJReqBean {

	//普通的提示消息
	public static final int CALLBACK_NORMAL_EXPLAIN = -1;
	//手动同步或设置
	public static final int CALLBACK_MANUAL_SYNCING_OR_SETTING = -100;
	//返回页面结束
	public static final int CALLBACK_PAGE_END = -1000;
	//等待
	public static final int CALLBACK_WAIT_CONTINUE = -1001;
	//选规格
	public static final int CALLBACK_CHOOSE_SPECIFICATIONS = -1100;
	//sos
	public static final int CALLBACK_VIEW_SOS_HELP = -1200;
	//页面初始化完成
	public static final int CALLBACK_VIEW_INIT_COMPLETE = -1201;
	//微信分享的进度
	public static final int CALLBACK_SHARED_WX_LITTLE_PROGRESS = -1300;

	/**
	 * A plain data holder outside the request hierarchy, with no ns or cmd. Implementing
	 * java.io.Serializable lets it be written with Java object serialization.
	 */
	public static class MJHouseBean implements java.io.Serializable {
		public int beddingRooms;
		public String buildingNo;
		public String createdAt;
		public long createdTime;
		public String id;
		public String latitude;
		public int livingRooms;
		public String longitude;
		public String qrCodeUrl;
		public String shareUrl;
		public String thumbUrl;
		public String updatedAt;
		public String userName;
		public String userPhone;
		public String village;
		public int washingRooms;
	}

	//环评线切换
	public static class SdkCircuitRoutesConfigReq extends SdkBaseReq{

		/**
		 * config is a String, so Gson writes it as a JSON string value, not a nested object. Text
		 * that is already JSON arrives quoted and escaped.
		 */
		public SdkCircuitRoutesConfigReq(){
			this.ns = "circuit";
			this.cmd = "set_routes_config";
		}

		public String config;

	}

	//环评线消耗品列表
	public static class SdkCircuitConsumables extends SdkBaseReq{
		public SdkCircuitConsumables(){
			this.ns = "circuit";
			this.cmd = "get_circuit_consumablesList";
		}

		public String fileId;
		public SdkIdentifer identifer;
		{
			// The instance initializer runs before the constructor body, so identifer is never
			// null on a new object. Gson therefore always emits it, as {} when both of its fields
			// are unset.
			identifer = new SdkIdentifer();
		}
	}

	//环评线生成工程
	public static class SdkCircuitGenerateProject extends SdkBaseReq{
		public SdkCircuitGenerateProject(){
			this.ns = "circuit";
			this.cmd = "circuit_data_generate_project";
		}

		public String fileId;
		public String layoutType;
		public SdkIdentifer identifer;
		{
			identifer = new SdkIdentifer();
		}
	}

	//删除基础信息记录
	public static class SdkDeleteBaseInfoRecordReq extends SdkBaseReq{
		public SdkDeleteBaseInfoRecordReq(){
			this.ns = "house";
			this.cmd = "house_delete_base_info_record";
		}

		public String houseId;
	}

	public static class SdkExemptLoginReq extends SdkBaseReq{
		public SdkExemptLoginReq(){
			this.ns = "user";
			this.cmd = "exempt_login";
		}
	}

	public static class SdkCalculatePackageByMaterialsReg extends SdkBaseReq{
		/**
		 * Has the same fields and identifer setup as SdkCalculatePackageReg; only cmd differs.
		 */
		public SdkCalculatePackageByMaterialsReg(){
			this.ns = "house";
			this.cmd = "calculate_package_by_material";
		}
		public String fileId;
		public SdkIdentifer identifer;
		{
			identifer = new SdkIdentifer();
		}

	}

	public static class SdkCalculatePackageReg extends SdkBaseReq{
		public SdkCalculatePackageReg(){
			this.ns = "house";
			this.cmd = "calculate_package";
		}
		public String fileId;
		public SdkIdentifer identifer;
		{
			identifer = new SdkIdentifer();
		}

	}

	public static class SdkDelMaterialCalculateReg extends SdkBaseReq{
		public SdkDelMaterialCalculateReg(){
			this.ns = "house";
			this.cmd = "del_material_calculate";
		}

		public String fileId;
		public String materialId;
		public SdkIdentifer identifer;
		{
			identifer = new SdkIdentifer();
		}

	}

	public static class SdkSurveyVersionCompareReg extends SdkBaseReq{
		/**
		 * Has no fileId, unlike its merge counterpart, so the request holds only ns, cmd and
		 * identifer.
		 */
		public SdkSurveyVersionCompareReg(){
			this.ns = "house";
			this.cmd = "is_need_merge_survey_changed";
		}

		public SdkIdentifer identifer;
		{
			identifer = new SdkIdentifer();
		}
	}

	public static class SdkMergeSurveyToDesignReg extends SdkBaseReq{
		public SdkMergeSurveyToDesignReg(){
			this.ns = "house";
			this.cmd = "merge_survey_changed_to_design";
		}

		public String fileId;
		public SdkIdentifer identifer;
		{
			identifer = new SdkIdentifer();
		}
	}

	public static class SdkHouseRecordWholeInfoReq extends SdkBaseReq{
		public SdkHouseRecordWholeInfoReq(){
			this.ns = "house";
			this.cmd = "house_record_whole_info";
		}

		public SdkIdentifer identifer;
		{
			identifer = new SdkIdentifer();
		}
	}

	//logout
	public static class SdkLogoutReq extends SdkBaseReq{
		public SdkLogoutReq(){
			this.ns = "user";
			this.cmd = "logout";
		}
	}

	//微信登录参数
	public static class SdkwxLoginReq extends SdkBaseReq{
		public SdkwxLoginReq(){
			this.ns = "user";
			this.cmd = "wxLogin";
		}
		public String token;
		public String phone;
	}

	public static class Result{
		public String message;
	}
	/**
	 * Has no constructor, so ns and cmd stay null and Gson omits them. A fresh instance serializes
	 * as {"result":{},"errorCode":0,"errorMessage":""}.
	 */
	public static class SdkMsgInfo extends SdkBaseReq{
		public Result result = new Result();
		public int errorCode = 0;
		public String errorMessage = "";
	}
	//直接登录参数
	public static class SdkLoginReq extends SdkBaseReq{
		/**
		 * async is set to false, which is also a boolean's default, so Gson writes "async":false
		 * either way. packageName is preset and is sent unless the caller overwrites it.
		 */
		public SdkLoginReq(){
			this.ns = "user";
			this.cmd = "login";
			this.async = false;
		}
		public String phone;
		public String password;
		public String packageName = "air.com.jalreza.homedraw";
		public boolean async;
	}

	public static class SdkAppConfig extends SdkBaseReq {

		/**
		 * 构造方法默认设置 ns 为 user cmd 为 config
		 */
		public SdkAppConfig(){
			this.ns =  "user";
			this.cmd = "config";
		}

		/**
		 * 生成请求标志
		 */
		public void generateSign() {
			// The three fields are concatenated in the order appKey, appSecret, timeStamp and must
			// all be set first. A null one is concatenated as the text "null". The digest from
			// CommonUtil.MD5 is lowercased before it is stored in sign.
			String sPreSign = this.appKey + this.appSecret +this.timeStamp;
			String sBigSign = CommonUtil.MD5(sPreSign);
			this.sign =  sBigSign.toLowerCase();
		}

		public String appKey;
		public String timeStamp;
		public String appSecret;
		public String apiUrl;
		public String sign;
		public String storagePath;
	}

	public static class SdkQueryHouseFileInfo extends SdkBaseReq {

		public SdkQueryHouseFileInfo(){
			this.cmd = "query_house_info";
			this.ns = "house";
		}
		public SdkIdentifer identifer;
		{
			identifer = new SdkIdentifer();
		}

	}

	/**
	 * materialId is preset to "", so it is serialized as "materialId":"" instead of being omitted.
	 */
	public static class SdkQueryCalculateData extends SdkBaseReq {

		public SdkQueryCalculateData(){
			this.cmd = "query_calculate_data";
			this.ns = "house";
			this.materialId = "";
		}
		public String materialId;

	}


	public static class SdkQueryCalculateAmount extends SdkBaseReq {

		/**
		 * identifer is created in the constructor rather than in an initializer block; either way
		 * it is never null after construction.
		 */
		public SdkQueryCalculateAmount(){
			this.cmd = "query_material_amount_with_material_id";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}

		public String materialId;
		public String fileId;
		public SdkIdentifer identifer;

	}

	public static class SdkCalculateChooseSpecification extends SdkBaseReq {

		/**
		 * materialId defaults to "" and always appears; specification stays null and is omitted
		 * until set.
		 */
		public SdkCalculateChooseSpecification(){
			this.cmd = "choose_specification_complete";
			this.ns = "house";
			this.materialId = "";
		}

		public String materialId;
		public String specification;

	}

	public static class SdkQuerySharedHouseList extends SdkBaseReq {

		/**
		 * Declares no fields of its own, so the JSON holds only ns and cmd, as does
		 * SdkQueryMyHouseList, whose cmd differs.
		 */
		public SdkQuerySharedHouseList(){
			this.cmd = "query_my_houses";
			this.ns = "house";
		}

	}

	public static class SdkQueryMyHouseList extends SdkBaseReq {

		public SdkQueryMyHouseList(){
			this.cmd = "query_my_house_list";
			this.ns = "house";
		}

	}

	public static class SdkManuaSyncFileReq extends SdkBaseReq {

		public SdkManuaSyncFileReq(){
			this.cmd = "manual_sync_house_file";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}

		public SdkIdentifer identifer;

	}

	public static class SdkManuaSyncFileReq2 extends SdkBaseReq {

		/**
		 * Identical to SdkManuaSyncFileReq apart from cmd.
		 */
		public SdkManuaSyncFileReq2(){
			this.cmd = "manual_sync_house_file_2";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}

		public SdkIdentifer identifer;

	}

	public static class SdkDeleteDesign extends SdkBaseReq {

		public SdkDeleteDesign(){
			this.cmd = "delete_house_file";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}
		public String fileId;
		public SdkIdentifer identifer;

	}

	public static class SdkDeleteHouse extends SdkBaseReq {

		/**
		 * dbHandler is not initialized, so it is absent from the JSON unless the caller assigns
		 * one, whereas identifer is always present.
		 */
		public SdkDeleteHouse(){
			this.cmd = "delete_house";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}

		public SdkDBHandler dbHandler;
		public SdkIdentifer identifer;

	}

	public static class SdkManuaSyncPhotoReq extends SdkBaseReq {

		public SdkManuaSyncPhotoReq(){
			this.cmd = "uploadNeedSyncItem";
			this.ns = "image";
			this.identifer = new SdkIdentifer();
		}

		public String elementIdentifer;
		public SdkIdentifer identifer;

	}

	public static class SdkManuaSyncReq extends SdkBaseReq {

		public SdkManuaSyncReq(){
			this.cmd = "manual_sync_list";
			this.ns = "house";
		}
		public String name;

	}

	public static class SdkMongoIdReq extends SdkBaseReq {

		public SdkMongoIdReq(){
			this.cmd = "getMongoId";
			this.ns = "house";
		}

	}

	public static class SdkManuaHouseLaodBaseInfoReq extends SdkBaseReq {

		public SdkManuaHouseLaodBaseInfoReq(){
			this.cmd = "houseLoadBaseInfo";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}
		public SdkIdentifer identifer;

	}

	public static class SdkManuaSyncHouseBaseInfoReq extends SdkBaseReq {

		public SdkManuaSyncHouseBaseInfoReq(){
			this.cmd = "uploadHouseBaseInfoItem";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}
		public SdkIdentifer identifer;

	}

	public static class SdkCloseHouse extends SdkBaseReq {

		public SdkCloseHouse(){
			this.cmd = "close_house";
			this.ns = "house";
		}

	}

	public static class SdkOpenOverall extends SdkBaseReq {

		/**
		 * The defaults mean a bare request opens "planeView", editable, with option "" and
		 * open_way "normal_open". fileId, materialId and handler are omitted until set, and
		 * secondOpen is sent as false.
		 */
		public SdkOpenOverall(){
			this.cmd = "open_overall_page";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
			this.view = "planeView";
			this.editEnable = true;
			this.option = "";
			this.open_way = "normal_open";

		}

		public String fileId;
		public String materialId;
		public boolean secondOpen;
		public SdkDBHandler handler;
		public SdkIdentifer identifer;
		public String view;
		public boolean editEnable;
		public String option;
		public String open_way;

	}

	public static class SdkOpenDesignPage extends SdkBaseReq{
		public SdkOpenDesignPage(){
			this.ns = "house";
			this.cmd = "open_design";
			this.identifer = new SdkIdentifer();
		}
		public String fileId;
		public SdkIdentifer identifer;
	}

	public static class SdkOpenHouse extends SdkBaseReq {

		/**
		 * Has the same defaults as SdkOpenOverall but no handler field, and its cmd is
		 * "open_house".
		 */
		public SdkOpenHouse(){
			this.cmd = "open_house";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
			this.view = "planeView";
			this.editEnable = true;
			this.option = "";
			this.open_way = "normal_open";
		}

		public String fileId;
		public String materialId;
		public boolean secondOpen;
		public SdkIdentifer identifer;
		public String view;
		public boolean editEnable;
		public String option;
		public String open_way;

	}

	public static class SdkCreateDesign extends SdkBaseReq {

		/**
		 * name stays null and is omitted unless set; secondOpen is sent as false by default.
		 */
		public SdkCreateDesign(){
			this.cmd = "create_design";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
			this.view = "planeView";
		}

		public String name;
		public boolean secondOpen;
		public SdkIdentifer identifer;
		public String view;

	}

	public static class SdkLayoutlistInfo extends SdkBaseReq {

		public SdkLayoutlistInfo(){
			this.cmd = "layoutList";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}
		public String fileId;
		public SdkIdentifer identifer;

	}

	public static class SdkSurveyVersion extends SdkBaseReq {

		public SdkSurveyVersion(){
			this.cmd = "get_survey_histroy_version";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}
		public SdkIdentifer identifer;

	}

	public static class SdkFileNeedSycnState extends SdkBaseReq {

		/**
		 * allowTestPhoto defaults to true, so the caller must clear it explicitly to send false.
		 */
		public SdkFileNeedSycnState(){
			this.cmd = "get_file_sync_state";
			this.ns = "house";
			this.allowTestPhoto = true;
			this.identifer = new SdkIdentifer();
		}

		public boolean allowTestPhoto;
		public SdkIdentifer identifer;
	}

	public static class SdkArealistInfo extends SdkBaseReq {

		public SdkArealistInfo(){
			this.cmd = "arealist";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}
		public SdkIdentifer identifer;

	}

	public static class SdkModifyHouseInfo extends SdkBaseReq {

		public SdkModifyHouseInfo(){
			this.cmd = "modify_house";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
		}
		public SdkIdentifer identifer;

	}

	public static class SdkCreateSurveyFromTemplate extends SdkBaseReq {

		/**
		 * Sends the same cmd "create_house" as SdkCreateSurvey, but adds copyFrom and
		 * survey_template and has no toOpen. Both identifer objects start empty, and
		 * cleanMeasurement and toFind are sent as false.
		 */
		public SdkCreateSurveyFromTemplate(){
			this.cmd = "create_house";
			this.ns = "house";
			this.identifer = new SdkIdentifer();
			this.copyFrom = new SdkIdentifer();
			this.view = "planeView";
		}

		public SdkIdentifer copyFrom;
		public String survey_template;
		public SdkIdentifer identifer;
		public boolean cleanMeasurement;
		public boolean toFind;
		public String view;

	}

	public static class SdkCreateSurvey extends SdkBaseReq {

		/**
		 * toOpen defaults to true, unlike the template variant, which has no such field.
		 */
		public SdkCreateSurvey(){
			this.cmd = "create_house";
			this.ns = "house";
			this.toOpen = true;
			this.identifer = new SdkIdentifer();
			this.view = "planeView";
		}

		public boolean toOpen;
		public SdkIdentifer identifer;
		public boolean toFind;
		public String view;

	}

	public static class SdkBaseReq {

		/**
		 * toJson(this) serializes the runtime class, so subclass fields are included. A new Gson
		 * instance is built on every call, so no serializer state is shared. For example,
		 * SdkLogoutReq yields only ns "user" and cmd "logout".
		 */
		public String getString() {
			Gson gson = new Gson();
			String reqInfo = gson.toJson(this);
			return reqInfo;
		}

		/**
		 * Protected, yet still serialized, because Gson reads fields regardless of access modifier
		 * and skips only static and transient ones.
		 */
		protected String ns;
		protected String cmd;

		public SdkBaseReq() {
		}

	}

	public static class SdkDBHandler {
		/**
		 * Nested under the dbHandler or handler key of the requests that carry it; fields left
		 * null are omitted there too.
		 */
		public String listdbhandler;
		public String filelistdbhandler;
		public String apiUrl;
	}

	public static class SdkIdentifer {
		/**
		 * Both fields start null, so an untouched instance serializes as {}.
		 */
		public String _id;
		public String contractNo;
	}

	/**
	 * 定义 页面结束返回的响应类
	 */
	public static class DirecterCallBackConfig {

		/**
		 * Not part of SdkBaseReq, so there is no ns or cmd. The JSON is errorCode -1000 plus the
		 * fixed message.
		 */
		public DirecterCallBackConfig(){
			this.errorCode = CALLBACK_PAGE_END;
			this.errorMessage = "页面结束返回";
		}

		public int errorCode;
		public String errorMessage;

		public String getString() {
			Gson gson = new Gson();
			String reqInfo = gson.toJson(this);
			return reqInfo;
		}
	}

	public static class DirecterWaitContinueConfig {

		/**
		 * Same shape as DirecterCallBackConfig, but errorCode is -1001.
		 */
		public DirecterWaitContinueConfig(){
			this.errorCode = CALLBACK_WAIT_CONTINUE;
			this.errorMessage = "等待";
		}

		public int errorCode;
		public String errorMessage;

		public String getString() {
			Gson gson = new Gson();
			String reqInfo = gson.toJson(this);
			return reqInfo;
		}
	}

	/**
	 * 定义 请求正确的响应类
	 */
	public static class DirecterSuccessBackConfig {

		/**
		 * errorCode 0 marks success. identifer is created empty, so it serializes as {} unless the
		 * caller fills in _id or contractNo.
		 */
		public DirecterSuccessBackConfig(){
			this.errorCode = 0;
			this.errorMessage = "操作成功";
			this.identifer = new SdkIdentifer();
		}

		public int errorCode;
		public String errorMessage;
		public SdkIdentifer identifer;

		public String getString() {
			Gson gson = new Gson();
			String reqInfo = gson.toJson(this);
			return reqInfo;
		}
	}

}
