/*
 * Sets each View-typed field of a holder, inherited ones included, to the view under root whose id
 * name equals the field name.
 */
package cn.valririo.common;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按字段名注入控件：字段名即 R.id 中的 id 名，没有对应 id 的字段跳过
 */
public class ViewInjectorByReflect {

	public static void injectView(Object holder, View root) {
		// Walks up the class chain and stops before Object, so fields declared in base holder
		// classes are filled too.
		for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!View.class.isAssignableFrom(field.getType())) {
					continue;
				}
				int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
				if (id == 0) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(holder, root.findViewById(id));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
