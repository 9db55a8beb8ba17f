/*
 * Describes one area module of a house, with ids, tag, timestamps and opType as strings; type
 * defaults to HOME_MODULE_SURVEY_OR_LAYOUT (0), and HOME_MODULE_NEW_LAYOUT (2) marks a newly added
 * layout.
 */
package cn.valririo.bean;

import java.io.Serializable;

/**
 * 户型区域详情
 *
 */

public class JiaHouseModuleBean implements Serializable {

    // 户形 模块
    public static final int HOME_MODULE_SURVEY_OR_LAYOUT = 0;

    public static final int HOME_MODULE_NEW_LAYOUT = 2; // 在实景图界面，用于区分是否是新增户形的参数

    public int type = HOME_MODULE_SURVEY_OR_LAYOUT;
    public String name;
    public String createdAt;
    public String updatedAt;
    public String _id;
    public String tag;
    public String houseId;
    public String localId;
    public String opType;

}
