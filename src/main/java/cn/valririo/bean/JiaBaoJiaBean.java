package cn.valririo.bean;

import java.util.List;

public class JiaBaoJiaBean {
	/**
	 * -1 means not yet synced by the user, 0 synced without change, and 1 synced with change.
	 */
	public int isEditSynch = -1; //报价单页面是否主动同步过，默认-1，没有主动同步过,0、没有改变，1、有改变
	public String houseId; //是	string 户型Id
    public String uid;
    public double totalPrice; //	是	number 总报价
    public double totalSize; //	是	number 总面积
    public JiaBaoJiaPositionBean doorInfo; //	是	object 门报价（数量 * 单价）
    public JiaBaoJiaPositionBean windowInfo; //	是	object 窗户报价（数量 * 单价）
    public JiaBaoJiaPositionBean yakouInfo; //	是	object 垭口密封剂（数量 * 单价【单位：米】）
    public List<JiaBaoJiaRoomBean> roomArray; //	是	Array 户型房间报价数组
    public List<JiaBaoJiaItemBean> other; //	是	Object 其他
    public double otherTotalPrice; //	是	Object 其他总报价

}
