/*
 * Plain holder for a game-user event record: user id and name, zone id and name, an event type, an
 * int level and a creation time kept as a string. Values are stored as given, with no checks.
 */
package com.peltetra.framework.controller.info;

public class GameUserInfo {
	private String createTime;
	private String eventType;
	private String gameUserId;
	private String gameUserName;
	/**
	 * Primitive int, so it reads 0 until setLevel is called, while the string fields read null.
	 */
	private int level;
	private String zoneID;
	private String zoneName;

	public String getCreateTime() {
		return createTime;
	}
	
	public String getEventType() {
		return eventType;
	}

	public String getGameUserId() {
		return gameUserId;
	}

	public String getGameUserName() {
		return gameUserName;
	}

	public int getLevel() {
		return level;
	}

	public String getZoneID() {
		return zoneID;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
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

	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	/**
	 * Fields print in a fixed order that differs from declaration order, with createTime last;
	 * unset strings appear as null.
	 */
	public String toString() {
		return "[gameUserId:" + gameUserId + ",gameUserName:" + gameUserName +
				",zoneID:" + zoneID + ",zoneName:" + zoneName + ",eventType:" + eventType +
				",level:" + level + ",createTime:" + createTime + "]";
	}
}
