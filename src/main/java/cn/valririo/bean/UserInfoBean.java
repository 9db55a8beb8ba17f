package cn.valririo.bean;

import cn.valririo.response.JiaBaseResponse;

import java.io.Serializable;

/**
 * 用户信息（/user/get 的结果，本地序列化保存）
 */
public class UserInfoBean extends JiaBaseResponse implements Serializable {
    private String userid;
    private String phone;
    private String mobile;
    private String name;
    private String img;
    private String openId;
    private String avatarUrl;
    private String industry;
    private String career;
    private String corporation;
    private String server_province;
    private String server_city;
    private String server_county;
    private UserVipStateBean vip;
    private LaunchWindow launchWindow;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public String getServer_province() {
        return server_province;
    }

    public void setServer_province(String server_province) {
        this.server_province = server_province;
    }

    public String getServer_city() {
        return server_city;
    }

    public void setServer_city(String server_city) {
        this.server_city = server_city;
    }

    public String getServer_county() {
        return server_county;
    }

    public void setServer_county(String server_county) {
        this.server_county = server_county;
    }

    public UserVipStateBean getVip() {
        return vip;
    }

    public void setVip(UserVipStateBean vip) {
        this.vip = vip;
    }

    public LaunchWindow getLaunchWindow() {
        return launchWindow;
    }

    public void setLaunchWindow(LaunchWindow launchWindow) {
        this.launchWindow = launchWindow;
    }

    /**
     * 启动窗口：type 为 "mini" 时以弹窗显示 imgUrl 图片，否则打开 url
     */
    public static class LaunchWindow implements Serializable {
        public String id;
        public String type;
        public String url;
        public String imgUrl;
        public boolean canClose;
        public int activeTime;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getimgUrl() {
            return imgUrl;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public int getActiveTime() {
            return activeTime;
        }
    }
}
