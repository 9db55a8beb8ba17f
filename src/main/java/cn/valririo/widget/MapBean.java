package cn.valririo.widget;

import cn.valririo.bean.KeyValueBean;

/**
 * A key and the value shown for it, e.g. a wheel row (WheelAdapter); the same pair as
 * KeyValueBean.
 */
public class MapBean<K, V> extends KeyValueBean<K, V> {

    /**
     * This adds nothing to KeyValueBean; only the type name differs.
     */
    public MapBean(K key, V value) {
        super(key, value);
    }
}
