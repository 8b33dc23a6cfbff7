package com.belveto.utils.lcutils;

import android.content.Context;
import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Swaps a default object for a same-named class from an external dex file when that file exists.
 */
public class ReflectUtils {
	private static  ClassLoader dexClassLoader;
	public static int extraVersion = 0;
	/**
	 * Once the file is found missing, this stays false and no lookup is tried again in this
	 * process.
	 */
	public static boolean isExists = true;
	@SuppressWarnings("unchecked")
	private static <T> Class<T> loadClass(Context context,String className, String path, String name, Class<? extends T> clazz) {
		Class<T> clazzz;
		try {
			if (dexClassLoader == null && isExists) {
				final File dexInternalStoragePath = new File(path, name);
				final File optimizedDexOutputPath = context.getDir("outdex", Context.MODE_PRIVATE);
				String dexInternalStorage = dexInternalStoragePath.getAbsolutePath();
				String dex_dir = optimizedDexOutputPath.getAbsolutePath();
				if (isExists && dexInternalStoragePath.exists()){
					dexClassLoader = new DexClassLoader(dexInternalStorage,dex_dir, null, context.getClassLoader());
					clazzz = (Class<T>) loadClass(className, clazz);
				}else {
					isExists = false;
					clazzz = (Class<T>) clazz;
				}
			} else if (isExists){
				clazzz = (Class<T>) loadClass(className, clazz);
			} else {
				isExists = false;
				clazzz = (Class<T>) clazz;
			}
		} catch (Exception e) {
			clazzz = (Class<T>) clazz;
		}
		return clazzz;
	}
	@SuppressWarnings("unchecked")
	private static <T> Class<T> loadClass(String className, Class<T> clazz) throws ClassNotFoundException,InstantiationException, IllegalAccessException, NoSuchFieldException {
		// Zero means VERSION has not been read, so a stored VERSION of 0 is read again on every
		// call.
		if (extraVersion == 0){
			Class<?> buildClass = dexClassLoader.loadClass("com.longlong.provider.extra.Build");
			if(buildClass != null){
				Object build = buildClass.newInstance();
				Field declaredField = buildClass.getDeclaredField("VERSION");
				extraVersion = (Integer)declaredField.get(build);
			}
		}
		return (Class<T>)dexClassLoader.loadClass(className);
	}
	/**
	 * Returns def unchanged when no other class loads or the constructor matching groups fails.
	 * def must be non-null, and value must match groups.
	 */
	public static  <T> T newInstance(Context context,T def, Class<?>groups[], Object... value) {
		@SuppressWarnings("unchecked")
		Class<T> clazz = (Class<T>) def.getClass();
		String tName = clazz.getSimpleName();
		String extraClassName = "com.longlong.provider.extra." + tName;
		final String path = Environment.getExternalStorageDirectory() + "/stlc/dex";
		final String name = "dex.jar";
		clazz = loadClass(context,extraClassName, path, name, clazz);
		try {
			// An identity check tells whether the loader supplied a different class than def's
			// own.
			if (clazz != def.getClass() )
			{
				def = clazz.getConstructor(groups).newInstance(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}
}
