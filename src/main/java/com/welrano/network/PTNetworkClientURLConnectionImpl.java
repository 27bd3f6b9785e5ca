/*
 * Sends a PTRequest over HttpURLConnection and unwraps the reply: a 200 body must be a JSON object
 * whose integer ret field becomes the PTResult code and whose data object becomes the payload.
 * _connect checks connectivity, builds the encoded parameter string, sends it as a POST body or
 * GET query, reads the whole body, then maps each exception type to a PTNetworkCode. POSTs to two
 * listed endpoints that time out or hit an I/O error are re-sent once as GET through a recursive
 * _connect. The interrupted flag is checked between steps and suppresses the listener callback.
 */
package com.welrano.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welrano.WelraNoPlatform;
import com.welrano.utils.PTDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PTNetworkClientURLConnectionImpl extends PTNetworkClient
{
    private static final String TAG = "NetworkClientURLConnectionImpl";


    
    /**
     * Reachable only from classes in com.welrano.network, since the class is final and the
     * constructor protected.
     */
    protected PTNetworkClientURLConnectionImpl()
    {
        
    }  
    
    @Override
    protected void _connect(PTRequest request)
    {
        PTDebug.log_networkData(TAG,TAG+"   _connect");
        PTResponse.PTResult result = null;
        HttpURLConnection conn = null;
        InputStream inputStream;
        StringBuilder buffer;
        int           code;
        
        // Without an active network no connection is tried and the listener gets
        // NETWORK_NOT_AVAILABLE.
        if (this.isNetworkAvailable() == true)
        {
            String stringParams;
            PTDebug.log_networkData(TAG, "---------------Send Http Request---------------");
            PTDebug.log_networkData(TAG, "RequestURL : " + request.getRequestAddress());
            
            try
            {
                StringBuilder p = new StringBuilder();
                
                //请求参数
                for (Map.Entry<String, String> param : request.getParamMap().entrySet())
                {
                    p.append(param.getKey());
                    p.append("=");
                    // Values are percent-encoded as UTF-8 while keys are copied raw; {a: "x y", b:
                    // "1"} becomes a=x+y&b=1 once the trailing & is dropped, with pairs in HashMap
                    // order.
                    p.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    p.append("&");
                }
                if (p.length() > 0)
                {
                    p.deleteCharAt(p.length() - 1);
                }
                stringParams = p.toString();
                
                if(PTRequestMethod.POST.equals(request.getRequestMethod()))
                {
                    conn = (HttpURLConnection) new URL(request.getRequestAddress()).openConnection();
                    conn.setReadTimeout(REQUEST_TIMEDOUT);
                    conn.setConnectTimeout(REQUEST_TIMEDOUT);
                    conn.setRequestMethod(request.getRequestMethod());
                    // setDoOutput has to come before getOutputStream, which connects and sends the
                    // encoded parameters as the body.
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(stringParams.getBytes());
                    out.close();
                }
                else  //默认GET方式
                {                
                    conn = (HttpURLConnection) new URL(request.getRequestAddress() + "?" + stringParams).openConnection();
                    conn.setReadTimeout(REQUEST_TIMEDOUT);
                    conn.setConnectTimeout(REQUEST_TIMEDOUT);
                    conn.setRequestMethod(request.getRequestMethod());
                }
                
                //此處有可能被中斷
                Log.e("", "网络请求");
                // An interrupt seen here returns through finally, which disconnects, and no result
                // reaches the listener.
                if (request.interrupted == true) return;     
                
                // Error statuses of 400 and above make getInputStream throw, so they are reported
                // by the IOException handler, not as UNKNOWN_SERVER_ERROR.
                inputStream = conn.getInputStream();
                if (request.interrupted == true) return;
                code = conn.getResponseCode();
                buffer = new StringBuilder();
                byte buf[] = new byte[1024 * 1024];
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                while (true)
                {
                    int bytesRead = inputStream.read(buf);
                    if (bytesRead == -1)
                    {
                        break;
                    }
                    body.write(buf, 0, bytesRead);
                }
                // Decoded as UTF-8 once whole, so a character split across reads stays intact.
                buffer.append(body.toString("UTF-8"));
                
                PTDebug.log_networkData(TAG, "---------------Response---------------");
                PTDebug.log_networkData(TAG, "Code : " + code);
                PTDebug.log_networkData(TAG, "Json : " + buffer.toString());
                // Any status other than 200, such as 204, yields UNKNOWN_SERVER_ERROR and no
                // payload.
                if (code == HttpURLConnection.HTTP_OK)
                {
                	int ret = PTNetworkCode.NO_ERROR;
                	JSONObject json;
                	try
                	{
                		// For a body {"ret":-104,"data":{"uid":7}} the result is code -104 with
                		// {"uid":7} as payload; a body without ret, or one that is not a JSON
                		// object, throws and becomes PARSE_JSON_ERROR.
                		json = new JSONObject(buffer.toString());
	                    ret = json.getInt("ret");
	                    // optJSONObject yields null when data is missing or not an object, so a
	                    // valid ret can arrive with a null payload.
	                    json = json.optJSONObject("data");
	                }
	                catch (JSONException e)
	                {
	                	ret = PTNetworkCode.PARSE_JSON_ERROR;
	                    json = null;
	                }
	                result = new PTResponse.PTResult(ret, json);
                }
                else
                {
                    result = new PTResponse.PTResult(PTNetworkCode.UNKNOWN_SERVER_ERROR, null);
                }
            }
            catch (ProtocolException e)
            {
                // ProtocolException and SocketTimeoutException extend IOException, so they must be
                // caught before it; this one comes from setRequestMethod rejecting the method
                // name.
                PTDebug.log_warning(TAG, "_connect throw ProtocolException");
                PTDebug.log_warning(e);
                result = new PTResponse.PTResult(PTNetworkCode.UNKNOWN_HOST_ERROR, null);
            }
            catch (SocketTimeoutException e)
            {
                PTDebug.log_warning(TAG, "_connect throw SocketTimeoutException"); 
                // Retries at most once, because the request is switched to GET and needRetryByGet
                // only accepts POST.
                if(this.needRetryByGet(request))
                {            
                    PTDebug.log_warning(TAG, "Retry by GET");
                    request.setRequestMethod(PTRequestMethod.GET);
                    // The nested call sends the parameters as a query string and makes its own
                    // callback, hence the return.
                    this._connect(request);
                    return;
                }
                else
                {
                    result = new PTResponse.PTResult(PTNetworkCode.NETWORK_TIMED_OUT, null);
                }
            }
            catch (IOException e)
            {
                PTDebug.log_warning(TAG, "_connect throw IOException");
                PTDebug.log_warning(e);
                // Same one-time GET retry; otherwise every I/O failure, error statuses included,
                // maps to UNKNOWN_HOST_ERROR.
                if(this.needRetryByGet(request))
                {            
                    PTDebug.log_warning(TAG, "Retry by GET");
                    request.setRequestMethod(PTRequestMethod.GET);
                    this._connect(request);
                    return;
                }
                else
                {
                    result = new PTResponse.PTResult(PTNetworkCode.UNKNOWN_HOST_ERROR, null);
                }
            }
            catch (Exception e)
            {
                // Runtime failures land here, for example a null parameter value, which
                // URLEncoder.encode cannot take.
                PTDebug.log_warning(TAG, "---------------Request Failed---------------\r\n http execute throws Unknown Exception");
                PTDebug.log_warning(e);
                result = new PTResponse.PTResult(PTNetworkCode.UNKNOWN_HOST_ERROR, null);
            }
            finally
            {
                // Also closes the response stream, on every path out of the request.
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
        }
        else
        {
            result = new PTResponse.PTResult(PTNetworkCode.NETWORK_NOT_AVAILABLE, null);
        }
        
        // Without a listener the result is dropped; an interrupt raised after reading also
        // suppresses delivery.
        if (request.getResponse() != null && request.interrupted == false)
        {
            request.getResponse().onResponse(result);
        }
    }


    
    @Override
    protected void onConnectStart(PTRequest request)
    {

    }
    
    @Override
    protected void onConnectStop(PTRequest request)
    {

    }
    
    /**
     * False when the connectivity service or active network is missing, or when the active network
     * reports itself unavailable.
     */
    @Override
    public boolean isNetworkAvailable()
    {
        ConnectivityManager manager;
        NetworkInfo         ni;
        boolean             networkAvailable = false;
        
        manager = (ConnectivityManager) WelraNoPlatform.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null)
        {
            ni = manager.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable())
            {
                networkAvailable = true;
            }
        }
        return networkAvailable;
    }
    
    /**
     * Picks the only requests eligible for the GET retry: POSTs whose address contains one of two
     * endpoint paths.
     */
    private boolean needRetryByGet(PTRequest request )
    {
    	String url = request.getRequestAddress();
    	if(PTRequestMethod.POST.equals(request.getRequestMethod()))
    	{
    		if(url.contains("api/pingback/open") || url.contains("api/pay/update_order"))
    		{
    			return true;
    		}
    	}
    	return false;
    }
}
