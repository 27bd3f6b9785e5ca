/*
 * Application subclass that, after the parent setup, initialises the Baidu game SDK with this
 * application.
 */
package com.peltetra.framework;

import com.baidu.gamesdk.BDGameSDK;

public class MyApplication extends JpushApplication {
	@Override
	public void onCreate(){
		super.onCreate();
		
        //百度联运
		BDGameSDK.initApplication(this);
	}
}
