package cn.valririo.bean;

import java.util.List;

/**
 * 需求报告：材料（地面、墙面、顶面、门、窗、垭口）
 */
public class ReportMaterialModel {
	public String id;
	public String materialName;
	public int positionType;
	public int spaceType;
	public String materialElementId;
	public List<ReportNeedModel> basicMaterialArray; // 基本材料
}
