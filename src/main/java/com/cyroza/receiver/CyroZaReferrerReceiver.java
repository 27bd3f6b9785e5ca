/*
 * Handles the install-referrer broadcast. It decodes the referrer and reports it as an
 * install_referrer action through the statistic manager. If that report throws, it saves the
 * referrer in private preferences under SP_KEY and REFERRER_KEY. It then passes the same intent by
 * reflection to adjust's ReferrerReceiver when that class exists. Other actions are only logged.
 */
package com.cyroza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welrano.utils.PTDebug;
import com.cyroza.engine.controller.PTController;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CyroZaReferrerReceiver extends BroadcastReceiver{

    public static final String SP_KEY = "CyroZaReferrer";
    public static final int REFERRER_SP_MODE = Context.MODE_PRIVATE;
    public static final String REFERRER_KEY = "Referrer";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		PTDebug.log_operation("CyroZaReferrerReceiver", "Receive Intent : " + intent.getAction());
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER"))
		{
			String referrer;
			referrer = intent.getStringExtra("referrer");
			if (referrer != null) {
				// URLDecoder turns %xx escapes and '+' into characters, so "a%3Db" becomes "a=b".
				referrer = URLDecoder.decode(referrer);
			}
			if (context.getApplicationContext() != null) {
			    // When the application context exists, it is used both for the preferences and for
			    // the context handed to adjust's receiver.
			    context = context.getApplicationContext();
			}
			
			if (referrer != null && referrer.length() != 0) {
				PTDebug.log_operation("CyroZaReferrerReceiver", "Referrer:"+referrer);
			}
		    else {
				PTDebug.log_operation("CyroZaReferrerReceiver", "Have No Referrer.");
		    }
			
			try {
				
				Map<String, String> paramsMap = new HashMap<String, String>();
				// A null or empty referrer is still sent under the "referrer" key.
				paramsMap.put("referrer", referrer);
				PTController.getInstance().getStatisticManager().sendActionInfo("install_referrer", paramsMap, false);
			}
			catch(Exception e) {
				PTDebug.log_warning("CyroZaReferrerReceiver", "Send Referrer throw Exceptions.Try save it.");
				PTDebug.log_warning(e);
				SharedPreferences sp = context.getSharedPreferences(SP_KEY, REFERRER_SP_MODE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(REFERRER_KEY, referrer);
				// commit writes synchronously, so the value is stored before onReceive returns.
				editor.commit();
			}
			
			try {
				// adjust referrer
				Class<?> clazz = Class.forName("com.adjust.sdk.ReferrerReceiver");
				// A missing class or method, or any failure inside it, is caught and only logged.
				Object object = clazz.newInstance();
				
				Method m = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
				m.invoke(object, context, intent);
			}
			catch (Exception e) {
				PTDebug.log_warning("Error when calling adjust's ReferrerReceiver");
				PTDebug.log_warning(e);
			}
		}
	}

}
