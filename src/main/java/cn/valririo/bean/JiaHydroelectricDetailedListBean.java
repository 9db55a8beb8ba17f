/*
 * Splits the detailed entries into two lists, zhucai and fucai.
 */
package cn.valririo.bean;

import java.util.List;

/**
 * 水电详单-循环使用
 *
 */

public class JiaHydroelectricDetailedListBean {

	public List<JiaHydroelectricDetailed> zhucai;
	public List<JiaHydroelectricDetailed> fucai;
	
}
