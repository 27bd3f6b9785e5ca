/*
 * Runs each request through a fixed sequence: client onConnectStart, request onConnectStart,
 * _connect, request onConnectStop, client onConnectStop. Subclasses supply the hooks, the transfer
 * itself and the connectivity check. When async is true the sequence runs on a new thread, and a
 * second watcher thread interrupts it if it is still alive after REQUEST_TIMEDOUT plus one second
 * (11000 ms); otherwise it runs on the caller's thread.
 */
package com.welrano.network;

import android.util.Log;

import com.welrano.utils.PTDebug;

public abstract class PTNetworkClient {
	
	protected static final int REQUEST_TIMEDOUT = 10000;
	
	private static final String TAG = "NetworkClient";
	
	protected boolean async = true;
	
	protected PTNetworkClient() {
		
	}
	
	public void connect(final PTRequest request) {
		Log.e(TAG,"NetworkClient "+" connect");
		if(async) {
			//异步
			Thread connectThread = new Thread() {
				@Override
				public void run() {
					onConnectStart(request);
					request.onConnectStart();
					_connect(request);
					request.onConnectStop();
					onConnectStop(request);
				}
			};
			// The watcher only sets the interrupt flag; whether the transfer actually stops
			// depends on how _connect reacts to it.
			Thread daemon = new Thread() {
		    	@Override
		    	public void run() {
		    		try {
		    			Thread.sleep(REQUEST_TIMEDOUT + 1000);//设置完超时时间，略多于超时时间直接kill
		    		} catch(InterruptedException e) {
		    			PTDebug.log_warning(TAG,"Network Daemon Thread has been interrupted.");
		    		}
		    		if(connectThread.isAlive()) {
		    			PTDebug.log_operation(TAG,"Connect Thread run 10s , try interrupt it.");
		    			connectThread.interrupt();
		    		}
		    	}
			};
			daemon.start();
			connectThread.start();
		} else {
			//同步
			onConnectStart(request);
			request.onConnectStart();
			_connect(request);
			request.onConnectStop();
			onConnectStop(request);
		}
		
	}
	
	/**
	 * 用于通知连接开始
	 */
	protected abstract void onConnectStart(PTRequest request);
	
	/**
	 * 用于通知连接结束
	 */
	protected abstract void onConnectStop(PTRequest request);
	
	/**
	 * 判断网络是否可用
	 */
	public abstract boolean isNetworkAvailable();
	
	/**
	 * 真正的进行链接
	 * @param request 传入请求参数
	 */ 
	protected abstract void _connect(PTRequest request);

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}
	
}
