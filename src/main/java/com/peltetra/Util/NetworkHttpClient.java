package com.peltetra.Util;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Sends one request on the Apache client with the given connect and socket timeout. The reply body
 * is read into memory before the client is closed, so the caller can read the returned response.
 * The client gets its own connection manager for http: the client's default one loads its TLS
 * classes, which the android jar's older org.apache.http.conn.ssl classes hide.
 */
final class NetworkHttpClient {
	/**
	 * Form POST of the parameters, UTF-8.
	 */
	static HttpResponse connect(Context context, String url, List<NameValuePair> paramList, int timeout) throws IOException {
		HttpPost httpPost = new HttpPost(url);
		// The form is UTF-8 encoded, so {a=x y} is sent as a=x+y.
		httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
		return execute(httpPost, timeout);
	}

	/**
	 * The context is not used in either connect.
	 */
	static HttpResponse connect(Context context, String url, int timeout) throws IOException {
		return execute(new HttpGet(url), timeout);
	}

	private static HttpResponse execute(HttpUriRequest request, int timeout) throws IOException {
		// The same timeout, in milliseconds, bounds connecting and each wait for data, not the
		// whole request.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build();
		// Only http is registered, so an https URL fails with an IOException.
		BasicHttpClientConnectionManager manager = new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// Every call builds and closes its own client, so no connection is reused between
		// requests.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(manager).setDefaultRequestConfig(config).build();
		try {
			HttpResponse response = client.execute(request);
			if (response.getEntity() != null) {
				// The whole body is held in memory, so it stays readable after close below.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} finally {
			// Closed on success and on an exception alike.
			client.close();
		}
	}
}
