/*
 * Sends a PTRequest with Apache HttpClient and gives the request's response listener a PTResult.
 * _connect checks connectivity, builds a POST form body or GET query string through
 * createHttpRequest, executes it, and turns the status, body parse or exception into a
 * PTNetworkCode. On a 200 response the body's integer "ret" field becomes the result code and its
 * "data" object the result data. A POST to either of two specific paths that fails by timeout or
 * I/O error is retried once as GET. The constructor is protected and the class final, so only code
 * in com.welrano.network can create it.
 */
package com.welrano.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrano.WelraNoPlatform;
import com.welrano.network.PTResponse.PTResult;
import com.welrano.utils.PTDebug;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用默认HTTPClient的实现
 */
/**
 *关于网络请求异常处理
 *
 *正常操作：
 *无异常，联网请求，服务器返回正确处理
 *网络错误：
 *无网络，网络错误，请求超时，服务器返回参数错误,
 */
public final class PTNetworkClientHttpClientImpl extends PTNetworkClient{
	
	private static final String TAG = "NetworkClientHttpClientImpl";
	
	private HttpClient httpClient;
	private ClientConnectionManager connectManager;
	
	/**
	 * One pooled, thread-safe connection manager and one client are created here and shared by
	 * every request this instance sends.
	 */
	protected PTNetworkClientHttpClientImpl() {
		//生成http连接参数
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.ISO_8859_1);
		// Turning off Expect: 100-continue sends a POST body without first waiting for an interim
		// server reply.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);
		//设置超时时间
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEDOUT);
		// Connecting and each socket read are limited to 10000 ms; a stalled read raises a socket
		// timeout that _connect reports as NETWORK_TIMED_OUT.
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, REQUEST_TIMEDOUT);
		
        // The connection manager knows only http on port 80 and https on port 443.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        
        //可以使用线程安全的ClientConnectionManager
        connectManager = new ThreadSafeClientConnManager(httpParams,schemeRegistry);
        //HttpClient实例化 这里推荐使用线程安全实现类ThreadSafeClientConnManager
        httpClient = new DefaultHttpClient(connectManager,httpParams);
	}
	
	/**
	 * Empty hooks; connect invokes them before and after _connect regardless.
	 */
	@Override
	protected void onConnectStart(PTRequest request) {
	}
	
	@Override
	protected void onConnectStop(PTRequest request) {
	}
	
	/**
	 * Returns false if there is no connectivity service or no active network; requires
	 * WelraNoPlatform.init to have run first.
	 */
	@Override
	public boolean isNetworkAvailable() {
		// 网络返回结果
		boolean networkisok = false;
		//可用网络信息
		NetworkInfo networkinfo = null;
		//判断网络是否可用
		//a.获取连接管理器实例
		ConnectivityManager connectivity = (ConnectivityManager) 
			WelraNoPlatform.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity==null)
			return false;
		//取连接网路
		networkinfo = connectivity.getActiveNetworkInfo();
		//检查是否联网
		if(networkinfo!=null && networkinfo.isAvailable()){
			networkisok = true;
		}
		return networkisok;
	}

	@Override
	protected void _connect(PTRequest request) {
		
		PTDebug.log_networkData("NetworkClientHttpClientimpl", "NetworkClientHttpClientimpl   _connect");
		//重置result
		PTResult result = null;
		//首先检测网络是否可用
		if(!isNetworkAvailable()) {
			// Even with no network, the listener is told NETWORK_NOT_AVAILABLE by the delivery
			// step at the end.
			result = new PTResult(PTNetworkCode.NETWORK_NOT_AVAILABLE,null);
		}else {
			//生成http请求
			PTDebug.log_networkData(TAG,"---------------Send Http Request---------------");
			PTDebug.log_networkData(TAG,"RequestURL : "+request.getRequestAddress());
			try {
				// An unsupported request method makes createHttpRequest throw RuntimeException,
				// which is caught last and reported as UNKNOWN_HOST_ERROR.
				HttpUriRequest httpRequest = createHttpRequest(request);
				//处理线程中断
				if(request.isInterrupted()) {
					// This early return bypasses delivery, so the listener never hears about an
					// interrupted request.
					return;
				}
				// The calling thread waits here until headers arrive or a timeout or I/O exception
				// is thrown.
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				//处理线程中断
				if(request.isInterrupted()) {
					return;
				}
				//处理返回结果
				if (httpResponse!=null){
					int responseCode = httpResponse.getStatusLine().getStatusCode();
					int ret = PTNetworkCode.NO_ERROR; //服务器反馈结果
					JSONObject data = null; //服务器反馈内容
					// Only a 200 status reads the body; every other code, even another 2xx, yields
					// UNKNOWN_SERVER_ERROR.
					if (responseCode == HttpStatus.SC_OK){
						//服务器有成功返回，读取数据，创建返回结果
						try {
							// Decoded as UTF-8 unless the Content-Type header gives a charset;
							// non-object JSON text throws JSONException.
							String retData = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
							PTDebug.log_networkData(TAG, retData);
							JSONObject jsonData = new JSONObject(retData);
							// A body lacking a numeric "ret" throws JSONException and becomes
							// PARSE_JSON_ERROR; otherwise the server's own ret value reaches the
							// listener.
							ret = jsonData.getInt("ret");
							// optJSONObject gives null when "data" is absent or not an object, so
							// data can be null even on success.
							data = jsonData.optJSONObject("data");
						} catch (JSONException e) {
							//非 JSON数据
							ret = PTNetworkCode.PARSE_JSON_ERROR;
							data = null;
						}
						
					} else {
						//服务器返回错误
						PTDebug.log_warning(TAG, "Server return error code : "+responseCode);
						// The unread body is consumed so that its connection goes back to the pool.
						if (httpResponse.getEntity() != null) {
							httpResponse.getEntity().consumeContent();
						}
						ret = PTNetworkCode.UNKNOWN_SERVER_ERROR;
						data = null;
					}
					//建立请求返回结果
					result = new PTResult(ret, data);
				} else {
					//服务器无返回
					result = new PTResult(PTNetworkCode.UNKNOWN_HOST_ERROR,null);
				}
			} catch (ConnectTimeoutException e) {
				//超时
				PTDebug.log_warning(TAG,"---------------Request Timed Out---------------");
				
				// Switching to GET before the recursive call makes needRetryByGet false inside it,
				// capping retries at one; that call delivers the result, so this one returns.
				if(needRetryByGet(request)) {
					//需要重试的，尝试使用GET重试
					PTDebug.log_warning(TAG, "Retry by GET");
					request.setRequestMethod("GET");
					_connect(request);
					return;
				} else {
					//不需要重试的
					result = new PTResult(PTNetworkCode.NETWORK_TIMED_OUT, null);
				}
				
			} catch(InterruptedIOException e) {
				//请求被中断
				PTDebug.log_warning(TAG,"---------------Request Interrupted---------------");
				
				// ConnectTimeoutException extends InterruptedIOException and so is caught above;
				// read timeouts reach this branch instead.
				if(needRetryByGet(request)) {
					//需要重试的，尝试使用GET重试
					PTDebug.log_warning(TAG, "Retry by GET");
					request.setRequestMethod("GET");
					_connect(request);
					return;
				} else {
					//不需要重试的
					result = new PTResult(PTNetworkCode.NETWORK_TIMED_OUT, null);
				}
			}catch (ClientProtocolException e) {
				//把直接抛出的错误转换为客户端网络错误
				PTDebug.log_warning(TAG,"---------------Request Failed---------------\r\n http execute throws ClientProtocolException");
				PTDebug.log_warning(e);
				// Because ClientProtocolException is an IOException, catching it here first
				// prevents a GET retry for it.
				result = new PTResult(PTNetworkCode.UNKNOWN_HOST_ERROR, null);
			} catch (IOException e) {
				//把直接抛出的错误转换为客户端网络错误
				PTDebug.log_warning(TAG,"---------------Request Failed---------------\r\n http execute throws IOException");
				PTDebug.log_warning(e);
				
				// Remaining I/O errors, such as an unknown host or refused connection, get the GET
				// retry when eligible, otherwise UNKNOWN_HOST_ERROR.
				if(needRetryByGet(request)) {
					//需要重试的，尝试使用GET重试
					PTDebug.log_warning(TAG, "Retry by GET");
					request.setRequestMethod("GET");
					_connect(request);
					return;
				} else {
					//不需要重试的
					result = new PTResult(PTNetworkCode.UNKNOWN_HOST_ERROR,null);
				}
			} catch (Exception e) {
				PTDebug.log_warning(TAG,"---------------Request Failed---------------\r\n http execute throws Unknown Exception");
				PTDebug.log_warning(e);
				// Runtime errors, for example a malformed URL or unsupported method, are reported
				// as UNKNOWN_HOST_ERROR too.
				result = new PTResult(PTNetworkCode.UNKNOWN_HOST_ERROR,null);
			}
			
		}
		
		
		// Exactly one delivery per _connect call, skipped on the interrupted returns and after a
		// retry; a null listener drops the result.
		if(request.getResponse()!=null && !request.isInterrupted()) {
			request.getResponse().onResponse(result);
		}
		
	}
	
	
	
	/**
	 * POST puts the parameters into a UTF-8 form-encoded body; GET adds them to the address as a
	 * query string with only the values encoded.
	 */
	private HttpUriRequest createHttpRequest(PTRequest request) throws Exception {
		HttpUriRequest httpRequest = null;
		//处理携带的参数，生成最终的请求
		if (request.getRequestMethod()=="POST"){
			//POST方式的HTTPRequest实现,设置POST方式携带的参数
			httpRequest = new HttpPost(request.getRequestAddress());
			//设置所有参数
			List <BasicNameValuePair> params = new ArrayList <BasicNameValuePair>();
			//参数值全部使用utf-8方式转译
			for (Map.Entry<String,String> entry : request.getParamMap().entrySet()){
				params.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			}
			((HttpPost)httpRequest).setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			
		} else if(request.getRequestMethod()=="GET"){
			//GET方式的httpRequest，重新拼接URL
			StringBuilder getUrl = new StringBuilder();
			// Example: address A with {a="1 2", b="c"} becomes A?a=1+2&b=c, following the map's
			// iteration order; with an empty map the trailing "?" is removed, leaving A.
			getUrl.append(request.getRequestAddress()).append("?");
			//参数值全部使用utf-8方式转译
			for (Map.Entry<String, String> entry : request.getParamMap().entrySet()){
				getUrl.append(entry.getKey()).append("=");
				// Keys go in as they are; a null value throws from URLEncoder.encode and ends as
				// UNKNOWN_HOST_ERROR.
				getUrl.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
			}
			//删除地址末尾的"&"
			getUrl.deleteCharAt(getUrl.length()-1);
			//GET方式的HTTPRequest实现
			httpRequest = new HttpGet(getUrl.toString());
		} else {
			throw new RuntimeException("Unknow Http Request Method : "+request.getRequestMethod());
		}
		return httpRequest;
	}
	
	/**
	 * Returns true only for a POST whose address contains either listed path; any other failing
	 * request gets no retry.
	 */
	private boolean needRetryByGet(PTRequest request) {
		//如果是POST方法并且是PINGBACK_OPEN,PINGBACK_PAY,我们尝试使用GET方法进行重试
		String requestAddress = request.getRequestAddress();
		return "POST" == request.getRequestMethod()
				&& (requestAddress.contains("api/pingback/open") || requestAddress.contains("api/pay/update_order"));
	}

}
