/*
 * Each call builds a new PTNetworkClientURLConnectionImpl; no instance is shared.
 */
package com.welrano.network;

public class PTNetworkClientFactory {
	
	public static PTNetworkClient newClient() {
		//使用HttpUrlConnection的实现类
		return new PTNetworkClientURLConnectionImpl();
	}

}
