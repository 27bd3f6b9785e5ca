/*
 * Wraps a caller's SdkHttpListener and decides from a server reply whether the user must pass a
 * real-name check before the reply is passed on. A reply with status "ok" whose
 * rsdk_ret.identity_auth is "1" opens a dialog on the main thread; other replies and errors are
 * forwarded at once. In the dialog, the name and ID number are checked by VerifyUtil and then sent
 * through WrapperUtil.identityAuth. The original reply is forwarded only when the dialog is
 * dismissed, for example by Cancel or after an "ok" check result. Each forwarding is followed by
 * WrapperUtil.destroy().
 */
package com.peltetra.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.ui.EditTextWrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

final class UserSdkHttpListener implements SdkHttpListener {
	final SdkHttpListener mSdkHttpListener;

	UserSdkHttpListener(SdkHttpListener sdkHttpListener) {
		mSdkHttpListener = sdkHttpListener;
	}

	/**
	 * platform_user_id is the concatenation of pid_prefix and pid from the reply. The cast
	 * requires PluginWrapper's context to be an Activity, whose layout inflater builds the view.
	 */
	private void showIdentityAuthUI(final String response,final String platform_user_id){
		final Activity activity = (Activity) PluginWrapper.getContext();
		final Dialog alertDialog = new Dialog(activity);
		View view = activity.getLayoutInflater().inflate(ResourcesUtil.getLayoutId(activity, "dialog_rsdk_realname"),null);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCanceledOnTouchOutside(false);
		// Dismissal is the single exit point. The original reply reaches the caller here and not
		// in the button handlers, so Cancel and a successful check end the same way.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mSdkHttpListener.onResponse(response);	
				WrapperUtil.destroy();
			}
		});
		alertDialog.setContentView(view);
		// The transparent window background and zero dim leave only the inflated layout visible,
		// with nothing darkening the screen behind it.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.getWindow().getAttributes().dimAmount=0;
		final EditTextWrapper nameText = new EditTextWrapper((EditText) view.findViewById(ResourcesUtil.getId(activity, "realname_certifecation_name_edittext")), 
				(ImageView)view.findViewById(ResourcesUtil.getId(activity, "realname_certifecation_name_clear")),
				(ImageView)view.findViewById(ResourcesUtil.getId(activity, "realname_certifecation_name_alert")));
		final EditTextWrapper identificationText = new EditTextWrapper((EditText) view.findViewById(ResourcesUtil.getId(activity, "realname_certifecation_identification_edittext")), 
				(ImageView)view.findViewById(ResourcesUtil.getId(activity, "realname_certifecation_identification_clear")),
				(ImageView)view.findViewById(ResourcesUtil.getId(activity, "realname_certifecation_identification_alert")));
		View cancel_btn = view.findViewById(ResourcesUtil.getId(activity, "realname_certifecation_cancel_btn"));
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		View identification_btn = view.findViewById(ResourcesUtil.getId(activity, "realname_certifecation_identification_btn"));
		identification_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameText.getText().toString();
				String identification = identificationText.getText().toString();
				// The name is checked before the ID number. Each failure shows VerifyUtil's error
				// message and marks its own field, and nothing is sent.
				if (!VerifyUtil.validRealName(name)) {
					nameText.alert();
				} else if (!VerifyUtil.validIdentification(identification)) {
					identificationText.alert();
				} else {
					Hashtable<String, String> params = new Hashtable<String, String>();
					String identityAuth_url = "";
					try {
						URL url = new URL(Wrapper.getDeveloperInfo().get("oauthLoginServer"));
						identityAuth_url = url.getProtocol() + "://" + url.getHost() + "/rsdk-base-server/user/check_identity_auth/" + Wrapper.getChannelParm_r_big_app_id("") + "/check/v1";
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					params.put("identityAuth_url", identityAuth_url);
					params.put("platform_user_id", platform_user_id);
					params.put("real_name", name);
					params.put("identity_card_number", identification);
					params.put("udid", WrapperUtil.getUdid());
					WrapperUtil.identityAuth(activity, params, new SdkHttpListener() {
						// Errors are only logged and the dialog stays open, so the user can retry
						// or cancel.
						public void onError() {
							LogUtil.LogD("identityAuth onError");
						}
						public void onResponse(String result) {
							LogUtil.LogD("identityAuth onResponse:" + result);
							try{
								String status = new JSONObject(result).optString("status");
								// Only an "ok" status closes the dialog, which then forwards the
								// original reply. Any other status, or an unparseable result,
								// leaves the dialog open for another attempt.
								if ("ok".equals(status)) {
									alertDialog.dismiss();
								}
							}catch(JSONException e){
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Errors skip the real-name check and go straight to the caller.
	 */
	public final void onError() {
		mSdkHttpListener.onError();
		WrapperUtil.destroy();
	}

	public final void onResponse(final String response) {
		try{
			final JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.optString("status");
			// An "ok" status with an rsdk_ret object may need the real-name check first. Any other
			// reply, or unparseable JSON, goes straight on to the caller, who reports the failure.
			if (status != null && status.equals("ok")) {
				if (jsonObject.has("rsdk_ret")){
					final JSONObject rsdkRet = jsonObject.optJSONObject("rsdk_ret");
					if (rsdkRet.has("identity_auth") && "1".equals(rsdkRet.getString("identity_auth"))) {
						PluginWrapper.runOnMainThread(new Runnable(){
							public void run() {
								showIdentityAuthUI(response,rsdkRet.optString("pid_prefix")+rsdkRet.optString("pid"));
							}
						});
					}else{
						mSdkHttpListener.onResponse(response);
						WrapperUtil.destroy();
					}
					// Returning here keeps the code below from forwarding the reply a second time,
					// or before the dialog is dismissed.
					return;
				}
			}
		}catch(JSONException e){}
		mSdkHttpListener.onResponse(response);
		WrapperUtil.destroy();
	}
}
