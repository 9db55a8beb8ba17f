package com.jalreza.utils;

import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EmptyUtils {

	/**
	 * Holds a single null element so that removeAll strips every null from a collection in one
	 * call.
	 */
	public static final List<Object> NULL_LIST = new ArrayList<Object>() {{
		add(null);
	}};

	/**
	 * 去除集合中无效的数据
	 * 
	 * @param collection
	 * @param <T>
	 */
	public static <T> void removeEmpty(Collection<T> collection) {
		if (collection != null) {
			// Mutates the caller's collection: every null entry is removed, so an unmodifiable
			// collection will throw here.
			collection.removeAll(NULL_LIST);
		}
	}

	/**
	 * @param collection
	 * @return true collection 为空
	 */
	public static <T> boolean isEmpty(Collection<T> collection) {
		// Nulls don't count, so a list holding only nulls is empty; the argument is not changed.
		return (collection == null || Collections.frequency(collection, null) == collection.size());
	}

	/**
	 * @param map
	 * @return true map 为空
	 */
	public static boolean isEmpty(Map map) {
		return (map == null || map.isEmpty());
	}

	/**
	 * @param sparseArray
	 * @return true sparseArray 为空
	 */
	public static boolean isEmpty(SparseArray sparseArray) {
		return (sparseArray == null || sparseArray.size() == 0);
	}

	/**
	 * @param str
	 * @return true str 为空
	 */
	public static boolean isEmpty(CharSequence str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * @param textView
	 * @return true str 为空
	 */
	public static boolean isEmpty(TextView textView) {
		return null == textView || isEmpty(textView.getText());
	}

	/**
	 * @param i
	 * @return true num 为空
	 */
	public static boolean isEmpty(Integer i) {
		// Zero counts as empty, so a valid value of 0 is indistinguishable from null here.
		return (i == null || i == 0);
	}

	/**
	 * @param args
	 * @return ture 可变数据为空/null
	 */
	public static boolean isEmpty(Object... args) {
		// Called with no arguments, the varargs array has length 0 and the result is true.
		return (args == null || args.length <= 0);
	}

}
