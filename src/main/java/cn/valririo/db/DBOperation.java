/*
 * Static MeasureBean queries and saves on the inherited finalDb, so BaseDBOperation.initDB must
 * run first.
 */
package cn.valririo.db;

import cn.valririo.bean.MeasureBean;

import java.util.List;

public class DBOperation extends BaseDBOperation {
	
	//测量记录 list
	public static List<MeasureBean> getMeasureList() {
		return finalDb.findAll(MeasureBean.class);
	}
	
	//保存测量记录到数据库
	public static void saveMeasureBean(MeasureBean measureBean) {
		finalDb.save(measureBean);
	}
}
