/*
 * Mutable description of a product being bought and the role buying it: product id, name, type,
 * count and price, currency and coin amount, role id, name and levels, zone, plus a free-form
 * private data string. Everything is kept as text and returned exactly as set.
 */
package com.peltetra.framework.controller.info;

public class ProductInfo {
	private String mCoinNum;
	private String mCurrency;
	private String mPrice;
	private String mPrivateData;
	private String mProductCount;
	private String mProductId;
	private String mProductName;
	private String mProductType;
	private String mRoleId;
	private String mRoleLevel;
	private String mRoleName;
	private String mRoleVipLevel;
	private String mZoneId;

	/**
	 * With these defaults a new instance describes a single "gold" item priced in "CNY" with coin
	 * count "1", role level "1", VIP level "0" and empty private data. Price, product id and name,
	 * role id and name, and zone id stay null until set.
	 */
	public ProductInfo() {
		mProductCount = "1";
		mRoleLevel = "1";
		mRoleVipLevel = "0";
		mProductType = "gold";
		mCoinNum = "1";
		mCurrency = "CNY";
		mPrivateData = "";
	}
	
	public String getCoinNum() {
		return mCoinNum;
	}

	public String getCurrency() {
		return mCurrency;
	}

	/**
	 * The game user id is stored in the role-id field, so this getter, its setter and the roleId
	 * entry of toString all read the same value.
	 */
	public String getGameUserId() {
		return mRoleId;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getPrivateData() {
		return mPrivateData;
	}

	public String getProductCount() {
		return mProductCount;
	}

	public String getProductId() {
		return mProductId;
	}

	public String getProductName() {
		return mProductName;
	}

	public String getProductType() {
		return mProductType;
	}

	public String getRoleLevel() {
		return mRoleLevel;
	}

	/**
	 * Likewise reads the role-name field, which toString prints as roleName.
	 */
	public String getRoleUserName() {
		return mRoleName;
	}

	public String getRoleVipLevel() {
		return mRoleVipLevel;
	}

	public String getZoneId() {
		return mZoneId;
	}

	public void setCoinNum(String coinNum) {
		mCoinNum = coinNum;
	}

	public void setCurrency(String currency) {
		mCurrency = currency;
	}

	public void setGameUserId(String gameUserId) {
		mRoleId = gameUserId;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public void setPrivateData(String privateData) {
		mPrivateData = privateData;
	}

	public void setProductCount(String productCount) {
		mProductCount = productCount;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public void setProductType(String productType) {
		mProductType = productType;
	}

	public void setRoleLevel(String roleLevel) {
		mRoleLevel = roleLevel;
	}

	public void setRoleUserName(String roleUserName) {
		mRoleName = roleUserName;
	}

	public void setRoleVipLevel(String roleVipLevel) {
		mRoleVipLevel = roleVipLevel;
	}

	public void setZoneId(String zoneId) {
		mZoneId = zoneId;
	}

	/**
	 * Lists every field, so a fresh instance prints roleId, price, productName, zoneId, roleName
	 * and productId as null.
	 */
	public String toString() {
		return 
				"[roleId:" + 
						mRoleId + 
					",roleLevel:" +
						mRoleLevel + 
					",roleVipLevel:" +
						mRoleVipLevel + 
					",price:" + 
						mPrice + 
					",productName:" + 
						mProductName + 
					",zoneId:" +
						mZoneId + 
					",productCount:" +
						mProductCount + 
					",roleName:" +
						mRoleName + 
					",productId:" +
						mProductId + 
					",productType:" +
						mProductType + 
					",coinNum:" +
						mCoinNum + 
					",currency:" +
						mCurrency + 
					",privateData:" +
						mPrivateData + 
				"]";
	}
}
