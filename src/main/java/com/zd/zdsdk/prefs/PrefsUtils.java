/*
 * Persists a Persistable object into a SharedPreferences file by reflection and rebuilds it from
 * that file. save picks the file, clears it, then walks the object's declared fields through
 * saveField, which writes one key per field named after the field. load picks the same file,
 * creates an instance with the no-argument constructor and fills each field through loadField.
 * Objects held in Persistable fields recurse through saveObjectFields and loadFromPreferences,
 * with keys prefixed by the holding field's name. Both public methods log and swallow reflection
 * failures, so callers get partial data instead of an exception.
 */
package com.zd.zdsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iss.ua.common.util.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * 通用保存类
 * ------------------------------
 * // 保存数据
 * // 对应的JAVABEAN 需要实现Persistable接口如下:
 * public class TestSaveContent implements Persistable{
 * 		private String test;
 * }
 * 
 * PrefsUtils.save(this, filename, content);
 * // 读取数据
 * TestSaveContent t = PrefsUtils.load(this, filename, TestSaveContent.class);
 */
public class PrefsUtils {
	
	private static final String TAG ="SharePrefrenceUtils";
	
	public static <T extends Persistable> void save(Context context, String filename,T o) {
		Class<?> clazz = o.getClass();
		// Only fields declared on the runtime class are walked; inherited fields are not stored.
		Field[] fs = clazz.getDeclaredFields();
		
		Context newContext = context.getApplicationContext();

		SharedPreferences.Editor editor = null;
		// An empty filename falls back to the class's simple name, so save and load must be given
		// the same filename, or both an empty one, to reach the same file.
		if (TextUtils.isEmpty(filename)) {
			editor = newContext.getSharedPreferences(clazz.getSimpleName(),Context.MODE_PRIVATE).edit();
		} else {
			editor = newContext.getSharedPreferences(filename,Context.MODE_PRIVATE).edit();
		}
		
		// Clearing first drops every key in the file, so a String or boxed field that is now null,
		// which writes no key, loads back as null rather than as an older value.
		editor.clear();
		
		try {
			for (Field f : fs) {
				saveField(o, f, editor, null);
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "保存对象失败filename[",clazz.getSimpleName(),"]");
		}
		// Commit runs even after a caught failure, leaving the file cleared and holding only the
		// fields written before the exception.
		editor.commit();
	}

	/**
	 * 读取 filename 为空时读取默认
	 */
	public static <T extends Persistable> T load(Context context, String filename,Class<T> clazz) {
		
		Context newContext = context.getApplicationContext();
		SharedPreferences settings = null;
		if (TextUtils.isEmpty(filename)) {
			settings = newContext.getSharedPreferences(clazz.getSimpleName(),Context.MODE_PRIVATE);
		} else {
			settings = newContext.getSharedPreferences(filename,Context.MODE_PRIVATE);
		}
		
		T o = null;
		try {
			Field[] fs = clazz.getDeclaredFields();
			// Needs a no-argument constructor; on any failure the exception is logged and the
			// partly filled object, or null when construction failed, is returned. An empty or
			// missing file still yields an instance with default field values.
			o = clazz.getDeclaredConstructor().newInstance();
			for (Field f : fs) {
				loadField(o, f, settings, null);
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "读取对象失败filename[",clazz.getSimpleName(),"]");
		}
		return o;
	}

	/**
	 * Marker type: save and load accept only its implementations, and a nested object is written
	 * only when it implements it.
	 */
	public interface Persistable {
	}
	
