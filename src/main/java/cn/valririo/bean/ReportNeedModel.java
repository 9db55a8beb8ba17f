package cn.valririo.bean;

import java.io.Serializable;

/**
 * 需求报告：工序工艺项
 */
public class ReportNeedModel implements Serializable {
	public String id;
	public String name;
	public int positionType;
	public String units;
	public String auxiliaryIds;
	public String cItemType; // 0 主材  1 辅材  2 人工
}
