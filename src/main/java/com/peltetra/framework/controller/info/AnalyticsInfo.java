/*
 * Mutable holder of string-valued analytics fields for an in-game event or purchase: the player
 * and role, the zone, and order and price details. Callers fill it through the setters and read it
 * back through the getters. Nothing is checked or converted, so numbers such as price and levels
 * stay as whatever text was set.
 */
package com.peltetra.framework.controller.info;

public class AnalyticsInfo {
	private String mCoinNum;
	private String mCurrency;
	private String mGameUserID;
	private String mGameUserName;
	private String mOrderID;
	private String mPlatformUserID;
	private String mPrice;
	private String mProductCount;
	private String mProductType;
	private String mRegistTimestamp;
	private String mRoleLevel;
	private String mRoleVipLevel;
	private String mStep;
	private String mZoneID;
	private String mZoneName;
	
	/**
	 * Seeds six fields with defaults so a caller that sets only user, zone and order data still
	 * reads usable values: a new instance reports role level "1", VIP level "0", an empty zone
	 * name, currency "CNY", count "1" and type "gold". The other nine fields stay null until set.
	 */
	public AnalyticsInfo() {
		mRoleLevel = "1";
		mRoleVipLevel = "0";
		mZoneName = "";
		mCurrency = "CNY";
		mProductCount = "1";
		mProductType = "gold";
	}

	public String getCoinNum() {
		return mCoinNum;
	}

	public String getCurrency() {
		return mCurrency;
	}

	public String getGameUserID() {
		return mGameUserID;
	}

	public String getGameUserName() {
		return mGameUserName;
	}

	public String getOrderID() {
		return mOrderID;
	}

	public String getPlatformUserID() {
		return mPlatformUserID;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getProductCount() {
		return mProductCount;
	}

	public String getProductType() {
		return mProductType;
	}

	public String getRegistTimestamp() {
		return mRegistTimestamp;
	}

	public String getRoleLevel() {
		return mRoleLevel;
	}

	public String getRoleVipLevel() {
		return mRoleVipLevel;
	}

	public String getStep() {
		return mStep;
	}

	public String getZoneID() {
		return mZoneID;
	}

	public String getZoneName() {
		return mZoneName;
	}

	public void setCoinNum(String coinNum) {
		mCoinNum = coinNum;
	}

	/**
	 * Any setter may overwrite a constructor default, including with null; after
	 * setCurrency(null), getCurrency returns null rather than "CNY".
	 */
	public void setCurrency(String currency) {
		mCurrency = currency;
	}

	public void setGameUserID(String gameUserID) {
		mGameUserID = gameUserID;
	}

	public void setGameUserName(String gameUserName) {
		mGameUserName = gameUserName;
	}

	public void setOrderID(String orderID) {
		mOrderID = orderID;
	}

	public void setPlatformUserID(String platformUserID) {
		mPlatformUserID = platformUserID;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public void setProductCount(String productCount) {
		mProductCount = productCount;
	}

	public void setProductType(String productType) {
		mProductType = productType;
	}

	public void setRegistTimestamp(String registTimestamp) {
		mRegistTimestamp = registTimestamp;
	}

	public void setRoleLevel(String roleLevel) {
		mRoleLevel = roleLevel;
	}

	public void setRoleVipLevel(String roleVipLevel) {
		mRoleVipLevel = roleVipLevel;
	}

	public void setStep(String step) {
		mStep = step;
	}

	public void setZoneID(String zoneID) {
		mZoneID = zoneID;
	}

	public void setZoneName(String zoneName) {
		mZoneName = zoneName;
	}
}