	/**
	 * Builds a nested field's value from keys prefixed with the field name. Interface types give
	 * null, and other classes need a no-argument constructor; only Persistable classes have their
	 * fields read.
	 */
	private static <T> T loadFromPreferences(Class<T> clazz, SharedPreferences preferences,String fatherFiled) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Field[] fs = clazz.getDeclaredFields();
		T object = null;
		if(!clazz.isInterface()){
	        object =  clazz.getDeclaredConstructor().newInstance();
			if (Persistable.class.isAssignableFrom(clazz)) {
				for (Field f : fs) {
					loadField(object, f, preferences, fatherFiled);
				}
			}
		}
	    return object;
	}
	
	/**
	 * Writes every declared field of a nested object under the given prefix; saveField calls it
	 * for Persistable field values.
	 */
	private static <T> void saveObjectFields(T object, SharedPreferences.Editor editor, String fatherFiled) throws IllegalAccessException {
        Class<?> clazz = object.getClass();
        Field[] fs = clazz.getDeclaredFields();
        for (Field f : fs) {
			saveField(object, f, editor, fatherFiled);
        }
    }
	
	/**
	 * Writes one field under its name, or under prefix_name when a prefix is given.
	 * SharedPreferences has no byte, short, char or double types, so the first three are widened
	 * to int and doubles are stored as their String form; loadField narrows and parses them back.
	 */
	private static <T> void saveField(T object, Field field, SharedPreferences.Editor editor, String fiterFiled)throws IllegalAccessException {
		field.setAccessible(true);
		Class<?> type = field.getType();
		String name = field.getName();
		if (!TextUtils.isEmpty(fiterFiled)) {
			// Example: field city inside a field named addr gets key addr_city. The prefix passed
			// down is only the holding field's own name, so a field lat inside a field geo nested
			// in addr becomes geo_lat, not addr_geo_lat.
			name = fiterFiled + "_" + name;
		}
		if (boolean.class.equals(type)) {
			boolean value = field.getBoolean(object);
			editor.putBoolean(name, value);
		} else if (Float.TYPE.equals(type)) {
			float value = field.getFloat(object);
			editor.putFloat(name, value);
		} else if (Integer.TYPE.equals(type)) {
			int value = field.getInt(object);
			editor.putInt(name, value);
		} else if (Long.TYPE.equals(type)) {
			long value = field.getLong(object);
			editor.putLong(name, value);
		} else if (String.class.equals(type)) {
			Object value = field.get(object);
			if (value != null) {
				editor.putString(name, value.toString());
			}
		} else if (Byte.TYPE.equals(type)) {
			int value = field.getByte(object);
			editor.putInt(name, value);
		} else if (Short.TYPE.equals(type)) {
			int value = field.getShort(object);
			editor.putInt(name, value);
		} else if (Character.TYPE.equals(type)) {
			int value = field.getChar(object);
			editor.putInt(name, value);
		} else if (Double.TYPE.equals(type)) {
			double value = field.getDouble(object);
			editor.putString(name, String.valueOf(value));
		} else if (Boolean.class.equals(type) || Float.class.equals(type) || Integer.class.equals(type)
				|| Long.class.equals(type) || Byte.class.equals(type) || Short.class.equals(type)
				|| Character.class.equals(type) || Double.class.equals(type)) {
			// Boxed values use the same key types as their primitives; null writes no key and loads
			// back as null.
			Object value = field.get(object);
			if (value instanceof Boolean) {
				editor.putBoolean(name, (Boolean) value);
			} else if (value instanceof Float) {
				editor.putFloat(name, (Float) value);
			} else if (value instanceof Long) {
				editor.putLong(name, (Long) value);
			} else if (value instanceof Double) {
				editor.putString(name, String.valueOf(value));
			} else if (value instanceof Number) {
				editor.putInt(name, ((Number) value).intValue());
			} else if (value instanceof Character) {
				editor.putInt(name, ((Character) value).charValue());
			}
		} else {
			Object obj = field.get(object);
			// Non-Persistable objects such as arrays or collections write nothing, and a null
			// nested object writes nothing either.
			if(obj!=null && obj instanceof Persistable){
				saveObjectFields(obj, editor, field.getName());
			}
		}

	}
	
	/**
	 * Reads one field using the same key rule as saveField. Each branch must call the getter
	 * matching the type saveField wrote, since SharedPreferences throws ClassCastException when a
	 * key holds another type, and that exception ends the rest of load.
	 */
	private static <T> void loadField(T object, Field field, SharedPreferences preferences, String fatherFiled) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		field.setAccessible(true);
		Class<?> type = field.getType();
		String name = field.getName();
		if (!TextUtils.isEmpty(fatherFiled)) {
			name = fatherFiled + "_" + name;
		}
		   if (boolean.class.equals(type)) {
				// Missing keys load as false, 0 or null, a missing boxed value loads as null, and a
				// missing double loads as 0.
				field.setBoolean(object, preferences.getBoolean(name, false));
			} else if (Boolean.class.equals(type)) {
				field.set(object, preferences.contains(name) ? preferences.getBoolean(name, false) : null);
			} else if (float.class.equals(type)) {
				field.setFloat(object, preferences.getFloat(name, 0));
			} else if (Float.class.equals(type)) {
				field.set(object, preferences.contains(name) ? preferences.getFloat(name, 0) : null);
			} else if (int.class.equals(type)) {
				field.setInt(object, preferences.getInt(name, 0));
			} else if (Integer.class.equals(type)) {
				field.set(object, preferences.contains(name) ? preferences.getInt(name, 0) : null);
			} else if (long.class.equals(type)) {
				field.setLong(object, preferences.getLong(name, 0l));
			} else if (Long.class.equals(type)) {
				field.set(object, preferences.contains(name) ? preferences.getLong(name, 0l) : null);
			} else if (String.class.equals(type)) {
				field.set(object, preferences.getString(name, null));
			} else if (byte.class.equals(type)) {
				// Narrowing casts undo the widening to int done in saveField.
				field.set(object, (byte) preferences.getInt(name, 0));
			} else if (Byte.class.equals(type)) {
				field.set(object, preferences.contains(name) ? (byte) preferences.getInt(name, 0) : null);
			} else if (short.class.equals(type)) {
				field.set(object, (short) preferences.getInt(name, 0));
			} else if (Short.class.equals(type)) {
				field.set(object, preferences.contains(name) ? (short) preferences.getInt(name, 0) : null);
			} else if (char.class.equals(type)) {
				field.set(object, (char) preferences.getInt(name, 0));
			} else if (Character.class.equals(type)) {
				field.set(object, preferences.contains(name) ? (char) preferences.getInt(name, 0) : null);
			} else if (double.class.equals(type)) {
				// Parses the text written by String.valueOf in saveField, e.g. "1.5" back to 1.5.
				field.set(object, Double.parseDouble(preferences.getString(name, "0")));
			} else if (Double.class.equals(type)) {
				field.set(object, preferences.contains(name) ? Double.parseDouble(preferences.getString(name, "0")) : null);
			} else if (String[].class.equals(type)) {
				// saveField writes nothing for String[] either, since arrays are not Persistable,
				// so such fields stay at their constructor value.
				Logger.debug(TAG, "String[] 不记录存储");
			}  else {
				// Any other type is instantiated, and nested Persistable fields are rebuilt from the
				// prefixed keys, so its class must be instantiable.
				field.set(object, loadFromPreferences(field.getType(), preferences, field.getName()));
			}
	}
}
