package cn.valririo.bean;

public class JiaBaoJiaItemBean {
	public String id; //	是	string 材料id
	public String name; //	是	string 材料名称
	public String num; //	是	string 数量
	public String cItemType; //	是	string 基装搭配（主材，施工，辅材）
	public double price; //	是	double 价格
	/**
	 * Defaults to false, so an item is left out of counting unless this is set.
	 */
	public boolean isCount =false; //	部分	boolean 品类
}
