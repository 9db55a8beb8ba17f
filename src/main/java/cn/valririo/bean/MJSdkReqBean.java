/*
 * Builds JSON command requests. Each nested request class extends SdkBaseReq and, in its
 * constructor, fixes a namespace (house or user) and a command name, and usually creates an empty
 * SdkIdentifer for the caller to fill. The caller then sets the remaining public fields and calls
 * getString, which serializes the whole object with Gson. Some commands are shared: modify_house,
 * create_design and create_house each have two request classes that differ only in their fields.
 */
package cn.valririo.bean;

import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;

import com.google.gson.Gson;

public class MJSdkReqBean {

    public static final  String VIEW_TYPE_LAYOUT_2D = "layout_2d";
    public static final  String VIEW_TYPE_LAYOUT_3D = "layout_3d";
    public static final  String VIEW_TYPE_SURVEY_2D = "survey_2d";
    public static final  String VIEW_TYPE_SURVEY_3D = "survey_3d";
    public static final  String VIEW_TYPE_LAYOUT_3D_inner = "layout_3dinner";

    public static class SdkBaseReq {
        protected String cmd;
        protected String ns;

        /**
         * Serializes through Gson reflection, so the JSON holds the protected cmd and ns plus
         * every field the subclass declares, and Gson leaves out null fields by default. For
         * example, new SdkCloseHouse().getString() yields an object with just cmd close_house and
         * ns house.
         */
        public String getString() {
            Gson gson = new Gson();
            String reqInfo = gson.toJson(this);
            return reqInfo;
        }
    }

    public static class SdkIdentifer {
        /**
         * Wraps the project id so requests send it as a nested identifer object rather than a
         * top-level field.
         */
        public String _id; // 项目ID
    }

    /////////////////////////////////house//////////////////////////////////////////
    public static class SdkGetHouseAreaList extends SdkBaseReq {
        public SdkIdentifer identifer;

        /**
         * The identifer is created here, so callers can set identifer._id straight away without a
         * null check.
         */
        public SdkGetHouseAreaList() {
            this.cmd = "arealist";
            this.ns = "house";
            identifer = new SdkIdentifer();
        }
    }

    public static class SdkGetDesignAreaList extends SdkBaseReq {
        public SdkIdentifer identifer;
        public String fileId;

        public SdkGetDesignAreaList() {
            this.cmd = "layoutList";
            this.ns = "house";
            identifer = new SdkIdentifer();
        }
    }

    public static class SdkUpdateMemoInfo extends SdkBaseReq {
        public SdkIdentifer identifer;
        public MJHouseBaseInfoBean data; //客户信息
        /**
         * Sends modify_house with the id nested in identifer and a fresh MJHouseBaseInfoBean,
         * whose memoInfo already exists, so client fields can be filled directly.
         */
        public SdkUpdateMemoInfo(){
            this.cmd = "modify_house";
            this.ns = "house";
            data = new MJHouseBaseInfoBean();
            identifer = new SdkIdentifer();
        }
    }

    public static class SdkModeifHouseName extends SdkBaseReq {
        public String id;
        public String village;
        public String buildingNo;

        /**
         * Also sends modify_house, but with id, village and buildingNo as flat fields instead of
         * identifer and data.
         */
        public SdkModeifHouseName() {
            this.cmd = "modify_house";
            this.ns = "house";
        }
    }

    public static class SdkDeleteHouseFile extends SdkBaseReq {
        public SdkIdentifer identifer;
        public String fileId;

        public SdkDeleteHouseFile() {
            this.cmd = "delete_house_file";
            this.ns = "house";
            identifer = new SdkIdentifer();
        }
    }

    public static class SdkDeleteHouse  extends SdkBaseReq {
        public SdkIdentifer identifer;

        public SdkDeleteHouse() {
            this.cmd = "delete_house";
            this.ns = "house";
            identifer = new SdkIdentifer();
        }
    }

    public static class SdkCloseHouse  extends SdkBaseReq {

        public SdkCloseHouse() {
            this.cmd = "close_house";
            this.ns = "house";
        }
    }

    public static class SdkOpenHouse extends SdkBaseReq {

        public SdkIdentifer identifer;
        public String fileId;
        public String view; // 打开户型时的视图值
        public boolean editEnable;

        /**
         * Defaults to planeView with editing on; with identifer._id set and fileId left null, the
         * JSON carries identifer, view, editEnable, cmd and ns, and omits fileId.
         */
        public SdkOpenHouse() {
            this.ns = "house";
            this.cmd = "open_house";
            identifer = new SdkIdentifer();
            view = "planeView";
            editEnable = true;
        }
    }

    public static class SdkCopyDesign extends SdkBaseReq {

        public SdkIdentifer identifer;
        public String name; //box名字，重命名
        public String view; // 打开户型时的视图值
        public String copyFrom;

        /**
         * Shares create_design with SdkCreateDesign; copyFrom starts as an empty string, so unlike
         * a null field it always appears in the JSON.
         */
        public SdkCopyDesign() {
            this.ns = "house";
            this.cmd = "create_design";
            identifer = new SdkIdentifer();
            view = "planeView";
            copyFrom = "";
        }
    }

    public static class SdkCreateDesign extends SdkBaseReq {

