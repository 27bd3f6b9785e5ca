package com.peltetra.framework;

/**
 * The game role that RSDKPlatform.setGameUserInfo hands to the current user plugin.
 */
public class GameUserInfo {
    /**
     * Every field is a String, flags and counts included, such as level "12".
     */
    public String platformUserID;  // 平台帐号
    public String isPayUser;       // 是否付费用户
    public String gameUserID;      // 游戏角色编号
    public String gameUserName;    // 游戏角色名称
    public String zoneID;          // 分区编号
    public String zoneName;        // 分区名称
    public String backday;         // 回流天数
    public String inGuide;         // 是否引导
    public String isNew;           // 新老用户
    public String level;           // 角色等级
    public String logType;         // 逻辑类型
    public String extData;         // 扩展数据
}
