package com.wm.pkg.art.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.error.DetailedException;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Class helpers: instantiation by class name through an adapter's class loader, and transfer of
 * node properties to and from the JavaBean properties of adapter objects.
 */
public class ClassHelper {

	private static final String BUNDLE = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";

	/**
	 * Creates an instance of the named class, loaded by the given class loader, that must be of
	 * the given type.
	 */
	public static <T> T newInstance(String className, Class<T> type, ClassLoader loader) throws DetailedException {
		try {
			// A null loader falls back to the loader of ClassHelper itself; the class is
			// initialized, so its static initializers run here.
			Class<?> c = Class.forName(className, true, loader != null ? loader : ClassHelper.class.getClassLoader());
			// The class needs a no-argument constructor; type.cast throws ClassCastException for
			// an instance of another type, which is reported below like any other failure.
			return type.cast(c.getDeclaredConstructor().newInstance());
		} catch (Throwable t) {
			// Every Throwable, linkage errors included, becomes error 114.81 naming the class.
			throw new DetailedException(114, 81, new String[] {className}, BUNDLE, t);
		}
	}

	/** Whether values of the class are primitive (or arrays of primitives). */
	public static boolean isPrimitiveType(Class<?> c) {
		return c.isPrimitive() || (c.isArray() && c.getComponentType().isPrimitive());
	}

	/**
	 * Sets each node property on the object's writable JavaBean property of the same name,
	 * converting string values to the property's type. Properties the object does not have are
	 * skipped; an empty string leaves a non-string property unchanged.
	 */
	public static void setDataNodeProperties(Object bean, IData properties) throws DetailedException {
		if (bean == null || properties == null) {
			return;
		}
		PropertyDescriptor[] pds = properties(bean);
		IDataCursor c = properties.getCursor();
		try {
			for (PropertyDescriptor pd : pds) {
				Method setter = pd.getWriteMethod();
				// Only the first value under the property's name is read; keys with no writable
				// property are left alone.
				if (setter == null || !c.first(pd.getName())) {
					continue;
				}
				Object value = convert(c.getValue(), pd.getPropertyType());
				// A null for a primitive setter would make invoke fail, and an empty string that
				// converts to null keeps the bean's default.
				if (value == null && (pd.getPropertyType().isPrimitive() || "".equals(c.getValue()))) {
					continue;
				}
				try {
					setter.invoke(bean, value);
				} catch (Throwable t) {
					throw new DetailedException(114, 77, new String[] {pd.getName(), bean.getClass().getName(),
							String.valueOf(value)}, BUNDLE, t);
				}
			}
		} finally {
			// The cursor is released even when a setter fails.
			c.destroy();
		}
	}

	/** Returns the values of the object's readable and writable JavaBean properties. */
	public static IData javaBeanPropertiesToData(Object bean) throws DetailedException {
		IData data = IDataFactory.create();
		if (bean == null) {
			return data;
		}
		IDataCursor c = data.getCursor();
		try {
			for (PropertyDescriptor pd : properties(bean)) {
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
					IDataUtil.put(c, pd.getName(), pd.getReadMethod().invoke(bean));
				}
			}
		} catch (Throwable t) {
			throw new DetailedException(114, 78, new String[] {bean.getClass().getName()}, BUNDLE, t);
		} finally {
			c.destroy();
		}
		return data;
	}

	private static PropertyDescriptor[] properties(Object bean) throws DetailedException {
		try {
			// Stopping at Object leaves out the "class" property of getClass.
			BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
			return info.getPropertyDescriptors();
		} catch (Throwable t) {
			throw new DetailedException(114, 79, new String[] {bean.getClass().getName()}, BUNDLE, t);
		}
	}

	/** Converts a string (or string array) value to the property type where needed. */
	private static Object convert(Object value, Class<?> type) throws DetailedException {
		// A null value for an object property is passed on, so the setter receives null.
		if (value == null || type.isInstance(value)) {
			return value;
		}
		if (value instanceof String) {
			return type.isArray()
					? DataTypeUtil.stringToBasicDataTypeArray((String) value, type.getName())
					: DataTypeUtil.stringToBasicDataType((String) value, type.getName());
		}
		if (value instanceof String[] && type.isArray()) {
			return DataTypeUtil.stringArrayToBasicDataTypeArray((String[]) value, type.getName());
		}
		// primitive property, wrapper value
		return value;
	}
}
