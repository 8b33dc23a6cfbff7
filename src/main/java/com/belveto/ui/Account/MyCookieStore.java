/*
 * Static holders for a cookie store and the server session id.
 */
package com.belveto.ui.Account;

import org.apache.http.client.CookieStore;

/*
 * 类说明：保存cookieStore
 */
public class MyCookieStore {
	public static CookieStore cookieStore;
	public static String SESSIONID=null;	//服务器生成的唯一ID,用于连接服务器
}
