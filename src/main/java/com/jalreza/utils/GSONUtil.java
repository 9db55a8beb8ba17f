package com.jalreza.utils;

import com.google.gson.Gson;

/**
 * cn.valririo.util.GSONUtil 加上 Gson 实例（按 Type 解析）
 */
public class GSONUtil extends cn.valririo.util.GSONUtil {

	/**
	 * One shared instance serves all callers; Gson is thread-safe.
	 */
	public static final Gson gson = new Gson();
}
