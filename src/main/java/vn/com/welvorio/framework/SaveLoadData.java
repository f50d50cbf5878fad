package vn.com.welvorio.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that outlast the app, kept in the app's shared preferences.
 */
public class SaveLoadData {

	public enum Type {
		STRING
	}

	/**
	 * One file holds every value. A name must keep one type; reading it as the other type throws
	 * ClassCastException.
	 */
	private static final String k_strPREFERENCES = "CC_Offline";

	private static SharedPreferences GetPreferences(Context context) {
		return context.getSharedPreferences(k_strPREFERENCES, Context.MODE_PRIVATE);
	}

	public static void Save(Context context, String name, int value) {
		// commit writes before returning, so the value is stored once Save returns.
		GetPreferences(context).edit().putInt(name, value).commit();
	}

	public static void Save(Context context, String name, String value) {
		GetPreferences(context).edit().putString(name, value).commit();
	}

	/**
	 * The default comes back only when nothing is stored under the name.
	 */
	public static int Load(Context context, String name, int nullValue) {
		// A stored 0 comes back as 0, not as the default.
		return GetPreferences(context).getInt(name, nullValue);
	}

	public static String Load(Context context, String name, String nullValue) {
		return GetPreferences(context).getString(name, nullValue);
	}

	public static void Clear(Context context, String name, Type type) {
		// Removes the name whatever type it holds.
		GetPreferences(context).edit().remove(name).commit();
	}
}
