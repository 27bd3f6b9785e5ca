/*
 * Starts network requests on a NetworkThread and holds the per-request state that thread can read
 * back through the static getters: the listener, the parameter list, a timeout of 60000 and a POST
 * flag, which both request methods set to true. One progress dialog is kept in a static field
 * shared by every instance. requestWithDialog creates that dialog on the main thread only when
 * none is stored, and closeDialog posts a CloseDialogThread to the main thread. Each request
 * method fills the fields before starting the thread, because the thread is handed this instance.
 */
package com.peltetra.Util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.peltetra.framework.PluginWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;

public final class NetworkUtil {
	/**
	 * Static, so every instance and every request share one dialog; null means no dialog is
	 * currently stored.
	 */
	private static ProgressDialog mProgressDialog=null;
	private Context mContext;
	private SdkHttpListener mSdkHttpListener;
	private List<NameValuePair> mParamList;
	private int time_out;
	private boolean isPost;

	public NetworkUtil(Context context) {
		mContext=context;
	}

	public static void closeDialog(){
		PluginWrapper.runOnMainThread(new CloseDialogThread());
	}
	/**
	 * Joins lines without their line breaks, so multi-line bodies come back on one line. The
	 * stream is always closed; a read error is thrown, so that no partial body passes for a reply.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		// No charset is given, so bytes are decoded with the platform default charset.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder resulBuilder = new StringBuilder();
		String line = "";
		try{
			while ((line = bufferedReader.readLine()) != null) {
				resulBuilder.append(line);
			}

		}

		finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resulBuilder.toString();
	}

	public static ProgressDialog createProgressDialog(Context context,
			CharSequence title, CharSequence message) {
		ProgressDialog progressDialog;

		// From API 14 on, the device-default light theme is applied; older releases use the plain
		// constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			progressDialog = new ProgressDialog(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		else {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the user cannot dismiss it with Back while a request runs; it is
		// already showing when returned.
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Stores the given dialog in the shared static field and returns it unchanged, the same as
	 * setProgressDialog.
	 */
	static ProgressDialog disposeprogressdialog(ProgressDialog progressdialog) {
		mProgressDialog=progressdialog;
		return progressdialog;
	}

	public static int getOutTime(NetworkUtil networkutil) {
		return networkutil.time_out;
	}

	public static List<NameValuePair> getParamList(NetworkUtil networkutil) {
		return networkutil.mParamList;
	}

	static ProgressDialog getProgressDialog(){
		return mProgressDialog;
	}

	static String getResultFromServer(InputStream inputStream) throws IOException {
		return convertInputStreamToString(inputStream);
	}

	public static SdkHttpListener getSdkHttpListener(NetworkUtil util) {
		return util.mSdkHttpListener;
	}

	public static boolean isPost(NetworkUtil networkutil) {
		return networkutil.isPost;
	}
	static ProgressDialog setProgressDialog(ProgressDialog progressdialog) {
		NetworkUtil.mProgressDialog=progressdialog;
		return progressdialog;
	}
	/**
	 * 有进度展示的网络请求
	 * 
	 * @param sdkHttpListener
	 * @param paramList
	 * @param url
	 */
	public final void requestWithDialog(SdkHttpListener sdkHttpListener,List<NameValuePair> paramList,String url) {
		// The thread reads these fields back through the static getters, so they must be set
		// before start() is called.
		mSdkHttpListener = sdkHttpListener;
		isPost = true;
		mParamList = paramList;
		time_out = 60000;
		PluginWrapper.runOnMainThread(new Runnable(){
			public void run() {
				// The null check keeps a second request from stacking another dialog while one is
				// still stored.
				if(getProgressDialog() == null)
					setProgressDialog( createProgressDialog(mContext, "", "Loading...") );
			}
		});
		(new NetworkThread(this, this.mContext, url)).start();
	}
	
	/**
	 * 无进度展示的网络请求
	 * 
	 * @param sdkHttpListener
	 * @param paramList
	 * @param url
	 */
	public final void requestWithOutDialog(SdkHttpListener sdkHttpListener,List<NameValuePair> paramList,String url) {
		mSdkHttpListener = sdkHttpListener;
		isPost = true;
		mParamList = paramList;
		time_out = 60000;
		(new NetworkThread(this, this.mContext, url)).start();
	}
}
