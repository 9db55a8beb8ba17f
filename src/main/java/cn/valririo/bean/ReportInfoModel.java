package cn.valririo.bean;

import java.util.List;

/**
 * 需求报告
 */
public class ReportInfoModel {
	public int isEditSynch; // 1 已同步，0 未同步
	public String uid;
	public String houseId;
	public String houseElementId;
	public List<ReportRoomModel> roomArray;
	public ReportMaterialModel doorInfo; // 门
	public ReportMaterialModel windowInfo; // 窗
	public ReportMaterialModel yakouInfo; // 垭口
}
