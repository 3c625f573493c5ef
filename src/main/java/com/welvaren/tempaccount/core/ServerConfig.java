/*
 * Holds one process-wide, mutable server base URL; tests replace it with their local server's
 * address.
 */
package com.welvaren.tempaccount.core;

/**
 * 云发行服务器地址，以"/"结尾。默认指向本机，由调用方设置真实地址。
 */
public class ServerConfig {

	public static String baseUrl = "http://127.0.0.1/";

}
