package com.cyroza.network;

import android.util.Base64;

import com.welrano.utils.PTDebug;
import com.welrano.utils.PTEncryptUtil;
import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.Constants;
import com.cyroza.engine.controller.PTController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil{
	public static String sBiSecret;
	/**
	 * The main addresses end in /bi-agent, while the backup addresses are bare hosts; BIRequest
	 * adds the /bi-agent path itself when it retries.
	 */
	public static String sDebug_bi_host_address;
	public static String sDebug_statistic_hoat_address;
	public static String sDebug_bi_host_address_backup;
	public static String sDebug_statistic_hoat_address_backup;
	
	public static String getStatisticHostAddress(){
		
		return "http://" + sDebug_statistic_hoat_address;
	}
	
	public static String getHostIP()
	{
		return PTController.GAME_DEBUG ? "203.0.113.10" : "203.0.113.20";
	}
	
	public static String makeDataString(Map<String, String> paramMap) {
		
		if(Constants.DEBUG || PTController.GAME_DEBUG){
			// This changes the caller's map, so the testing flag is still in it after the call.
			paramMap.put("testing", "1");
		}
		
		JSONObject jsonObjectparams = new JSONObject(paramMap);
		PTDebug.log_operation("params : "+jsonObjectparams.toString());
		/* 需要加密的数据data，网址参数转义后补齐AppKey */
		String bs64DataMD5 = PTEncryptUtil.encryptString(URLEncoder
				.encode(jsonObjectparams.toString())
				+ PTController.getInstance().getAppKey());
		// The sign covers the URL-encoded JSON plus the app key, while data carries the same
		// URL-encoded JSON without the key.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sign", bs64DataMD5);
			jsonObject.put("data",URLEncoder.encode(jsonObjectparams.toString()));
		} catch (JSONException e) {
		}
		byte[] encrypted = PTEncryptUtil.nativeAES(jsonObject.toString());
		// Base64.DEFAULT inserts line breaks into long output, so the returned string can contain
		// newlines.
		byte[] out = Base64.encode(encrypted, Base64.DEFAULT);
		
		// Java always supports UTF-8, so the catch below is not expected to run and the result is
		// not expected to stay null.
		String dataString = null;
		try {
			dataString = new String(out, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		return dataString;
	}
	
	
    public static void setHostAddress(PTRunConfig rgameRunConfig) {
        try {
			sBiSecret = rgameRunConfig.getBiSecret();
			sDebug_statistic_hoat_address = rgameRunConfig.getBiagent() + "/bi-agent";
			sDebug_bi_host_address = rgameRunConfig.getBiagent() + "/bi-agent";
			// A null or empty backup falls back to the main host without /bi-agent, so a retry
			// goes to the same host.
			if(rgameRunConfig.getBiagent_backup()== null || "".equals(rgameRunConfig.getBiagent_backup())){
				sDebug_bi_host_address_backup = rgameRunConfig.getBiagent() ; 
				sDebug_statistic_hoat_address_backup = rgameRunConfig.getBiagent() ; 
			}else{

				sDebug_bi_host_address_backup = rgameRunConfig.getBiagent_backup() ; 
				sDebug_statistic_hoat_address_backup = rgameRunConfig.getBiagent_backup() ; 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
}
