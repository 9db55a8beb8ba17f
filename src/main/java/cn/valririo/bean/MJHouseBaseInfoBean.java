/*
 * Holds a house's community, building and room counts plus client memo info; memoInfo is created
 * with each instance, so it is non-null unless reassigned.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class MJHouseBaseInfoBean implements Serializable {

    public String village; //小区
    public String buildingNo; //楼号、单元、室号
    public int livingRooms; //厅
    public int beddingRooms; //室
    public int washingRooms; //卫生间

    public MJHouseClientInfo memoInfo = new MJHouseClientInfo(); //客户信息
    public class MJHouseClientInfo{
        public String clientName; //客户姓名
        public String clientPhone; //客户电话
        public String clientAddress; //客户地址
        public String clientTime; //预约时间
        public String clientNote; //备注
    }
}
