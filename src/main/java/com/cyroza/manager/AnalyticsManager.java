/*
 * Declares user and BI reporting, each chosen by an integer type, plus a holder whose public
 * fields carry the user's game and server details.
 */
package com.cyroza.manager;

import com.welrano.utils.PTNotProguard;

public interface AnalyticsManager extends PTNotProguard{
	/**
	 * Values for the type argument: 0 for setting game info, and 10 to 12 for the BI codes.
	 */
	public static final int ANALYTICS_TYPE_SET_GAME_INFO = 0;
	public static final int ANALYTICS_TYPE_BI_LOGIN = 10;
	public static final int ANALYTICS_TYPE_BI_TUTORIAL = 11;
	public static final int ANALYTICS_TYPE_BI_HEARTBEAT = 12;
	
	public void analyticsUser(int type, GameUserInfo userInfo);
	public void analyticsBI(int type, GameUserInfo userInfo);
	
	/**
	 * Every field is a public String, including numeric-looking ones such as age, level and
	 * vipLevel, and each stays null unless it is assigned.
	 */
	public static class GameUserInfo implements PTNotProguard{
		public String userId;
		public String userName;
		public String age;
		public String gender;
		public String channelId;
		public String serverId;
		public String serverName;
		public String registTime;
		public String firstexperienceStep;
		public String vipLevel;
		public String userDays;
		public String gameUserId;
		public String level;
		public String gameUserName;
		
	}
}
