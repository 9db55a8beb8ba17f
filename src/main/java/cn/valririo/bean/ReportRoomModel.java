package cn.valririo.bean;

import java.util.List;

/**
 * 需求报告：房间
 */
public class ReportRoomModel {
	public String name;
	public String roomSeqNo;
	public String reqName;
	public String reqDesc;
	public String roomArea;
	public String roomFloorRound;
	public String roomCeillingArea;
	public String roomCeillingRound;
	public String roomWallfaceArea;
	public String roomElementId;
	public List<ReportMaterialModel> floorArray; // 地面
	public List<ReportMaterialModel> wallArray; // 墙面
	public List<ReportMaterialModel> roofArray; // 顶面
	public List<ReportNeedModel> otherNeedArray; // 其它
}
