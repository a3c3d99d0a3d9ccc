package com.ixrevel.lele.runtimepermissions;

/**
 * 请求判断
 * */
enum Permissions {
	/**已允许*/
	GRANTED,
	/**已拒绝*/
	DENIED,
	/**未找到*/
	NOT_FOUND
}
