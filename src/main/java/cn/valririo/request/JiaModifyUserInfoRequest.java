/*
 * Profile update request. Every getter and setter here delegates to the public Body, and any field
 * left unset stays null. No token is added in this class, and the Body is created fresh with each
 * request.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaModifyUserInfoRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/update";

    public JiaModifyUserInfoRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public String getCareer() {
        return body.career;
    }

    public void setCareer(String career) {
        body.career = career;
    }

    public String getName() {
        return body.name;
    }

    public void setName(String name) {
        body.name = name;
    }

    public String getAvatar() {
        return body.avatar;
    }

    public void setAvatar(String avatar) {
        body.avatar = avatar;
    }

    public String getPhone() {
        return body.phone;
    }

    public void setPhone(String phone) {
        body.phone = phone;
    }

    /**
     * Corporation and industry each have a setter and a getter, like the name, career, avatar and
     * phone fields above.
     */
    public void setCorporation(String corporation) {
        body.corporation = corporation;
    }

    public String getCorporation() {
        return body.corporation;
    }

    public void setIndustry(String industry) {
        body.industry = industry;
    }

    public String getIndustry() {
        return body.industry;
    }

    /**
     * The service-area accessors keep the underscore field names of Body: server_province,
     * server_city and server_county.
     */
    public String getServer_province() {
        return body.server_province;
    }

    public void setServer_province(String server_province) {
        body.server_province = server_province;
    }

    public String getServer_city() {
        return body.server_city;
    }

    public void setServer_city(String server_city) {
        body.server_city = server_city;
    }

    /**
     * server_county has only a setter, so reading it back has to go through body directly.
     */
    public void setServer_county(String server_county) {
        body.server_county = server_county;
    }

    /**
     * Public, so callers can also write Body fields directly without the setters; both routes
     * change the same object.
     */
    public Body body = new Body();

    public class Body {
        public String name;
        public String career;
        public String phone;
        public String avatar;
        public String corporation;
        public String industry;
        public String server_province;
        public String server_city;
        public String server_county;
    }
}
