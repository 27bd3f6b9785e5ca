/*
 * Plain holder for the player identity sent with a customer-service request: user id and name,
 * zone id and an int level.
 */
package com.peltetra.framework.controller.info;

public class CustomerServiceInfo {
	private String gameUserId;
	private String gameUserName;
	private int level;
	private String zoneId;
	
	public String getGameUserId() {
		return gameUserId;
	}

	public String getGameUserName() {
		return gameUserName;
	}

	public int getLevel() {
		return level;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setGameUserId(String gameUserId) {
		this.gameUserId = gameUserId;
	}

	public void setGameUserName(String gameUserName) {
		this.gameUserName = gameUserName;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * Builds a bracketed debug line in which unset strings print as null and an unset level as 0,
	 * e.g. [gameUserId:7,gameUserName:null,level:0,zoneId:null].
	 */
	public String toString() {
		return "[gameUserId:" + gameUserId + ",gameUserName:" + gameUserName + ",level:" + level + ",zoneId:" + zoneId + "]";
	}
}
