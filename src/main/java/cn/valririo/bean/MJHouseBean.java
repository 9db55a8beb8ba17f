package cn.valririo.bean;

import cn.jalreza.lib.MJReqBean;

import java.io.Serializable;

/**
 * 房屋：在 SDK 房屋信息（MJReqBean.MJHouseBean）之上加上列表和报价用的字段
 */
public class MJHouseBean extends MJReqBean.MJHouseBean implements Serializable {
    public String _id;
    public String houseId;
    public String localId;
    public From from; // 协同来源
    public String exampleHouse; // 示例房屋：oneHouse、twoHouse、threeHouse
    public boolean hasDemandR; // 已有需求报告
    public boolean hasQuotationR; // 已有报价
    public boolean hasDemandQuantityR; // 已有材料用量
    private boolean shared;

    public String getId() {
        return id;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public int getBeddingRooms() {
        return beddingRooms;
    }

    public void setBeddingRooms(int beddingRooms) {
        this.beddingRooms = beddingRooms;
    }

    public int getLivingRooms() {
        return livingRooms;
    }

    public void setLivingRooms(int livingRooms) {
        this.livingRooms = livingRooms;
    }

    public int getWashingRooms() {
        return washingRooms;
    }

    public void setWashingRooms(int washingRooms) {
        this.washingRooms = washingRooms;
    }

    public String getExampleHouse() {
        return exampleHouse;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public static class From implements Serializable {
        public String userName;
    }
}
