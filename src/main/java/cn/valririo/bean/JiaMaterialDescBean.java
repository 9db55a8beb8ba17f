/*
 * Carries a name with a project name and description strings.
 */
package cn.valririo.bean;

/**
 * 材料描述，用来填充补充的模板里面的输入框
 *
 */

public class JiaMaterialDescBean {

    public String name;
    public String projectName;
    public String projectDesc;
}
