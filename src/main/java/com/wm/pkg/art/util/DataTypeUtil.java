package com.wm.pkg.art.util;

import com.wm.pkg.art.error.DetailedException;

import java.lang.reflect.Array;

/**
 * Conversions between strings and the basic data types (primitives, their wrappers and String,
 * and arrays of them) named by Java class names such as "int", "java.lang.Integer", "[I" or
 * "[Ljava.lang.String;".
 */
public class DataTypeUtil {

	private static final String BUNDLE = "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle";

	public static boolean isArrayType(String dataType) {
		return dataType != null && dataType.startsWith("[");
	}

	/**
	 * Converts a string to the named basic data type. Returns null for a null value, for an empty
	 * value of a non-string type and for a type that is not a basic data type.
	 */
	public static Object stringToBasicDataType(String value, String dataType) throws DetailedException {
		if (value == null || dataType == null) {
			return null;
		}
		Class<?> c = basicClass(dataType);
		if (c == null) {
			return null;
		}
		if (c == String.class) {
			return value;
		}
		String v = value.trim();
		if (v.length() == 0) {
			return null;
		}
		try {
			if (c == int.class || c == Integer.class) return Integer.valueOf(v);
			if (c == long.class || c == Long.class) return Long.valueOf(v);
			if (c == short.class || c == Short.class) return Short.valueOf(v);
			if (c == byte.class || c == Byte.class) return Byte.valueOf(v);
			if (c == float.class || c == Float.class) return Float.valueOf(v);
			if (c == double.class || c == Double.class) return Double.valueOf(v);
			if (c == boolean.class || c == Boolean.class) return Boolean.valueOf(v);
			return Character.valueOf(value.charAt(0));
		} catch (NumberFormatException e) {
			throw new DetailedException(114, 52, new String[] {dataType}, BUNDLE, e);
		}
	}

	/** Converts one string to a one element array of the named array type; null if it can not. */
	public static Object stringToBasicDataTypeArray(String value, String arrayType) throws DetailedException {
		if (value == null) {
			return null;
		}
		return stringArrayToBasicDataTypeArray(new String[] {value}, arrayType);
	}

	/**
	 * Converts strings to an array of the named array type (e.g. "[I" gives an int[]). Returns null
	 * if the component type is not a basic data type.
	 */
	public static Object stringArrayToBasicDataTypeArray(String[] values, String arrayType) throws DetailedException {
		if (!isArrayType(arrayType)) {
			throw new DetailedException(114, 53, null, BUNDLE, null);
		}
		String componentType = componentTypeName(arrayType.substring(1));
		Class<?> c = basicClass(componentType);
		if (c == null || values == null) {
			return null;
		}
		Object array = Array.newInstance(c, values.length);
		for (int i = 0; i < values.length; i++) {
			Object v = stringToBasicDataType(values[i], componentType);
			if (v == null && c.isPrimitive()) {
				throw new DetailedException(114, 55, new String[] {componentType}, BUNDLE, null);
			}
			Array.set(array, i, v);
		}
		return array;
	}

	/** Converts an array of basic values to their strings. */
	public static String[] basicDataTypeArrayToStringArray(Object array) throws DetailedException {
		if (array == null) {
			return null;
		}
		if (!array.getClass().isArray()) {
			throw new DetailedException(114, 71, new String[] {array.getClass().getName()}, BUNDLE, null);
		}
		String[] s = new String[Array.getLength(array)];
		for (int i = 0; i < s.length; i++) {
			Object v = Array.get(array, i);
			s[i] = v == null ? null : v.toString();
		}
		return s;
	}

	/** Type name of an array component in class name form: "I" -> "int", "Ljava.lang.String;" -> "java.lang.String". */
	private static String componentTypeName(String code) {
		if (code.startsWith("L") && code.endsWith(";")) {
			return code.substring(1, code.length() - 1);
		}
		switch (code) {
			case "I": return "int";
			case "J": return "long";
			case "S": return "short";
			case "B": return "byte";
			case "F": return "float";
			case "D": return "double";
			case "Z": return "boolean";
			case "C": return "char";
			default: return code;
		}
	}

	/** The class of a basic data type name, or null. */
	private static Class<?> basicClass(String dataType) {
		switch (dataType) {
			case "int": return int.class;
			case "long": return long.class;
			case "short": return short.class;
			case "byte": return byte.class;
			case "float": return float.class;
			case "double": return double.class;
			case "boolean": return boolean.class;
			case "char": return char.class;
			case "java.lang.Integer": return Integer.class;
			case "java.lang.Long": return Long.class;
			case "java.lang.Short": return Short.class;
			case "java.lang.Byte": return Byte.class;
			case "java.lang.Float": return Float.class;
			case "java.lang.Double": return Double.class;
			case "java.lang.Boolean": return Boolean.class;
			case "java.lang.Character": return Character.class;
			case "java.lang.String": return String.class;
			default: return null;
		}
	}
}
