package cn.valririo.bean;

import java.util.List;

/**
 * 房间内报价
 */
public class JiaBaoJiaRoomBean {
	/**
	 * Same ordering rule as the area bean: smaller values come first, with 1000 as the default.
	 */
	public int sortNo = 1000; // 区域(卧室1,客厅2,餐厅3)的排序号,值越小位置越靠前，默认是1000

	public int roomSeqNo; //	是	int 房间query号
	public String name; //	是	string 房间name
	/**
	 * These areas arrive as strings and must be parsed before any arithmetic.
	 */
	public String roomArea; //	是	double 房间area
	public String roomWallfaceArea; //	是	double 房间wallFaceArea
	public String roomCeillingArea; //	是	double 房间ceillingArea
	public String roomFloorRound; // 房间floor round
	public String roomCeillingRound; // 房间ceiling round
	
	public List<JiaBaoJiaPositionBean> wallArray; //	是	Array 墙
	public List<JiaBaoJiaPositionBean> roofArray; //	是	Array 顶
	public List<JiaBaoJiaPositionBean> floorArray; //	是	Array 地板
	
	public List<JiaBaoJiaItemBean> otherNeedArray; //	是	Array 个性材料
	
	public double totalPrice; //	是	double 房间总价
}
