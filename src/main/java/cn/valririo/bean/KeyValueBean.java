package cn.valririo.bean;

public class KeyValueBean<K, V> {
    private K key;
    private V value;

    public KeyValueBean(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
