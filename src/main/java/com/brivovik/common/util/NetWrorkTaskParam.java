package com.brivovik.common.util;

import java.util.Map;

public class NetWrorkTaskParam {
	public NetWrorkTaskParam(String url, String method, String userAgent, Map<String, Object> params) { }
}
