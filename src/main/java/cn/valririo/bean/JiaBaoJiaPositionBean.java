package cn.valririo.bean;

import java.util.List;

/**
 * 门、窗、垭口
 */
public class JiaBaoJiaPositionBean {
	
	/**
	 * Door, window and yakou prices are built from this list of basic items.
	 */
	public List<JiaBaoJiaItemBean> basicMaterialArray; //	是	Object 基本材料
	
	public String id; //	是	string 材料id
	public String materialName; //	是	string 材料名称
	

}
