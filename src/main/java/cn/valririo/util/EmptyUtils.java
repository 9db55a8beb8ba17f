/*
 * Null-tolerant emptiness checks for collections, maps, SparseArray, text, TextView, Integer and
 * arrays, plus a helper that strips nulls from a collection; every check counts null input as
 * empty.
 */
package cn.valririo.util;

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
	 * Holds one null element, so removeAll(NULL_LIST) removes every null from the target; it must
	 * keep exactly that one element.
	 */
	public  static final List<Object> NULL_LIST = new ArrayList<Object>() {{
		add(null);
	}};

	public static <T> void removeEmpty(Collection<T> collection) {
		if (collection != null)
			collection.removeAll(NULL_LIST);
	}

	/**
	 * Null elements don't count, so a list holding only nulls is reported empty; the argument is
	 * not changed.
	 */
	public static <T> boolean isEmpty(Collection<T> collection) {
		return collection == null || Collections.frequency(collection, null) == collection.size();
	}

	public static boolean isEmpty(Map sparseArray) {
		return sparseArray == null || sparseArray.isEmpty();
	}

	public static boolean isEmpty(SparseArray sparseArray) {
		return sparseArray == null || sparseArray.size() == 0;
	}

	public static boolean isEmpty(CharSequence seq) {
		return TextUtils.isEmpty(seq);
	}

	public static boolean isEmpty(TextView tv) {
		return tv == null || isEmpty(tv.getText());
	}
	public static boolean isEmpty(Integer tv) {
		// Zero counts as empty as well as null.
		return tv == null || tv == 0;
	}

	public static boolean isEmpty(Object... array) {
		// A call with no arguments gets an empty array and so returns true.
		return array == null || array.length <= 0;
	}
}
