/*
 * Method names the clients compare by equals; new requests default to POST.
 */
package com.welrano.network;

/***
 * GET POST 请求方式的字符串
 *
 */
public interface PTRequestMethod
{
	public static final String POST = "POST";
	
	public static final String GET  = "GET";
}
