/*
 * Holds four house descriptions for a note: house type, decoration type, usage and style, each a
 * free string. Fields are private and reached only through get/set pairs that store and return the
 * value as given, with no checks or defaults, so an unset field reads as null. It is Serializable
 * so it can travel inside JiaNoteInfo.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaNoteHouseInfo implements Serializable{
    private String houseType;//户型
    private String decorationType;//装修类型
    private String decorationUsage;//装修用途
    private String decorationStyle;//家装风格

    public String getHouseType() {
        return houseType;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public String getDecorationType() {
        return decorationType;
    }

    public void setDecorationType(String decorationType) {
        this.decorationType = decorationType;
    }

    public String getDecorationUsage() {
        return decorationUsage;
    }

    public void setDecorationUsage(String decorationUsage) {
        this.decorationUsage = decorationUsage;
    }

    public String getDecorationStyle() {
        return decorationStyle;
    }

    public void setDecorationStyle(String decorationStyle) {
        this.decorationStyle = decorationStyle;
    }
}
