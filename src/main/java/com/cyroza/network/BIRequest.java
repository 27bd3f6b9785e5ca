/*
 * Sends BI parameters as one encoded GET query value and turns the JSON reply into onSuccess or
 * onFailed. A reply with code 0 is a success. Any other code, a JSON parse error or a network
 * error is a failure. After the first timeout, server error or host error, the request is sent
 * once more to the backup BI host, and any later error goes straight to onFailed.
 */
package com.cyroza.network;

import android.util.Log;

import com.welrano.network.PTNetworkClientURLConnection;
import com.welrano.network.PTNetworkCode;
import com.welrano.network.PTRequest;
import com.welrano.network.PTResponse;
import com.welrano.utils.PTMD5Util;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BIRequest extends PTRequest {

	/**
	 * Field initializers run before the constructor body, so the constructor's addParam uses this
	 * key; a subclass constructor that reassigns it does so too late.
	 */
	protected String GET_DATA_KEY = "a";
	
	/**控制重连的标志**/
	private boolean firstConnect = true;
	
	public BIRequest(String url, Map<String,String> params){
		setRequestAddress(url);
		// NetworkUtil.makeDataString encodes the whole params map into one string, and in debug
		// builds it also adds a testing flag to the caller's map.
		addParam(GET_DATA_KEY,NetworkUtil.makeDataString(params));
		setRequestMethod("GET");
		setResponse(new PTResponse(){
			@Override
			public void onResponse(PTResult result) {
				int errCode = result.getCode();
				JSONObject jsonObject = result.getData();
				switch(errCode){
				case PTNetworkCode.NO_ERROR:
					try {
						int code = jsonObject.getInt("code");
						String message = jsonObject.getString("message");
						if(code == 0){
							onSuccess(code,message);
						}else{
							onFailed(code,message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is missing code or message is reported as PARSE_JSON_ERROR
						// with an empty message.
						onFailed(PTNetworkCode.PARSE_JSON_ERROR,"");
					}
					break;
				case PTNetworkCode.NETWORK_TIMED_OUT:
				case PTNetworkCode.UNKNOWN_SERVER_ERROR:
				case PTNetworkCode.UNKNOWN_HOST_ERROR:
				default:
					String message = "Unknown Error";
					
					// firstConnect allows only one retry for each request object; once it is
					// false, every error goes to onFailed.
					if(errCode != PTNetworkCode.NO_ERROR && firstConnect){
						firstConnect = false;
						
						if(result.getCode() == PTNetworkCode.NETWORK_TIMED_OUT 
								|| result.getCode() == PTNetworkCode.UNKNOWN_SERVER_ERROR 
								|| result.getCode() == PTNetworkCode.UNKNOWN_HOST_ERROR){
							
							String address = getRequestAddress();
							int start = address.indexOf("/bi-agent");
							if(start>0){
								String requestAddress = address.substring(start, address.length());
								String backup = NetworkUtil.sDebug_bi_host_address_backup ; 
								String requestAddressNew = "http://"+backup+requestAddress;
								
								Log.d("BIRequest","backup"+requestAddressNew);
								setRequestAddress(requestAddressNew);
								setRequestMethod("GET");
								// The retry reuses this same response handler, so its result comes
								// back into onResponse with firstConnect already false.
								connect();
							}else{
								onFailed(errCode,message);
							}
						}else{
							onFailed(errCode,message);
						}
					}else{
						onFailed(errCode,message);
					}
					
					break;
				}
			}
		});
	}
	
	private String getSign(TreeMap<String, String> params,String sercert) {  
        String sign = "";  
        
        for(Map.Entry<String, String> param:  params.entrySet()) {
        	String key = param.getKey();
        	String value = param.getValue();
	        if (sign.equals("")) {  
	            sign += key + "=" + value;  
	        } else {  
	            sign += key + "=" + value;  
	        }  
        }  
        sign += sercert;  
        return PTMD5Util.md5(sign);  
    } 
	
	
	@Override
	public void connect() {
		// Each call creates a new URL-connection client and runs this request through it.
		PTNetworkClientURLConnection httpClient = new PTNetworkClientURLConnection();
		httpClient.connect(this);
	}
	
	/**
	 * Called with code 0 and the server's message.
	 */
	protected abstract void onSuccess(int code,String message);
	/**
	 * Called with the server's nonzero code and message, with PARSE_JSON_ERROR and an empty
	 * message, or with the network error code and "Unknown Error".
	 */
	protected abstract void onFailed(int code,String message);
}
