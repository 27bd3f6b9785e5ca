/*
 * Carries a user's identifiers as strings: user id and type, fbUserId, prefix, channel and third
 * user ids, custom data and a token. There are no setters, so the constructor fixes every value.
 */
package com.peltetra.framework.controller.info;

public class UserInfo {
	private String mUserId;
	private String mUserType;
	private String mFbUserId;
	private String mPrefix;
	private String mChannelUserId;
	private String mThirdUserId;
	private String mCustomData;
	private String mToken;

	/**
	 * Arguments are stored in declaration order with no checks; passing null for any of them makes
	 * the matching getter return null.
	 */
	public UserInfo(String userId, String userType, String fbUserId, String prefix, String channelUserId, String thirdUserId ,String customData, String token) {
		mUserId = userId;
		mUserType = userType;
		mFbUserId = fbUserId;
		mPrefix = prefix;
		mChannelUserId = channelUserId;
		mThirdUserId = thirdUserId;
		mCustomData = customData;
		mToken = token;
	}

	public String getChannelUserId() {
		return mChannelUserId;
	}
	
	public String getCustomData() {
		return mCustomData;
	}
	
	public String getFbUserId() {
		return mFbUserId;
	}
	
	public String getPrefix() {
		return mPrefix;
	}
	
	public String getThirdUserId() {
		return mThirdUserId;
	}
	
	public String getToken() {
		return mToken;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	public String getUserType() {
		return mUserType;
	}
	
	public String toString() {
		return "[userId:" + mUserId + ",userType:" + mUserType + ",fbUserId:" + mFbUserId + ",prefix:" + mPrefix + ",channelUserId:" + mChannelUserId + "CustomData:" + mCustomData + "token:" + mToken + "]";
	}
}
