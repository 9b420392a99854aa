/*
 * Stores and reads values by key in one private SharedPreferences file named "userdata", covering
 * booleans, ints, strings and JSON arrays or objects. Each constructor opens the same file from
 * the component it is given and keeps one reader and one editor. Every save commits synchronously,
 * so the value is readable as soon as the call returns. JSON is kept as its string form and parsed
 * again on load; null comes back when the text is absent or doesn't parse.
 */
package com.jalvirel.fintv.load;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSave {
	private Context mContext;
	private Service mService;
	private Activity mActivity;

	/**
	 * One editor serves all saves; each put is committed straight away, so no edits are left
	 * pending between calls.
	 */
	SharedPreferences.Editor e_userdata;

	SharedPreferences r_userdata;


	public DataSave(Activity activity) {
		e_userdata = activity.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
		r_userdata = activity.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		mActivity =activity;
	}
	public DataSave(Service service) {
		e_userdata = service.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
		r_userdata = service.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		mService =service;
	}
	public DataSave(Context context) {
		e_userdata = context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit();
		r_userdata = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		mContext =context;
	}

	/**
	 * 保存boolean类型数据
	 */
	public void save_boolean(String data_name, boolean value) {
		e_userdata.putBoolean(data_name, value);
		// commit writes synchronously; its success flag is ignored here and in the other save
		// methods.
		e_userdata.commit();
	}

	/**
	 * 读取Boolean类型数据
	 */
	public boolean load_newboolean(String data_name) {
		return r_userdata.getBoolean(data_name, false);
	}

	/**
	 * 将某一Json数组置空
	 */
	public void ClearJson(String data_name) {
		// A null string removes the key, so later loads fall back to their defaults.
		e_userdata.putString(data_name, null);
		e_userdata.commit();
	}

	/**
	 * 保存Json数组
	 */
	public void SaveJson(JSONArray jsonArray, String data_name) {
		e_userdata.putString(data_name, jsonArray == null ? null : jsonArray.toString());
		e_userdata.commit();
	}

	/**
	 * 读取Json数组
	 */
	public JSONArray LoadArrayJson(String data_name) {
		// For an absent key the default "none" is not valid JSON, so the empty catch leaves the
		// result null.
		String json = r_userdata.getString(data_name, "none");
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
		}
		return jsonArray;
	}

	/**
	 * 保存Json 对象
	 */
	public void SaveJson(JSONObject jsonObject, String data_name) {
		e_userdata.putString(data_name, jsonObject == null ? null : jsonObject.toString());
		e_userdata.commit();
	}

	/**
	 * 读取 Json对象
	 */
	public JSONObject LoadObjectJson(String data_name) {
		// For an absent key, "" is rejected by JSONObject, so the result is null.
		String json = r_userdata.getString(data_name, "");
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	/**
	 * 保存 String 类型数据
	 */
	public void Save_String(String value, String data_name) {
		e_userdata.putString(data_name, value);
		e_userdata.commit();
	}

	/**
	 * 读取String类型数据
	 */
	public String Load_String(String data_name) {
		// Returns null for an absent key; DownService treats null as "no download in progress".
		return r_userdata.getString(data_name, null);

	}

	/**
	 * 保存 Int 类型数据
	 */
	public void Save_Int(int value, String data_name) {
		e_userdata.putInt(data_name, value);
		e_userdata.commit();
	}

	/**
	 * 读取int 类型数据
	 */
	public int Load_Int(String data_name) {
		// An absent key reads as 0, which looks the same as a stored 0.
		return r_userdata.getInt(data_name, 0);

	}

}
