package com.cydavik.polaris.data.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Copies bean properties between objects
 */
public class CopyUtil {

	/**
	 * For each public getter of src with a matching public setter on dest,
	 * sets dest's value from src.
	 * 
	 * @param src object to copy from
	 * @param dest object to copy to
	 */
	public static void copyByGetAndSet(final Object src, final Object dest) {
		for (Method getter : src.getClass().getMethods()) {
			String name = getter.getName();
			if (!name.startsWith("get") || getter.getParameterCount() != 0 || getter.getDeclaringClass() == Object.class) {
				continue;
			}
			try {
				Method setter = dest.getClass().getMethod("set" + name.substring(3), getter.getReturnType());
				setter.invoke(dest, getter.invoke(src));
			} catch (NoSuchMethodException e) {
				// no matching setter: nothing to copy
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException("Cannot copy " + name.substring(3) + " of " + src.getClass().getName(), e);
			}
		}
	}
}
