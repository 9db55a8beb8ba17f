package cn.valririo.bean;

import java.io.Serializable;
import java.util.List;

public class JiaBaoJiaTemplateBean implements Serializable {
    public String type; // 是	string 报价单模板类型
    public int typeNum; // 是	int 报价单类型编号
    public List<Quotation> quotations; // 是	object  模板材料报价

    /**
     * This is an inner, non-static class, so each instance needs an enclosing template object.
     */
    public class Quotation implements Serializable {
        public String id; // 是	string 材料id
        public String name; // 是	string 材料名称
        public String units; // 是	string 单位
        public double price; // 是	double 价格
    }
}
