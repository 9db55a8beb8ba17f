/*
 * Bundles a note's three parts, base, house and owner info, behind get/set pairs. Each part is
 * null until set, and the setters keep the given object itself, so later edits to that object show
 * through this note.
 */
package cn.valririo.bean;

import java.io.Serializable;

public class JiaNoteInfo implements Serializable {
    private JiaNoteBaseInfo baseInfo;                   //基本信息
    private JiaNoteHouseInfo houseInfo;                 //房屋信息
    private JiaNoteOwnerInfo userInfo;                  //用户信息

    public JiaNoteBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(JiaNoteBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public JiaNoteHouseInfo getHouseInfo() {
        return houseInfo;
    }

    public void setHouseInfo(JiaNoteHouseInfo houseInfo) {
        this.houseInfo = houseInfo;
    }

    public JiaNoteOwnerInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(JiaNoteOwnerInfo userInfo) {
        this.userInfo = userInfo;
    }
}
