package cn.valririo.common;

/**
 * 混淆时不混淆该类
 */

public interface UnMixable {
}
