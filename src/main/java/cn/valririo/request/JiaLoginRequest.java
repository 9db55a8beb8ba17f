/*
 * Login parameters kept directly as fields rather than in a Body. Device ID, app version code and
 * package name are filled from Utils each time an instance is created; the phone and password come
 * from the setters.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.Utils;

public class JiaLoginRequest extends JiaUserRequest implements RequestBean {

    public JiaLoginRequest() {
        super();
        // Runs after the superclass constructor and the initialiser block, so cmd ends up as login
        // whatever the superclass left there.
        cmd = "login";
    }

    @Override
    public String getRequestName() {
        return "/user/login";
    }

    private String phone;
    private String password;
    private String deviceId;
    private String appVersion;
    private String packageName;

    {
        deviceId = Utils.getIMEI();
        appVersion = Utils.getAppVersionCode();
        packageName = Utils.getPackageName();
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * These accessors read and write deviceId. packageName has no accessor, so it keeps the value
     * read at construction.
     */
    public String getDevideId() {
        return deviceId;
    }

    public void setDevideId(String devideId) {
        this.deviceId = devideId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
