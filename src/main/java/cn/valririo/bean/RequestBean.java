package cn.valririo.bean;

/**
 * 请求基类接口：getRequestName() 返回请求路径
 */
public interface RequestBean {
    String getRequestName();
}
