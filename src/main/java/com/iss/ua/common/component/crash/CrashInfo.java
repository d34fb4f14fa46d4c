package com.iss.ua.common.component.crash;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One stored crash record. time is epoch milliseconds, and the crash handler sets type to 1.
 */
public class CrashInfo {
	// JSON keys kept short as the server expects them
	@JSONField(name = "a")
	public Long time;
	@JSONField(name = "b")
	public String message;
	@JSONField(name = "c")
	public Integer type;
}
