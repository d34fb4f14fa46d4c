package com.iss.ua.common.component.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Keeps crash records as one JSON array in a private preferences file. save commits synchronously,
 * because the crash handler kills the process right after it.
 */
class CrashStore {
	private static final String PREFS_NAME = "ua_crash_logs";
	private static final String KEY_LOGS = "logs";

	public void save(CrashInfo info, Context context) {
		List<CrashInfo> list = read(context);
		list.add(info);
		prefs(context).edit().putString(KEY_LOGS, JSON.toJSONString(list)).commit();
	}

	public boolean hasLogs(Context context) {
		return !read(context).isEmpty();
	}

	/**
	 * The newest records, at most CrashReporter's send limit.
	 */
	public CrashInfo[] loadAll(Context context) {
		List<CrashInfo> list = read(context);
		int from = Math.max(0, list.size() - CrashReporter.getInstance().getSendLimit());
		return list.subList(from, list.size()).toArray(new CrashInfo[0]);
	}

	public void clear(Context context) {
		prefs(context).edit().remove(KEY_LOGS).commit();
	}

	private List<CrashInfo> read(Context context) {
		String json = prefs(context).getString(KEY_LOGS, "[]");
		return JSON.parseArray(json, CrashInfo.class);
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
