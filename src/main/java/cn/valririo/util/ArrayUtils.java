/*
 * Lazily created shared helper that reads string-array resources through ResourceUtils and picks
 * items from arrays by a wrapping index.
 */
package cn.valririo.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    private static ArrayUtils instance;

    public static ArrayUtils getInstance() {
        if (null == instance) {
            instance = new ArrayUtils();
        }
        return instance;
    }


    public int size(final Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 获取指定索引的数据
     *
     * @param <T>
     * @param array
     * @param position
     * @return
     */
    public <T> T get(final T[] array, int position) {
        if (array == null) {
            return null;
        }
        if (position < 0) {
            position = 0;
        }
        // The index wraps: with 3 items, position 5 gives 5 % 3 = 2, and a negative position is
        // first raised to 0; an empty array makes the modulo throw ArithmeticException.
        int index = position % array.length;
        T object = array[index];
        return object;
    }

    /**
     * 获取资源文件中的文字列表
     *
     * @param resId 资源ID
     * @return 返回文字列表
     */
    public String[] getStringArray(int resId) {
        return ResourceUtils.getInstance().getArray(resId);
    }

    /**
     * 获取资源文件中的文字列表
     *
     * @param resId 资源ID
     * @return 返回文字列表
     */
    public List<String> getStringList(int resId) {
        ArrayList<String> list = new ArrayList<>();
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add or
        // remove.
        list.addAll(Arrays.asList(getStringArray(resId)));
        return list;
    }

    /**
     * 获取遍历资源文件的文字的数组列表
     *
     * @param resArrayId 资源ID
     * @param index      索引
     * @return 返回相应的文字Str
     */
    public String getStringFromResArray(int resArrayId, int index) {
        String[] array = getStringArray(resArrayId);
        // Goes through get, so an out-of-range index wraps rather than throwing.
        return get(array, index);
    }
}
