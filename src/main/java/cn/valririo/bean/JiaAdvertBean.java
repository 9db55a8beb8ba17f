/*
 * Holds one advert record: image source, link url, a time-limit flag kept as a string, an id and
 * created/updated timestamps, alongside whatever JiaBaseResponse carries. Every field is public
 * and also has a get/set pair, so direct field access and the accessors read and write the same
 * value. Being Serializable, the whole object can be passed or stored in one piece.
 */
package cn.valririo.bean;

import cn.valririo.response.JiaBaseResponse;

import java.io.Serializable;

/**
 * 首页广告bean
 */

public class JiaAdvertBean extends JiaBaseResponse implements Serializable {
    public String imgSrc;
    public String url;
    public String existTime;  //是否是限时广告 ， 0：长期有效，1：限时广告
    public String id;
    public String createdAt;
    public String updatedAt;

    public String getimgSrc() {
        return imgSrc;
    }

    public void setimgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String geturl() {
        return url;
    }

    /**
     * The setter for url is seurl; it assigns the field directly because its parameter is named
     * sheji.
     */
    public void seurl(String sheji) {
        url = sheji;
    }

    public String getexistTime() {
        return existTime;
    }

    public void setexistTime(String existTime) {
        this.existTime = existTime;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getcreatedAt() {
        return createdAt;
    }

    public void setcreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getupdatedAt() {
        return updatedAt;
    }

    public void setupdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