        public SdkIdentifer identifer;
        public String name; //box名字，重命名
        public String view; // 打开户型时的视图值


        public SdkCreateDesign(){
            this.ns = "house";
            this.cmd = "create_design";
            identifer = new SdkIdentifer();
            view = "planeView";
        }
    }

    // 重命名设计文件
    public static class SdkRenameDesignNameReq extends SdkBaseReq {

        public SdkIdentifer identifer;
        public String name; //box名字等
        public String fileId;

        public SdkRenameDesignNameReq(){
            this.ns = "house";
            this.cmd = "rename_design_file";
            identifer = new SdkIdentifer();
        }
    }

    /**
     * Sends create_house like SdkCreateSurvey and adds a copyFrom identifier; its CreateHouseInfo
     * is a separate type from the one in SdkCreateSurvey even though the fields match.
     */
    public static class SdkCopyHouse extends SdkBaseReq {

        public class CreateHouseInfo {
            public String village; //小区
            public String buildingNo; //楼号、单元、室号
            public String employeeNo; //员工id
        }
        public CreateHouseInfo baseInfo;
        public String view; // 打开户型时的视图值
        public SdkIdentifer copyFrom;

        public SdkCopyHouse (){
            this.ns = "house";
            this.cmd = "create_house";
            baseInfo = new CreateHouseInfo();
            view = "planeView";
            copyFrom = new SdkIdentifer();
        }
    }

    public static class SdkCreateSurvey extends SdkBaseReq {

        public class CreateHouseInfo {
            public String village; //小区
            public String buildingNo; //楼号、单元、室号
            public String employeeNo; //员工id
        }
        public CreateHouseInfo baseInfo;
        public String view; // 打开户型时的视图值

        public SdkCreateSurvey(){
            this.ns = "house";
            this.cmd = "create_house";
            baseInfo = new CreateHouseInfo();
            view = "planeView";
        }
    }
    public static class SdkQueryHouse extends SdkBaseReq {
        public SdkIdentifer identifer;

        /**
         * Asks for one house's info by the id set in identifer.
         */
        public SdkQueryHouse() {
            this.ns = "house";
            this.cmd = "query_house_info";
            identifer = new SdkIdentifer();
        }
    }

    public static class SdkQuerySharedHouse extends SdkBaseReq {

        /**
         * Neither this nor SdkQueryMyHouse takes parameters; the two differ only in cmd.
         */
        public SdkQuerySharedHouse() {
            this.ns = "house";
            this.cmd = "query_my_houses";
        }
    }

    public static class SdkQueryMyHouse extends SdkBaseReq {

        public SdkQueryMyHouse() {
            this.ns = "house";
            this.cmd = "query_my_house_list";
        }
    }

    public static class SdkManualCleanCacheReq extends SdkBaseReq {

        public SdkManualCleanCacheReq() {
            this.ns = "user";
            this.cmd = "manual_clean_cache";
        }
    }

    public static class SdkMannulSyncHouseFileReq extends SdkBaseReq {
        public SdkIdentifer identifer;

        public SdkMannulSyncHouseFileReq() {
            this.ns = "house";
            this.cmd = "manual_sync_house_file";
            identifer = new SdkIdentifer();
        }
    }

    /////////////////////////////////user///////////////////////////////////////////

    public static class SdkUploadUserAvarReq extends SdkBaseReq {
        public String file; // 文件

        public SdkUploadUserAvarReq() {
            this.ns = "user";
            this.cmd = "upload_avatar";
        }
    }
    public static class SdkWXLogin extends SdkBaseReq {
        public String token;
        public String phone;

        /**
         * Carries a token and phone under the wxLogin command in the user namespace.
         */
        public SdkWXLogin() {
            this.ns = "user";
            this.cmd = "wxLogin";
        }
    }
    public static class SdkCheckToken extends SdkBaseReq {

        public SdkCheckToken() {
            this.ns = "user";
            this.cmd = "exempt_login";
        }
    }

    public static class SdkLogoutReq extends SdkBaseReq {

        public SdkLogoutReq() {
            this.ns = "user";
            this.cmd = "logout";
        }
    }

    public static class SdkLoginReq extends SdkBaseReq {
        public String phone;
        public String password;
        /**
         * Filled from Utils.getPackageName() each time a request is constructed, not once per
         * class.
         */
        public String packageName = Utils.getPackageName();

        public SdkLoginReq() {
            this.ns = "user";
            this.cmd = "login";
        }
    }

    public static class SdkGetTokenReq extends SdkBaseReq {

        public SdkGetTokenReq() {
            this.ns = "user";
            this.cmd = "get_token";
        }
    }

    public static class SdkCopyRes extends SdkBaseReq {
        public String resPath;

        public SdkCopyRes() {
            this.ns = "user";
            this.cmd = "copyResDirectory";
        }
    }

    public static class SdkAppEnvironment extends SdkBaseReq {
        public String apiUrl;
        public String packageName = Utils.getPackageName();
        /**
         * storagePath has no default and is left out of the JSON until set.
         */
        public String storagePath;

        public SdkAppEnvironment() {
            this.ns = "user";
            this.cmd = "config";
            // apiUrl is read from GPActionCode.IP when the object is built; if IP changes
            // afterwards, an already built request keeps the old value.
            this.apiUrl = GPActionCode.IP;
        }
    }
}
