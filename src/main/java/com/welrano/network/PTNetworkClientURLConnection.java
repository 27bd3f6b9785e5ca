/*
 * Sends a PTRequest over HttpURLConnection and hands the outcome to the request's PTResponse
 * listener as a PTResult whose payload is the whole reply body parsed as one JSONObject. _connect
 * checks isNetworkAvailable, builds a form-encoded parameter string, sends it as a POST body or
 * GET query, reads the full reply, and maps each failure type to a code. Timeouts and I/O errors
 * on two POST endpoints chosen by needRetryByGet are re-sent once as GET through a recursive
 * _connect call. The request's interrupted flag is read between steps, and once it is set no
 * callback is made.
 */
package com.welrano.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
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

/**
 * HTTP client built on HttpURLConnection; reports each outcome as a PTResult whose code is one of
 * the PTNetworkCode values 1, 2, 4, 5 or 6, or 0 on success.
 */
public final class PTNetworkClientURLConnection extends PTNetworkClient
{
    private static final String TAG = "NetworkClientURLConnectionImpl";


    
    /**
     * Blocks the calling thread for the whole exchange and makes at most one onResponse call,
     * counting a GET retry, which delivers its own result.
     */
    @Override
    protected void _connect(PTRequest request)
    {
        PTDebug.log_networkData(TAG,TAG+"   _connect");
        // Stays null until openConnection succeeds, so finally only disconnects a connection that
        // was actually opened.
        HttpURLConnection conn = null;
        PTResponse.PTResult result = null;
        StringBuilder buffer;
        int           code;
        
        if(isNetworkAvailable() == true)
        {
            PTDebug.log_networkData(TAG, "---------------Send Http Request---------------");
            PTDebug.log_networkData(TAG, "RequestURL : " + request.getRequestAddress());
            try
            {
            	InputStream inputStream;
            	String stringParams;
            	StringBuilder p = new StringBuilder();
                
                
                //请求参数
                for (Map.Entry<String, String> param : request.getParamMap().entrySet())
                {
                    // Keys go in raw and only values are percent-encoded as UTF-8; for {city: "a
                    // b", n: "1"} this builds city=a+b&n=1& in HashMap iteration order, not
                    // insertion order.
                    p.append(param.getKey());
                    p.append("=");
                    p.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    p.append("&");
                }
                if (p.length() > 0)
                {
                    // Drops the trailing ampersand, so an empty map leaves stringParams empty
                    // rather than a lone &.
                    p.deleteCharAt(p.length() - 1);
                }
                stringParams = p.toString();
	            // Any method other than POST, including null, takes the GET branch; calling equals
	            // on the constant keeps a null method from throwing.
	            if(PTRequestMethod.POST.equals(request.getRequestMethod()))
	            {
	                conn = (HttpURLConnection) new URL(request.getRequestAddress()).openConnection();
	                conn.setReadTimeout(REQUEST_TIMEDOUT);
		        	conn.setConnectTimeout(REQUEST_TIMEDOUT);
	                conn.setRequestMethod(request.getRequestMethod());
	                // Output must be enabled before getOutputStream, which opens the connection
	                // and carries stringParams as the request body.
	                conn.setDoOutput(true);
	                OutputStream out = conn.getOutputStream();
	                out.write(stringParams.getBytes());
	                out.close();
	            }
	            else  //默认GET方式
	            {                
                    if (TextUtils.isEmpty(stringParams))
                    {
                        conn = (HttpURLConnection) new URL(request.getRequestAddress()).openConnection();
                    }
                    else
                    {
                        conn = (HttpURLConnection) new URL(request.getRequestAddress() + "?" + stringParams).openConnection();
                    }
                    conn.setReadTimeout(REQUEST_TIMEDOUT);
                    conn.setConnectTimeout(REQUEST_TIMEDOUT);
                    conn.setRequestMethod(request.getRequestMethod());
	            }
	            //此處有可能被中斷
	            Log.e("", "网络请求");
	            // Returning here exits through finally, which disconnects, and skips the listener
	            // entirely, so an interrupted request gets no callback.
	            if (request.interrupted == true) return;     
	            // Blocks until the reply headers arrive; HttpURLConnection throws here for status
	            // 400 and above, so those replies end in the IOException branch rather than the
	            // non-200 branch below.
	            inputStream = conn.getInputStream();
	            if (request.interrupted == true) return;
	            code = conn.getResponseCode();
	            buffer = new StringBuilder();
                // A 1 MiB buffer is allocated per request. The body is decoded as UTF-8 once it is
                // whole, so a character split across reads stays intact.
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
                buffer.append(body.toString("UTF-8"));
                
                PTDebug.log_networkData(TAG, "---------------Response---------------");
                PTDebug.log_networkData(TAG, "Code : " + code);
                PTDebug.log_networkData(TAG, "Json : " + buffer.toString());
                // Only exactly 200 is parsed; for example 204 yields UNKNOWN_SERVER_ERROR with a
                // null payload even if a body was read.
                if (code == HttpURLConnection.HTTP_OK)
                {
                    int ret = PTNetworkCode.NO_ERROR;
                    JSONObject json = null;
                    try
                    {
                        // The whole body must be one JSON object; an empty body or an array such
                        // as [1] gives PARSE_JSON_ERROR with a null payload.
                        json = new JSONObject(buffer.toString());
                    }
                    catch (JSONException e)
                    {
                        ret = PTNetworkCode.PARSE_JSON_ERROR;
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
                // Caught ahead of IOException because ProtocolException and SocketTimeoutException
                // are subclasses of it; setRequestMethod throws this for a method name
                // HttpURLConnection does not accept.
                PTDebug.log_warning(TAG, "_connect throw ProtocolException");
                PTDebug.log_warning(e);
                result = new PTResponse.PTResult(PTNetworkCode.UNKNOWN_HOST_ERROR, null);
            }
            catch (SocketTimeoutException e)
            {
                PTDebug.log_warning(TAG, "_connect throw SocketTimeoutException"); 
                // At most one retry happens, because the retry switches the method to GET and
                // needRetryByGet only answers true for POST.
                if(this.needRetryByGet(request))
                {            
                    PTDebug.log_warning(TAG, "Retry by GET");
                    request.setRequestMethod(PTRequestMethod.GET);
                    // The retry sends the same parameters as a query string and delivers its own
                    // callback, so this call returns without one.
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
                // Same single GET retry as for timeouts; other I/O failures, including error
                // statuses, map to UNKNOWN_HOST_ERROR.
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
                // Catches runtime failures, for example a null parameter value, which
                // URLEncoder.encode rejects with a NullPointerException.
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
        
        // A null listener drops the result silently; the interrupted check covers an interrupt
        // that arrived after the response was read.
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
    
    @Override
    public boolean isNetworkAvailable()
    {
        ConnectivityManager manager;
        NetworkInfo         ni;
        boolean             networkAvailable = false;
        
        // Requires WelraNoPlatform to hold a Context; availability only reflects the active
        // network, not actual reachability.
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
     * True only for a POST whose address contains api/pingback/open or api/pay/update_order; any
     * other failing request is reported without retry.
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
